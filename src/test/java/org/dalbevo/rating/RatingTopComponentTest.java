package org.dalbevo.rating;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives one opened Rating window, as the program has one: every window that is created stays
 * registered with the central lookup.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RatingTopComponentTest {

    @TempDir
    static Path userDir;
    static RatingTopComponent window;
    static JXTable table;
    static List<String> openedRows;

    interface EdtAction {
        void run() throws Exception;
    }

    static void onEdt(EdtAction action) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((javax.swing.AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A category file holding one criterion per "Id:Description" pair, in the given order. */
    static void writeCategory(String... criteria) throws Exception {
        StringBuilder xml = new StringBuilder("<xmlMyList>");
        for (String criterion : criteria) {
            String[] idAndDescription = criterion.split(":");
            xml.append("<Item><Description>").append(idAndDescription[1]).append("</Description><Id>")
                    .append(idAndDescription[0]).append("</Id></Item>");
        }
        Files.writeString(userDir.resolve("ratingcategory.xml"), xml + "</xmlMyList>");
    }

    static List<String> column(RatingDefines.ColumnHeaders header) throws Exception {
        List<String> values = new ArrayList<>();
        onEdt(() -> {
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            for (int row = 0; row < model.getRowCount(); row++) {
                values.add(String.valueOf(model.getValueAt(row, model.findColumn(header.toString()))));
            }
        });
        return values;
    }

    @BeforeAll
    static void openWindow() throws Exception {
        System.setProperty("netbeans.user", userDir.toString());
        writeCategory("5:Growth", "2:Debt");
        onEdt(() -> {
            window = new RatingTopComponent();
            window.open();
            table = find(window, JXTable.class, null);
        });
        openedRows = column(RatingDefines.ColumnHeaders.CRITERIA_DESC);
    }

    @Test
    @Order(1)
    void openingShowsTheStoredCriteriaInFileOrder() {
        assertEquals(List.of("Growth", "Debt"), openedRows);
    }
}
