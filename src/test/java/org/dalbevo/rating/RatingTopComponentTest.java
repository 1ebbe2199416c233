package org.dalbevo.rating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.dalbevo.centrallookup.CentralLookup;
import org.dalbevo.centrallookup.EventNewStockSelected;
import org.dalbevo.database.MarketSymbol;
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

    /** Writes one item per entry, each "a:b:c" giving the values of the fields named in order. */
    static void writeList(String file, String fields, String... entries) throws Exception {
        String[] names = fields.split(":");
        StringBuilder xml = new StringBuilder("<xmlMyList>");
        for (String entry : entries) {
            xml.append("<Item>");
            String[] values = entry.split(":");
            for (int i = 0; i < values.length; i++) {
                xml.append("<").append(names[i]).append(">").append(values[i]).append("</").append(names[i]).append(">");
            }
            xml.append("</Item>");
        }
        Files.writeString(userDir.resolve(file), xml + "</xmlMyList>");
    }

    /** Criteria as "Id:Description[:Comments]", ratings as "Ticker:Exchange:id/value,...". */
    static void load(String[] criteria, String... ratings) throws Exception {
        writeList("ratingcategory.xml", "Id:Description:Comments", criteria);
        writeList("rating.xml", "Ticker:Exchange:Rating", ratings);
        onEdt(() -> CentralLookup.getDefault().generalFirePropertyChange("EVENT_RELOAD_USER_DATA"));
    }

    static void select(String ticker, String exchange, boolean stock, String name) throws Exception {
        onEdt(() -> {
            CentralLookup.getDefault().removeAll(EventNewStockSelected.class);
            CentralLookup.getDefault().add(new EventNewStockSelected(new MarketSymbol(ticker, exchange, stock, name)));
        });
    }

    static JLabel infoText() {
        return (JLabel) Arrays.stream(window.getComponents()).filter(JLabel.class::isInstance).findFirst().get();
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
        writeList("ratingcategory.xml", "Id:Description", "5:Growth", "2:Debt");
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

    @Test
    void selectingAStockShowsItsRatingsAndANonStockClearsThem() throws Exception {
        load(new String[] {"1:Growth", "2:Debt", "3:Cash"}, "SAP:XETRA:1/Good,3/Bad,", "SAP:NYSE:2/Good,");
        select("SAP", "XETRA", true, "SAP SE");
        assertEquals(List.of("Good", "null", "Bad"), column(RatingDefines.ColumnHeaders.RATING));
        assertEquals("SAP SE", infoText().getText());
        List<Component> controls = List.of(table, find(window, JButton.class, "Add"), find(window, JButton.class, "Delete"),
                find(window, JButton.class, "Up"), find(window, JButton.class, "Down"));
        assertTrue(controls.stream().allMatch(Component::isEnabled));

        select("DAX", "XETRA", false, "DAX Index");
        assertEquals(List.of("null", "null", "null"), column(RatingDefines.ColumnHeaders.RATING));
        assertEquals("No Stock Selected.", infoText().getText());
        assertFalse(controls.stream().anyMatch(Component::isEnabled));

        load(new String[0]);
        select("BMW", "XETRA", true, "Bayerische Motoren Werke");
        assertEquals("Bayerische Motoren Werke", infoText().getText());
        assertTrue(controls.stream().allMatch(Component::isEnabled));
    }
}
