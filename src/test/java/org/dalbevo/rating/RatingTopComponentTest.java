/*
 * Drives one opened RatingTopComponent through the central lookup and through XML lists in a
 * temporary user directory, with all Swing work done on the event dispatch thread. Helpers write
 * the criteria and rating files and fire EVENT_RELOAD_USER_DATA, publish stock selections, and
 * edit cells, press buttons and answer dialogs as a user does. Assertions read the table model,
 * the files read back through DatabaseLocal, and the EventSetRating scores in the lookup. The
 * window, its table and the directory are static and shared, so each test loads the lists it needs
 * first. Only the test marked Order 1 runs in a fixed place, first, while the window still shows
 * what openWindow wrote.
 */
package org.dalbevo.rating;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.dalbevo.centrallookup.CentralLookup;
import org.dalbevo.centrallookup.EventNewStockSelected;
import org.dalbevo.centrallookup.EventSetRating;
import org.dalbevo.centrallookup.EventWatchlistRequestsRating;
import org.dalbevo.database.MarketSymbol;
import org.dalbevo.databaselocal.DatabaseLocal;
import org.dalbevo.databaselocal.XmlMyList;
import org.dalbevo.databaselocal.XmlMyListItem;
import org.dalbevo.utils.MyColor;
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

    /**
     * A static TempDir is one directory for the whole class, created before openWindow runs.
     */
    @TempDir
    static Path userDir;
    /**
     * Set once in openWindow and reused by every test, because each created window stays
     * registered with the central lookup.
     */
    static RatingTopComponent window;
    static JXTable table;

    /**
     * Like Runnable, but allowed to throw checked exceptions, so file writes and lookup calls can
     * run inside onEdt.
     */
    interface EdtAction {
        void run() throws Exception;
    }

    /**
     * Runs the action on the event dispatch thread and waits; an Exception thrown there is kept in
     * the array and rethrown as is on the test thread, not wrapped by invokeAndWait.
     */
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

    /**
     * Depth-first search in component order that returns the first match; a child is tested before
     * its own children are searched, and a null text matches any component of the type.
     */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component child : root.getComponents()) {
            // When text is given, the child is cast to AbstractButton, so only button types can be
            // searched by text.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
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
        // For fields "Id:Description" and entry "5:Growth" this builds
        // <Item><Id>5</Id><Description>Growth</Description></Item>; an entry with fewer values
        // than fields leaves the later elements out.
        StringBuilder xml = new StringBuilder("<xmlMyList>");
        for (String entry : entries) {
            xml.append("<Item>");
            String[] values = entry.split(":");
            for (int i = 0; i < values.length; i++) {
                xml.append("<").append(names[i]).append(">").append(values[i]).append("</").append(names[i]).append(">");
            }
            xml.append("</Item>");
        }
        // The root name xmlMyList is JAXB's default element name for XmlMyList, and the file lands
        // where DatabaseLocal reads it.
        Files.writeString(userDir.resolve(file), xml + "</xmlMyList>");
    }

    /** Criteria as "Id:Description[:Comments]", ratings as "Ticker:Exchange:id/value,...". */
    static void load(String[] criteria, String... ratings) throws Exception {
        // Criteria go to ratingcategory.xml and ratings to rating.xml; load(new String[0]) leaves
        // both lists empty.
        writeList("ratingcategory.xml", "Id:Description:Comments", criteria);
        writeList("rating.xml", "Ticker:Exchange:Rating", ratings);
        // Makes the window read both files again, which is how each test resets the shared window.
        onEdt(() -> CentralLookup.getDefault().generalFirePropertyChange("EVENT_RELOAD_USER_DATA"));
    }

    static void select(String ticker, String exchange, boolean stock, String name) throws Exception {
        onEdt(() -> {
            // The old selection is removed first, so the window sees exactly one selected symbol.
            CentralLookup.getDefault().removeAll(EventNewStockSelected.class);
            CentralLookup.getDefault().add(new EventNewStockSelected(new MarketSymbol(ticker, exchange, stock, name)));
        });
    }

    /**
     * Polls the condition on the event dispatch thread every 20 ms, checking once before the first
     * sleep, and fails after 10 seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean[] met = new boolean[1];
        for (long end = System.currentTimeMillis() + 10000; !met[0]; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting");
            onEdt(() -> met[0] = condition.call());
        }
    }

    /**
     * Gives the view column index by header name, which editCellAt and prepareRenderer expect; a
     * missing name makes getColumnIndex throw IllegalArgumentException.
     */
    static int col(RatingDefines.ColumnHeaders header) {
        return table.getColumnModel().getColumnIndex(header.toString());
    }

    /** Edits a cell as the user does: the editor commits the value, then loses the focus. */
    static void edit(int row, RatingDefines.ColumnHeaders header, String value) throws Exception {
        onEdt(() -> {
            table.editCellAt(row, col(header));
            Component editor = table.getEditorComponent();
            // A combo box value is committed by selecting it; a text field value needs
            // stopCellEditing.
            if (editor instanceof JComboBox) {
                ((JComboBox<?>) editor).setSelectedItem(value);
            } else {
                ((JTextField) editor).setText(value);
                table.getCellEditor().stopCellEditing();
            }
            // Only the window's StoreOnFocusLostListener gets the synthetic focus-lost event; the
            // editor's other focus listeners are not called.
            for (FocusListener listener : editor.getFocusListeners()) {
                if (listener instanceof RatingTopComponent.StoreOnFocusLostListener) {
                    listener.focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST));
                }
            }
        });
    }

    static void click(String button) throws Exception {
        // Clicks the first JButton in the window with exactly this text; doClick runs its
        // listeners before onEdt returns.
        onEdt(() -> find(window, JButton.class, button).doClick());
    }

    static void selectRow(int row) throws Exception {
        onEdt(() -> table.setRowSelectionInterval(row, row));
    }

    static XmlMyList read(String file) {
        return new DatabaseLocal().readMyListFromXML(file);
    }

    static List<String> stored(String file, Function<XmlMyListItem, Object> field) {
        // String.valueOf turns a missing field into "null", so absent values can be compared as
        // text.
        return read(file).Item.stream().map(item -> String.valueOf(field.apply(item))).collect(Collectors.toList());
    }

    /**
     * Merges every published EventSetRating into "TICKER EXCHANGE" to rate; a later result for the
     * same key replaces an earlier one, and no published event gives an empty map.
     */
    static Map<String, Double> scores() {
        Map<String, Double> scores = new HashMap<>();
        for (EventSetRating rating : CentralLookup.getDefault().lookupAll(EventSetRating.class)) {
            rating.getResults().forEach(result -> scores.put(result.getTicker() + " " + result.getExchange(), result.getRate()));
        }
        return scores;
    }

    static JLabel infoText() {
        // Takes the first JLabel that is a direct child of the window; nested labels are not
        // searched.
        return (JLabel) Arrays.stream(window.getComponents()).filter(JLabel.class::isInstance).findFirst().get();
    }

    /**
     * Reads the model, not the view, in model row order, so an empty cell reads as "null".
     */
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
        // The user directory must be set and the criteria file written before the window is
        // created, since opening reads the lists.
        System.setProperty("netbeans.user", userDir.toString());
        writeList("ratingcategory.xml", "Id:Description", "5:Growth", "2:Debt");
        onEdt(() -> {
            window = new RatingTopComponent();
            window.open();
            table = find(window, JXTable.class, null);
        });
    }

    /**
     * Runs first, before any test reloads, so it sees the file from openWindow; ids 5 and 2 show
     * that rows follow file order, not id order.
     */
    @Test
    @Order(1)
    void openingShowsTheStoredCriteriaInFileOrder() throws Exception {
        assertEquals(List.of("Growth", "Debt"), column(RatingDefines.ColumnHeaders.CRITERIA_DESC));
    }

    @Test
    void selectingAStockShowsItsRatingsAndANonStockClearsThem() throws Exception {
        // Each rating entry is "id/value," pairs for one ticker and exchange; the SAP entry on
        // NYSE must not appear for SAP on XETRA.
        load(new String[] {"1:Growth", "2:Debt", "3:Cash"}, "SAP:XETRA:1/Good,3/Bad,", "SAP:NYSE:2/Good,");
        select("SAP", "XETRA", true, "SAP SE");
        // Criterion 2 has no rating for SAP on XETRA, so its cell stays empty.
        assertEquals(List.of("Good", "null", "Bad"), column(RatingDefines.ColumnHeaders.RATING));
        assertEquals("SAP SE", infoText().getText());
        List<Component> controls = List.of(table, find(window, JButton.class, "Add"), find(window, JButton.class, "Delete"),
                find(window, JButton.class, "Up"), find(window, JButton.class, "Down"));
        assertTrue(controls.stream().allMatch(Component::isEnabled));

        // A symbol with stock false clears every rating, shows "No Stock Selected." and disables
        // the table and the four buttons.
        select("DAX", "XETRA", false, "DAX Index");
        assertEquals(List.of("null", "null", "null"), column(RatingDefines.ColumnHeaders.RATING));
        assertEquals("No Stock Selected.", infoText().getText());
        assertFalse(controls.stream().anyMatch(Component::isEnabled));
        // A store while no stock is shown leaves rating.xml as loaded: both entries, in file
        // order.
        onEdt(() -> CentralLookup.getDefault().generalFirePropertyChange("EVENT_STORE_RATING"));
        assertEquals(List.of("1/Good,3/Bad,", "2/Good,"), stored("rating.xml", item -> item.Rating));

        // Even with no criteria at all, selecting a stock shows its name and enables the controls
        // again.
        load(new String[0]);
        select("BMW", "XETRA", true, "Bayerische Motoren Werke");
        assertEquals("Bayerische Motoren Werke", infoText().getText());
        assertTrue(controls.stream().allMatch(Component::isEnabled));
    }

    @Test
    void addingACriterionGivesItTheNextIdOnceAndSavesIt() throws Exception {
        load(new String[] {"1:Growth", "7:Debt"});
        select("SAP", "XETRA", true, "SAP SE");
        // Add appends a row whose six cells are all empty, id included.
        click("Add");
        List<Object> added = new ArrayList<>();
        onEdt(() -> {
            for (int column = 0; column < table.getModel().getColumnCount(); column++) {
                added.add(table.getModel().getValueAt(2, column));
            }
        });
        assertEquals(Collections.nCopies(6, null), added);
        // The file has no MaxId and the highest id is 7, so the first description edit gives the
        // row id 8; the second edit must keep 8 and not take 9.
        edit(2, RatingDefines.ColumnHeaders.CRITERIA_DESC, "Cash");
        edit(2, RatingDefines.ColumnHeaders.CRITERIA_DESC, "Cash flow");
        assertEquals("8", column(RatingDefines.ColumnHeaders.ID).get(2));
        assertEquals(List.of("Growth", "Debt", "Cash flow"), stored("ratingcategory.xml", item -> item.Description));
        assertEquals(List.of("1", "7", "8"), stored("ratingcategory.xml", item -> item.Id));
        assertEquals(8, read("ratingcategory.xml").MaxId);

        click("Add");
        // A new row edited only in its unit gets no id and is not written, so the file keeps three
        // items.
        edit(3, RatingDefines.ColumnHeaders.UNIT, "%");
        assertEquals("null", column(RatingDefines.ColumnHeaders.ID).get(3));
        assertEquals(3, read("ratingcategory.xml").Item.size());
    }

    @Test
    void editingACriterionIsSaved() throws Exception {
        load(new String[] {"1:Growth"});
        select("SAP", "XETRA", true, "SAP SE");
        // Each of description, criteria and unit is written to ratingcategory.xml as soon as its
        // edit ends.
        edit(0, RatingDefines.ColumnHeaders.CRITERIA_DESC, "Sales growth");
        assertEquals(List.of("Sales growth"), stored("ratingcategory.xml", item -> item.Description));
        edit(0, RatingDefines.ColumnHeaders.CRITERIA, "> 10");
        assertEquals(List.of("> 10"), stored("ratingcategory.xml", item -> item.Criteria));
        edit(0, RatingDefines.ColumnHeaders.UNIT, "%");
        assertEquals(List.of("%"), stored("ratingcategory.xml", item -> item.Unit));
    }

    /** Presses the note cell and waits until its dialog has the focus. */
    static CommentInputDialog pressNote(int row) throws Exception {
        onEdt(() -> {
            // Opens the note editor, then sends it a mouse press at 5,5, which is what opens the
            // CommentInputDialog.
            table.editCellAt(row, col(RatingDefines.ColumnHeaders.COMMENT));
            Component note = table.getEditorComponent();
            note.dispatchEvent(new MouseEvent(note, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
        });
        CommentInputDialog[] dialog = new CommentInputDialog[1];
        // The dialog takes the focus only after the press is handled, so the test thread polls
        // every window until one is a focused CommentInputDialog.
        waitFor(() -> {
            for (Window shown : Window.getWindows()) {
                if (shown instanceof CommentInputDialog && shown.isFocused()) {
                    dialog[0] = (CommentInputDialog) shown;
                }
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    static void closeNote(CommentInputDialog dialog, String button) throws Exception {
        // Waits until the table stops editing, which closing the dialog brings about.
        onEdt(() -> find(dialog, AbstractButton.class, button).doClick());
        waitFor(() -> !table.isEditing());
    }

    @Test
    void editingANoteGoesThroughTheCommentDialog() throws Exception {
        load(new String[] {"1:Growth:old note"});
        select("SAP", "XETRA", true, "SAP SE");
        CommentInputDialog dialog = pressNote(0);
        JTextPane text = find(dialog, JTextPane.class, null);
        // The third criteria field, "old note", is the Comments value that the dialog opens with.
        assertEquals("old note", text.getText());
        onEdt(() -> text.setText("new note"));
        closeNote(dialog, "Apply");
        assertEquals(List.of("new note"), column(RatingDefines.ColumnHeaders.COMMENT));
        assertEquals(List.of("new note"), stored("ratingcategory.xml", item -> item.Comments));

        // The later presses keep using dialog and text from the first press, so they rely on the
        // window showing that same dialog again.
        pressNote(0);
        onEdt(() -> text.setText("discarded"));
        closeNote(dialog, "Cancel");
        pressNote(0);
        // The toggle button with empty text empties the pane; Cancel then drops that too, so the
        // applied note stays.
        onEdt(() -> find(dialog, JToggleButton.class, "").doClick());
        assertEquals("", text.getText());
        closeNote(dialog, "Cancel");
        assertEquals(List.of("new note"), column(RatingDefines.ColumnHeaders.COMMENT));
        assertEquals(List.of("new note"), stored("ratingcategory.xml", item -> item.Comments));
    }

    @Test
    void ratingACriterionStoresItForTheShownStockAndColoursTheCell() throws Exception {
        load(new String[] {"1:Growth", "2:Debt", "3:Cash"}, "BMW:XETRA:1/Bad,");
        select("SAP", "XETRA", true, "SAP SE");
        // Editing a unit while the stock has no ratings must not add an entry for it to
        // rating.xml.
        edit(0, RatingDefines.ColumnHeaders.UNIT, "%");
        assertEquals(List.of("BMW"), stored("rating.xml", item -> item.Ticker));

        // Each rating edit rewrites SAP's entry, which is appended after the loaded BMW entry, as
        // "id/value," pairs in row order.
        edit(0, RatingDefines.ColumnHeaders.RATING, "Good");
        edit(1, RatingDefines.ColumnHeaders.RATING, "Mediocre");
        edit(2, RatingDefines.ColumnHeaders.RATING, "Bad");
        assertEquals(List.of("BMW XETRA 1/Bad,", "SAP XETRA 1/Good,2/Mediocre,3/Bad,"),
                stored("rating.xml", item -> item.Ticker + " " + item.Exchange + " " + item.Rating));
        List<Color> colours = new ArrayList<>();
        onEdt(() -> {
            // Without a selection the renderer shows the rating colour, not the selection
            // background.
            table.clearSelection();
            for (int row = 0; row < 3; row++) {
                int rating = col(RatingDefines.ColumnHeaders.RATING);
                colours.add(table.prepareRenderer(table.getCellRenderer(row, rating), row, rating).getBackground());
            }
        });
        assertEquals(List.of(MyColor.myGREENback, MyColor.myYELLOW, MyColor.myLIGHTRED), colours);
    }

    /** Clicks Delete and, when a question is expected, answers it with the given option. */
    static void delete(String answer) throws Exception {
        boolean[] done = new boolean[1];
        // Delete is pressed with invokeLater because the confirmation is modal: invokeAndWait
        // would block the test thread until the dialog closed.
        SwingUtilities.invokeLater(() -> {
            find(window, JButton.class, "Delete").doClick();
            done[0] = true;
        });
        // A null answer means no question is expected, as when no row is selected; done turns true
        // only once doClick has returned.
        if (answer != null) {
            JDialog[] question = new JDialog[1];
            waitFor(() -> {
                for (Window shown : Window.getWindows()) {
                    // The question is found by its title "Caution" among the showing dialogs.
                    if (shown instanceof JDialog && shown.isShowing() && "Caution".equals(((JDialog) shown).getTitle())) {
                        question[0] = (JDialog) shown;
                    }
                }
                return question[0] != null;
            });
            onEdt(() -> find(question[0], JButton.class, answer).doClick());
        }
        waitFor(() -> done[0]);
    }

    @Test
    void deletingACriterionAsksFirstAndRemovesItEverywhere() throws Exception {
        load(new String[] {"1:Growth", "2:Debt"}, "SAP:XETRA:1/Good,2/Bad,");
        select("SAP", "XETRA", true, "SAP SE");
        onEdt(() -> table.clearSelection());
        // With no row selected, Delete asks nothing and removes nothing.
        delete(null);
        selectRow(0);
        delete("Cancel");
        assertEquals(List.of("Growth", "Debt"), column(RatingDefines.ColumnHeaders.CRITERIA_DESC));

        // The answer has to match the button text exactly, spaces included.
        delete(" Delete Criteria ");
        assertEquals(List.of("Debt"), column(RatingDefines.ColumnHeaders.CRITERIA_DESC));
        assertEquals(List.of("Debt"), stored("ratingcategory.xml", item -> item.Description));
        // Deleting criterion 1 also drops "1/Good," from SAP's stored ratings.
        assertEquals(List.of("2/Bad,"), stored("rating.xml", item -> item.Rating));
    }

    @Test
    void movingACriterionKeepsTheNewOrderAndStopsAtTheEnds() throws Exception {
        load(new String[] {"1:A", "2:B", "3:C"});
        select("SAP", "XETRA", true, "SAP SE");
        selectRow(0);
        // Up on the first row does nothing, then Down moves A from row 0 to row 1, giving B, A, C,
        // and the selection follows to row 1.
        click("Up");
        click("Down");
        assertEquals(List.of("B", "A", "C"), column(RatingDefines.ColumnHeaders.CRITERIA_DESC));
        assertEquals(List.of("B", "A", "C"), stored("ratingcategory.xml", item -> item.Description));
        assertEquals(1, table.getSelectedRow());
        selectRow(2);
        // Down on the last row does nothing, then Up moves A back to row 1 from row 2; C comes
        // first of the two, giving B, C, A.
        click("Down");
        click("Up");
        assertEquals(List.of("B", "C", "A"), column(RatingDefines.ColumnHeaders.CRITERIA_DESC));
        assertEquals(1, table.getSelectedRow());
        assertEquals(List.of("B", "C", "A"), stored("ratingcategory.xml", item -> item.Description));
    }

    @Test
    void scoresArePublishedForEveryRatedStockAndOnRequest() throws Exception {
        // Loading alone publishes a score for every stock in rating.xml, here 0.75 for SAP and
        // -0.75 for BMW; SAP's rating for id 5 names no loaded criterion.
        load(new String[] {"1:A", "2:B", "3:C", "4:D"}, "SAP:XETRA:1/Good,2/Good,3/Mediocre,4/Bad,5/Good,", "BMW:XETRA:2/Bad,");
        assertEquals(Map.of("SAP XETRA", 0.75, "BMW XETRA", -0.75), scores());

        // A request whose requestRating is false publishes nothing.
        EventWatchlistRequestsRating request = new EventWatchlistRequestsRating();
        onEdt(() -> {
            CentralLookup.getDefault().removeAll(EventSetRating.class);
            CentralLookup.getDefault().add(request);
        });
        assertEquals(Map.of(), scores());
        // The same object is removed and added again with the flag set, so lookup listeners see a
        // change and both scores come back.
        request.requestRating = true;
        onEdt(() -> {
            CentralLookup.getDefault().removeAll(EventWatchlistRequestsRating.class);
            CentralLookup.getDefault().add(request);
        });
        assertEquals(2, scores().size());

        onEdt(() -> {
            CentralLookup.getDefault().removeAll(EventSetRating.class);
            // The named event also republishes both scores after they were removed.
            CentralLookup.getDefault().generalFirePropertyChange("EVENT_REQUEST_RATING_UPDATE");
        });
        assertEquals(2, scores().size());

        // With no criteria, SAP scores 0.0, and BMW, no longer in rating.xml, gets no score.
        load(new String[0], "SAP:XETRA:1/Good,");
        assertEquals(Map.of("SAP XETRA", 0.0), scores());
    }

    @Test
    void reloadingShowsTheListsChangedOnDisk() throws Exception {
        load(new String[] {"1:A"});
        select("SAP", "XETRA", true, "SAP SE");
        // Reloading while SAP is shown replaces both the criteria and SAP's ratings; criterion 4,
        // named B, has no rating.
        load(new String[] {"4:B", "2:C"}, "SAP:XETRA:2/Bad,");
        assertEquals(List.of("B", "C"), column(RatingDefines.ColumnHeaders.CRITERIA_DESC));
        assertEquals(List.of("null", "Bad"), column(RatingDefines.ColumnHeaders.RATING));
    }

    @Test
    void aStoreRequestWritesBothFilesAndTellsTheDatabase() throws Exception {
        load(new String[] {"1:A"});
        select("SAP", "XETRA", true, "SAP SE");
        List<String> events = new ArrayList<>();
        onEdt(() -> {
            CentralLookup.getDefault().generalAddPropertyChangeListener(event -> events.add(event.getPropertyName()));
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            // Values set straight on the model skip the editors and their focus handling, so only
            // the store request can write them.
            model.setValueAt("note", 0, col(RatingDefines.ColumnHeaders.COMMENT));
            model.setValueAt("Good", 0, col(RatingDefines.ColumnHeaders.RATING));
            CentralLookup.getDefault().generalFirePropertyChange("EVENT_STORE_RATING");
        });
        assertEquals(List.of("note"), stored("ratingcategory.xml", item -> item.Comments));
        assertEquals(List.of("1/Good,"), stored("rating.xml", item -> item.Rating));
        // One store request must send EVENT_UPDATE_USER_DATA_IN_DB twice.
        assertEquals(2, events.stream().filter("EVENT_UPDATE_USER_DATA_IN_DB"::equals).count());
    }
}
