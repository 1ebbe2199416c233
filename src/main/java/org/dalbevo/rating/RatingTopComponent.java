/*
 * Shows user-defined rating criteria in a table and, for the selected stock, a Good, Mediocre or
 * Bad rating for each criterion. loadRatings reads the criteria list and the per-stock rating list
 * from XML through DatabaseLocal. Edits are written back by updateCategory and updateRating when
 * an editor loses focus, when a row is deleted or moved, or when a store event arrives.
 * Stock-selection events from CentralLookup reach displayRating, which fills the rating column and
 * sets crntStock. calculateRating turns every stored stock's ratings into a score and publishes
 * the scores into CentralLookup. loadRatings creates dbLocal, rating and category, which the other
 * methods read, so it has to run before them.
 */
package org.dalbevo.rating;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.windows.TopComponent;
import org.dalbevo.centrallookup.CentralLookup;
import org.dalbevo.centrallookup.CentralLookupListener;
import org.dalbevo.centrallookup.EventNewStockSelected;
import org.dalbevo.centrallookup.EventSetRating;
import org.dalbevo.centrallookup.EventSetRatingResult;
import org.dalbevo.centrallookup.EventWatchlistRequestsRating;
import org.dalbevo.database.MarketSymbol;
import org.dalbevo.databaselocal.DatabaseLocal;
import org.dalbevo.databaselocal.XmlMyList;
import org.dalbevo.databaselocal.XmlMyListItem;
import org.dalbevo.utils.MyButton;
import org.dalbevo.utils.MyColor;
import org.dalbevo.utils.MyComboBox;
import org.dalbevo.utils.MyTable;
import org.dalbevo.utils.MyTriggeredTableCellRenderer;
import org.dalbevo.utils.balloontip.MyBalloonTipFactory;

/**
 * PERSISTENCE_ALWAYS asks the NetBeans window system to keep this window across sessions, and the
 * window system calls writeProperties and readProperties for that.
 */
@TopComponent.Description(
        preferredID = "RatingTopComponent",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class RatingTopComponent extends TopComponent {

    /**
     * Per-stock entries matched by Ticker and Exchange; each entry's Rating string holds
     * "id/value," pairs, such as "3/Good,7/Bad,".
     */
    private XmlMyList rating = null;
    /**
     * The criteria list in display order; MaxId is the highest criterion id handed out so far and
     * is the base for new ids.
     */
    private XmlMyList category = null;
    /**
     * Created anew on each loadRatings call and used for every XML write.
     */
    private DatabaseLocal dbLocal = null;
    /**
     * The stock whose ratings the table shows; displayRating sets it, and it is null before any
     * stock is shown or after a non-stock symbol, in which case updateRating writes nothing.
     */
    private MarketSymbol crntStock = null;
    /**
     * Both wrappers are created here but only listen once componentOpened calls
     * removeAndAttachListener on them.
     */
    private CentralLookupListener eventNewStockSelected = null;
    private CentralLookupListener eventRequestRating = null;

    /**
     * Builds the form, installs editors and renderers, and registers the listeners; it loads no
     * data, which happens in componentOpened.
     */
    public RatingTopComponent() {
        initComponents();
        setName(Bundle.CTL_RatingTopComponent());
        setIcon(new ImageIcon(getClass().getResource("/org/dalbevo/rating/Resources/Star_black.png")).getImage());

        MyBalloonTipFactory.setToolTipBottomCenter(ButtonAdd, "<html>Add a new <b>Criteria</b> <br> to the rating list.</html>");
        MyBalloonTipFactory.setToolTipBottomLeft(ButtonDelete, "<html><b>Delete</b> selected <br> criteria from list.</html>");
        MyBalloonTipFactory.setToolTipBottomLeft(ButtonUp, "<html><b>Select</b> a row <br> and move it up.</html>");
        MyBalloonTipFactory.setToolTipBottomLeft(ButtonDown, "<html><b>Select</b> a row <br> and move it down.</html>");

        // disable table by default
        RatingTable.setEnabled(false);
        // Table and buttons stay disabled until displayRating receives a symbol that is a stock.
        ButtonAdd.setEnabled(false);
        ButtonDelete.setEnabled(false);
        ButtonUp.setEnabled(false);
        ButtonDown.setEnabled(false);

        // register event listener
        eventNewStockSelected = new CentralLookupListener(new EventNewStockSelectedListener(), EventNewStockSelected.class);
        eventRequestRating = new CentralLookupListener(new EventWatchlistRequestsRatingListener(), EventWatchlistRequestsRating.class);
        // ModuleEventListener handles the named property events for reload, score recalculation
        // and store.
        CentralLookup.getDefault().generalAddPropertyChangeListener(new ModuleEventListener());

        // set column cell editors
        JTextField labelDesc = new JTextField();
        // Each of the three text editors saves criteria and ratings and republishes the scores
        // when it loses focus; the Note editor below gets no such listener.
        labelDesc.addFocusListener(new StoreOnFocusLostListener());
        RatingTable.getColumnModel().getColumn(getColumnByName(RatingDefines.ColumnHeaders.CRITERIA_DESC)).
                setCellEditor(new DefaultCellEditor(labelDesc));

        JTextField labelCrit = new JTextField();
        labelCrit.addFocusListener(new StoreOnFocusLostListener());
        RatingTable.getColumnModel().getColumn(getColumnByName(RatingDefines.ColumnHeaders.CRITERIA)).
                setCellEditor(new DefaultCellEditor(labelCrit));

        JTextField labelUnit = new JTextField();
        labelUnit.addFocusListener(new StoreOnFocusLostListener());
        RatingTable.getColumnModel().getColumn(getColumnByName(RatingDefines.ColumnHeaders.UNIT)).
                setCellEditor(new DefaultCellEditor(labelUnit));

        // The Note column uses CommentCellEditor together with an icon renderer instead of a plain
        // DefaultCellEditor.
        JTextField labelNote = new JTextField();
        TableColumn columnComment = RatingTable.getColumnModel().getColumn(getColumnByName(RatingDefines.ColumnHeaders.COMMENT));
        columnComment.setCellEditor(new CommentCellEditor(labelNote));

        columnComment.setCellRenderer(new MyTriggeredTableCellRenderer(new ImageIcon(getClass().getResource("/org/dalbevo/rating/Resources/File_edit16.png"))));

        // set rating cell editor
        DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();
        TableColumn ratingColumn = RatingTable.getColumnModel().getColumn(getColumnByName(RatingDefines.ColumnHeaders.RATING));
        // The rating strings offered here are the exact values that RatingCellRenderer colors and
        // calculateRating counts, so any change must be made in all three places.
        MyComboBox comboBox = new MyComboBox(false);
        // The empty choice lets the user clear a rating; updateRating drops empty values, so no
        // pair is saved for that criterion.
        comboBox.addItem("");
        comboBox.addItem("Good");
        comboBox.addItem("Mediocre");
        comboBox.addItem("Bad");
        // Leaving the combo box has the same effect as leaving a text editor: everything is saved
        // and the scores are published again.
        comboBox.addFocusListener(new StoreOnFocusLostListener());

        ratingColumn.setCellEditor(new DefaultCellEditor(comboBox));
        // Colors the rating cells by their text; the alternate striping installed below supplies
        // the background for other cells.
        ratingColumn.setCellRenderer(new RatingCellRenderer());

        // configure table
        Highlighter rowHighLighter = HighlighterFactory.createAlternateStriping(Color.WHITE, MyColor.myLIGHTBLUE);
        RatingTable.setHighlighters(rowHighLighter);

        // Gives a criterion id to a row once its description is filled in.
        model.addTableModelListener(new TableModelChangedListener());

        // Sizes the columns to their content once the editors and renderers are installed.
        RatingTable.packAll();

    }

    /**
     * Rereads both XML lists and redraws the table, keeping the stock that was shown before.
     */
    private void loadRatings() {
        // create DatabaseLocal
        dbLocal = new DatabaseLocal();

        // read files
        rating = dbLocal.readMyListFromXML("rating.xml");
        category = dbLocal.readMyListFromXML("ratingcategory.xml");
        // The TableModelChangedListener increments MaxId, so a missing value is set to 0 here;
        // with MaxId 0, the first new criterion gets id 1.
        if (category.MaxId == null) {
            category.MaxId = 0;
        }

        // display
        displayCategory();
        // Publishes scores for every stored stock against the criteria just loaded.
        calculateRating();
        // Refills the rating column for the stock shown before the reload; when crntStock is still
        // null, displayRating returns without changes.
        displayRating(crntStock);
    }

    /**
     * Shared by the description, criteria and unit editors and the rating combo box.
     */
    public class StoreOnFocusLostListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Criteria are saved first, so that calculateRating sees the ids of new rows;
            // updateRating then saves the current stock's ratings before scoring reads the rating
            // list.
            updateCategory();
            updateRating();
            calculateRating();
        }
    }

    /**
     * Hands out criterion ids to rows that have just been given a description.
     */
    public class TableModelChangedListener implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent evt) {
            // Only cell changes count; rows added by displayCategory or the Add button arrive as
            // insert events and get no id at this point.
            if (evt.getType() == TableModelEvent.UPDATE) {
                DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();

                // For a single-cell edit the first and last rows are the same, so the last row is
                // the row that was changed.
                int row = evt.getLastRow();
                Object d = model.getValueAt(row, getColumnByName(RatingDefines.ColumnHeaders.CRITERIA_DESC));
                Object i = model.getValueAt(row, getColumnByName(RatingDefines.ColumnHeaders.ID));

                // Only a non-empty description triggers an id, so a row with text only in
                // Criteria, Unit or Note stays without an id and updateCategory does not save it.
                if (d != null && !d.toString().isEmpty() && i == null) {
                    // increment max id
                    category.MaxId++;
                    // Example: with MaxId 4 the row gets id 5. This setValueAt fires another
                    // update event, which finds the id present and assigns nothing.
                    model.setValueAt(category.MaxId, row, getColumnByName(RatingDefines.ColumnHeaders.ID));
                }

            }
        }
    }

    // Cell renderer for rating column
    class RatingCellRenderer extends DefaultTableCellRenderer {

        /**
         * Replaces the requested background with green, yellow or red when the label shows Good,
         * Mediocre or Bad, and otherwise passes the requested color through unchanged.
         */
        @Override
        public void setBackground(Color c) {
            String text = this.getText();

            // The match is exact and case-sensitive against the combo box items.
            if (text.equals("Good")) {
                super.setBackground(MyColor.myGREENback);
            } else if (text.equals("Mediocre")) {
                super.setBackground(MyColor.myYELLOW);
            } else if (text.equals("Bad")) {
                super.setBackground(MyColor.myLIGHTRED);
            } else {
                super.setBackground(c);
            }
        }
    }

    /**
     * Rebuilds category.Item from the table rows in model order, which is how moving rows changes
     * the saved order. It then writes the XML and fires the user-data event.
     */
    private void updateCategory() {
        // clear category list
        category.Item.clear();

        DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();

        // loop through all data
        int nRow = model.getRowCount();
        // Rows without an id are left out, so a freshly added empty row stays unsaved until a
        // description has been entered.
        for (int i = 0; i < nRow; i++) {

            // check if row has an id, if not, all fields are empty or uninitialized and row should not be added to category list
            if (model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.ID)) != null) {
                XmlMyListItem criterion = new XmlMyListItem();

                // Empty cells are stored as empty strings, so the written items hold no null text
                // fields.
                Object d = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.CRITERIA_DESC));
                if (d == null) {
                    criterion.Description = "";
                } else {
                    criterion.Description = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.CRITERIA_DESC)).toString();
                }

                Object c = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.CRITERIA));
                if (c == null) {
                    criterion.Criteria = "";
                } else {
                    criterion.Criteria = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.CRITERIA)).toString();
                }

                Object u = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.UNIT));
                if (u == null) {
                    criterion.Unit = "";
                } else {
                    criterion.Unit = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.UNIT)).toString();
                }

                Object n = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.COMMENT));
                if (n == null) {
                    criterion.Comments = "";
                } else {
                    criterion.Comments = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.COMMENT)).toString();
                }

                // The Id cell holds whatever TableModelChangedListener or displayCategory put
                // there, and this cast requires it to be an Integer.
                criterion.Id = (Integer) model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.ID));

                // add entry to category
                category.Item.add(criterion);
            }
        }

        // store category to file
        dbLocal.writeMyListToXML(category);

        // send event to let database update user data (in database table)
        CentralLookup.getDefault().generalFirePropertyChange("EVENT_UPDATE_USER_DATA_IN_DB");
    }

    /**
     * Replaces all rows with one row per criterion, in list order, with an empty rating. It then
     * raises MaxId to the largest id shown.
     */
    private void displayCategory() {
        DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();

        // delete all rows
        model.setRowCount(0);

        // fill table
        Iterator<XmlMyListItem> it = category.Item.iterator();
        while (it.hasNext()) {
            XmlMyListItem criterion = it.next();

            // add row to rating table
            Object[] obj = new Object[model.getColumnCount()];

            obj[getColumnByName(RatingDefines.ColumnHeaders.CRITERIA_DESC)] = criterion.Description;
            obj[getColumnByName(RatingDefines.ColumnHeaders.CRITERIA)] = criterion.Criteria;
            obj[getColumnByName(RatingDefines.ColumnHeaders.UNIT)] = criterion.Unit;
            obj[getColumnByName(RatingDefines.ColumnHeaders.COMMENT)] = criterion.Comments;
            obj[getColumnByName(RatingDefines.ColumnHeaders.RATING)] = null;
            obj[getColumnByName(RatingDefines.ColumnHeaders.ID)] = criterion.Id;

            model.addRow(obj);
        }

        // search for max id
        int nRow = model.getRowCount();
        // Raises MaxId but never lowers it. Example: a file with MaxId 3 and ids 1, 2 and 7 ends
        // with MaxId 7, so the next new row gets id 8 and not an id already in use.
        for (int j = 0; j < nRow; j++) {
            Object c = model.getValueAt(j, getColumnByName(RatingDefines.ColumnHeaders.ID));
            if (c != null) {
                Integer crnt = (Integer) c;
                if (crnt > category.MaxId) {
                    category.MaxId = crnt;
                }
            }
        }
    }

    /**
     * Fills the rating column from the stored entry for symbol and makes symbol the current stock;
     * a null symbol changes nothing.
     */
    private void displayRating(MarketSymbol symbol) {
        if (symbol == null) {
            return;
        }

        // A non-stock symbol clears the ratings and crntStock, so later saves write no ratings.
        if (!symbol.isStock()) {
            // disable and clear table if selected symbol is not a stock
            RatingTable.setEnabled(false);
            ButtonAdd.setEnabled(false);
            ButtonDelete.setEnabled(false);
            ButtonUp.setEnabled(false);
            ButtonDown.setEnabled(false);

            InfoText.setText("No Stock Selected.");
            clearRating();
            crntStock = null;
            return;
        } else {
            // enable table
            RatingTable.setEnabled(true);
            ButtonAdd.setEnabled(true);
            ButtonDelete.setEnabled(true);
            ButtonUp.setEnabled(true);
            ButtonDown.setEnabled(true);
        }

        DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();

        // loop through table and update rating
        int nRow = model.getRowCount();
        // Each row is looked up on its own against the ratings stored for symbol.
        for (int j = 0; j < nRow; j++) {
            Object tableID = model.getValueAt(j, getColumnByName(RatingDefines.ColumnHeaders.ID));

            // search for matching stock entry for current row
            boolean found = false;
            // Scans entries in list order; the first entry with the same ticker and exchange that
            // holds a pair for this row's id wins.
            Iterator<XmlMyListItem> it = rating.Item.iterator();
            while (it.hasNext()) {
                XmlMyListItem stock = it.next();
                // Both ticker and exchange must match, so the same ticker on two exchanges keeps
                // separate ratings.
                if (stock.Ticker.equals(symbol.getSymbolName())
                        && stock.Exchange.equals(symbol.getExchange())) {

                    // parse string
                    String[] ratings = stock.Rating.split(",");
                    // split(",") drops trailing empty parts, so "3/Good,7/Bad," gives two pairs.
                    // An empty Rating string gives one empty part, which the isEmpty test skips.
                    for (int i = 0; i < ratings.length; i++) {
                        // The limit of 2 keeps any further "/" inside the value. A part without
                        // "/" would give a single element, so each pair has to contain one.
                        String[] r = ratings[i].split("/", 2);
                        // The id must parse as a whole number; Integer.equals against the row's Id
                        // then needs that cell to hold an Integer.
                        if (!r[0].isEmpty()) {
                            Integer id = Integer.parseInt(r[0]);
                            String value = r[1];

                            // check if current ratings entry is for the current row
                            if (id.equals(tableID)) {
                                model.setValueAt(value, j, getColumnByName(RatingDefines.ColumnHeaders.RATING));
                                found = true;
                                // Stops at the first matching pair; a later duplicate id for the
                                // same row would not be used.
                                break;
                            }
                        }
                    }
                }

                // Ends the scan over entries as soon as this row has its value.
                if (found) {
                    // matching entry found => continue with next table row
                    break;
                }
            }

            // A row with no stored pair is cleared, so no value remains from the stock shown
            // before.
            if (!found) {
                // no entry found => clear row
                model.setValueAt(null, j, getColumnByName(RatingDefines.ColumnHeaders.RATING));
            }

        }

        // set info text
        InfoText.setText(symbol.getStockDisplayName());

        // The current stock is set only after the table shows its ratings, so a save through
        // updateRating writes them under the right ticker.
        crntStock = symbol;
    }

    /**
     * Empties only the rating column; the stored rating list is not touched.
     */
    private void clearRating() {
        DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();

        int nRow = model.getRowCount();
        for (int j = 0; j < nRow; j++) {
            model.setValueAt(null, j, getColumnByName(RatingDefines.ColumnHeaders.RATING));
        }
    }

    /**
     * Rebuilds the current stock's Rating string from the table, stores it in the rating list,
     * writes the XML and fires the user-data event.
     */
    private void updateRating() {
        // Ratings are stored per stock, so there is nothing to write while no stock is displayed.
        if (crntStock == null) {
            return;
        }

        // The loop does not break on a match, so every entry with this ticker and exchange is
        // overwritten with the same string.
        boolean found = false;
        Iterator<XmlMyListItem> it = rating.Item.iterator();
        while (it.hasNext()) {
            XmlMyListItem stock = it.next();

            // Criteria that were deleted are no longer in the table, so their pairs are dropped
            // from this stock's string here.
            if (stock.Ticker.equals(crntStock.getSymbolName())
                    && stock.Exchange.equals(crntStock.getExchange())) {

                String ratings = "";
                DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();

                // loop through table
                int nRow = model.getRowCount();
                // Example: rows with id 3 Good, id 5 empty and id 7 Bad give "3/Good,7/Bad,"; the
                // trailing comma is harmless because the readers split on ",".
                for (int i = 0; i < nRow; i++) {
                    Object value = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.RATING));
                    Object id = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.ID));

                    // Rows without an id and rows with an empty or null rating give no pair.
                    if (value != null && id != null && !value.toString().isEmpty()) {
                        ratings = ratings + id.toString() + "/" + value.toString() + ",";
                    }
                }

                // store string to stock entry
                stock.Rating = ratings;
                // An existing entry is kept even when its new string is empty.
                found = true;
            }
        }

        // No stored entry yet: a new one is built the same way as above.
        if (!found) {
            String ratings = "";
            // Tracks whether any pair was written, so that clearing the ratings of a stock without
            // an entry adds no empty entry.
            Boolean empty = true;
            DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();

            // loop through table
            int nRow = model.getRowCount();
            for (int i = 0; i < nRow; i++) {
                Object value = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.RATING));
                Object id = model.getValueAt(i, getColumnByName(RatingDefines.ColumnHeaders.ID));

                if (value != null && id != null && !value.toString().isEmpty()) {
                    ratings = ratings + id.toString() + "/" + value.toString() + ",";
                    empty = false;
                }
            }

            XmlMyListItem stock = new XmlMyListItem();
            stock.Rating = ratings;
            stock.Ticker = crntStock.getSymbolName();
            stock.Exchange = crntStock.getExchange();

            if (!empty) {
                // add stock entry to rating list
                rating.Item.add(stock);
            }
        }

        // store rating to file
        dbLocal.writeMyListToXML(rating);
        // The rating file is written on every call while a stock is shown, whether or not the
        // string changed.
        CentralLookup.getDefault().generalFirePropertyChange("EVENT_UPDATE_USER_DATA_IN_DB");
    }

    /**
     * Scores every stored stock and replaces the EventSetRating in CentralLookup with the new set.
     */
    private void calculateRating() {
        EventSetRatingResult singleRatingResult;
        Iterator<XmlMyListItem> it;

        // only ratings of criteria still in the list count
        Set<Integer> criteriaIds = new HashSet<>();
        // The ids of the criteria now in the list; pairs for any other id are not counted.
        for (XmlMyListItem criterion : category.Item) {
            criteriaIds.add(criterion.Id);
        }

        // calculate list of ratings for all stocks
        it = rating.Item.iterator();
        EventSetRating ratingResults = new EventSetRating();
        // Good adds one, Bad subtracts one, and Mediocre, empty, unknown ids and any other value
        // add nothing; the score is 3 times the counter divided by the number of criteria, or 0.0
        // with no criteria. Example: 4 criteria rated Good, Good, Good and Bad give a counter of 2
        // and a score of 3.0 * 2 / 4 = 1.5.
        while (it.hasNext()) {
            XmlMyListItem stock = it.next();

            // create rating counter for this stock
            Integer ratingCounter = 0;

            // evaluate all ratings for this stock
            String[] ratings = stock.Rating.split(",");
            // Same pair format and parsing as in displayRating.
            for (int i = 0; i < ratings.length; i++) {
                String[] r = ratings[i].split("/", 2);
                if (!r[0].isEmpty()) {
                    // Ratings for criteria that have since been deleted are skipped by their id.
                    Integer id = Integer.parseInt(r[0]);
                    String value = r[1];

                    // add result to counter (in case ratings[i] is empty => ignore it)
                    if (value.equals("") || !criteriaIds.contains(id)) {
                        // ignore empty strings and deleted criteria - do not affect counter
                    } else if (value.equals("Good")) {
                        // Only the exact strings offered by the combo box are counted.
                        ratingCounter++;
                    } else if (value.equals("Mediocre")) {
                        // do nothing for mediocre ratings
                    } else if (value.equals("Bad")) {
                        // A stock with one pair for each criterion, all Bad, reaches -3.0, and one
                        // with all Good reaches 3.0.
                        ratingCounter--;
                    }
                }
            }

            // normalize counter (multiply by 3 and divide by number of criterias, 0 without criteria)
            Double rate = category.Item.isEmpty() ? 0.0 : 3.0 * ratingCounter / category.Item.size();

            // create single rating result
            singleRatingResult = new EventSetRatingResult(stock.Ticker, stock.Exchange, rate);

            // add to list of results
            ratingResults.add(singleRatingResult);
        }

        // set rating
        if (ratingResults.size() > 0) {
            // removeAll before add leaves a single current EventSetRating in the lookup. With no
            // stored stocks nothing is published, and the previous set stays.
            CentralLookup cl = CentralLookup.getDefault();
            cl.removeAll(EventSetRating.class);
            cl.add(ratingResults);
        }

    }

    // get column index by name
    private Integer getColumnByName(RatingDefines.ColumnHeaders name) {
        // Compares against the column names given to the DefaultTableModel in initComponents, not
        // against the header titles later set on the column model. Callers use the result as an
        // int index, so every ColumnHeaders value they pass must match one of those names.
        TableModel model = RatingTable.getModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumnName(i).equals(name.toString())) {
                return i;
            }
        }

        // Reached only when no model column has the given name.
        return null;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        RatingTable = new MyTable();
        ButtonDelete = new MyButton();
        ButtonAdd = new MyButton();
        jSeparator1 = new javax.swing.JSeparator();
        InfoText = new javax.swing.JLabel();
        ButtonUp = new MyButton();
        ButtonDown = new MyButton();

        setName("Rating"); // NOI18N

        jScrollPane1.setViewportBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jScrollPane1.setFont(jScrollPane1.getFont());

        // Six model columns; getColumnByName finds them by these names, so renaming one here
        // breaks the lookups.
        RatingTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Criteria Description", "Criteria", "Unit", "Note", "Rating", "Id"
            }
        ) {
            // Only the last column, Id, is read-only, so ids change only through code.
            boolean[] canEdit = new boolean [] {
                true, true, true, true, true, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        RatingTable.setColumnControl(null);
        RatingTable.setColumnControlVisible(true);
        RatingTable.setFont(RatingTable.getFont());
        jScrollPane1.setViewportView(RatingTable);
        if (RatingTable.getColumnModel().getColumnCount() > 0) {
            RatingTable.getColumnModel().getColumn(0).setHeaderValue(org.openide.util.NbBundle.getMessage(RatingTopComponent.class, "RatingTopComponent.RatingTable.columnModel.title0_1")); // NOI18N
            RatingTable.getColumnModel().getColumn(1).setHeaderValue(org.openide.util.NbBundle.getMessage(RatingTopComponent.class, "RatingTopComponent.RatingTable.columnModel.title1_1")); // NOI18N
            RatingTable.getColumnModel().getColumn(2).setHeaderValue(org.openide.util.NbBundle.getMessage(RatingTopComponent.class, "RatingTopComponent.RatingTable.columnModel.title2_1")); // NOI18N
            RatingTable.getColumnModel().getColumn(3).setHeaderValue(org.openide.util.NbBundle.getMessage(RatingTopComponent.class, "RatingTopComponent.RatingTable.columnModel.title5")); // NOI18N
            RatingTable.getColumnModel().getColumn(4).setHeaderValue(org.openide.util.NbBundle.getMessage(RatingTopComponent.class, "RatingTopComponent.RatingTable.columnModel.title3_1")); // NOI18N
            // A width of zero hides the Id column on screen while its values stay in the model,
            // where the id logic reads them.
            RatingTable.getColumnModel().getColumn(5).setResizable(false);
            RatingTable.getColumnModel().getColumn(5).setMinWidth(0);
            RatingTable.getColumnModel().getColumn(5).setPreferredWidth(0);
            RatingTable.getColumnModel().getColumn(5).setMaxWidth(0);
            RatingTable.getColumnModel().getColumn(5).setHeaderValue(org.openide.util.NbBundle.getMessage(RatingTopComponent.class, "RatingTopComponent.RatingTable.columnModel.title4")); // NOI18N
        }

        ButtonDelete.setFont(ButtonDelete.getFont());
        ButtonDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/rating/Resources/File_delete16.png")));
        org.openide.awt.Mnemonics.setLocalizedText(ButtonDelete, org.openide.util.NbBundle.getMessage(RatingTopComponent.class, "RatingTopComponent.ButtonDelete.text")); // NOI18N
        ButtonDelete.setFocusable(false);
        ButtonDelete.setIconTextGap(6);
        ButtonDelete.setMargin(new java.awt.Insets(2, 2, 2, 2));
        ButtonDelete.setMaximumSize(new java.awt.Dimension(50, 23));
        ButtonDelete.setMinimumSize(new java.awt.Dimension(63, 23));
        ButtonDelete.setPreferredSize(new java.awt.Dimension(80, 24));
        ButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonDeleteActionPerformed(evt);
            }
        });

        ButtonAdd.setFont(ButtonAdd.getFont());
        ButtonAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/rating/Resources/File_add16.png")));
        org.openide.awt.Mnemonics.setLocalizedText(ButtonAdd, org.openide.util.NbBundle.getMessage(RatingTopComponent.class, "RatingTopComponent.ButtonAdd.text")); // NOI18N
        ButtonAdd.setFocusPainted(false);
        ButtonAdd.setFocusable(false);
        ButtonAdd.setIconTextGap(6);
        ButtonAdd.setMargin(new java.awt.Insets(2, 2, 2, 2));
        ButtonAdd.setMaximumSize(new java.awt.Dimension(40, 23));
        ButtonAdd.setMinimumSize(new java.awt.Dimension(0, 23));
        ButtonAdd.setPreferredSize(new java.awt.Dimension(80, 24));
        ButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonAddActionPerformed(evt);
            }
        });

        jSeparator1.setMinimumSize(new java.awt.Dimension(50, 3));
        jSeparator1.setPreferredSize(new java.awt.Dimension(50, 3));

        InfoText.setFont(InfoText.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(InfoText, org.openide.util.NbBundle.getMessage(RatingTopComponent.class, "RatingTopComponent.InfoText.text")); // NOI18N

        ButtonUp.setFont(ButtonUp.getFont());
        ButtonUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/rating/Resources/ArrowUp16.png")));
        org.openide.awt.Mnemonics.setLocalizedText(ButtonUp, org.openide.util.NbBundle.getMessage(RatingTopComponent.class, "RatingTopComponent.ButtonUp.text")); // NOI18N
        ButtonUp.setFocusable(false);
        ButtonUp.setIconTextGap(6);
        ButtonUp.setMargin(new java.awt.Insets(2, 2, 2, 2));
        ButtonUp.setMaximumSize(new java.awt.Dimension(50, 23));
        ButtonUp.setMinimumSize(new java.awt.Dimension(63, 23));
        ButtonUp.setPreferredSize(new java.awt.Dimension(80, 24));
        ButtonUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonUpActionPerformed(evt);
            }
        });

        ButtonDown.setFont(ButtonDown.getFont());
        ButtonDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/rating/Resources/ArrowDown16.png")));
        org.openide.awt.Mnemonics.setLocalizedText(ButtonDown, org.openide.util.NbBundle.getMessage(RatingTopComponent.class, "RatingTopComponent.ButtonDown.text")); // NOI18N
        ButtonDown.setFocusable(false);
        ButtonDown.setIconTextGap(6);
        ButtonDown.setMargin(new java.awt.Insets(2, 2, 2, 2));
        ButtonDown.setMaximumSize(new java.awt.Dimension(50, 23));
        ButtonDown.setMinimumSize(new java.awt.Dimension(63, 23));
        ButtonDown.setPreferredSize(new java.awt.Dimension(80, 24));
        ButtonDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ButtonDownActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 493, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(ButtonAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ButtonDelete, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ButtonUp, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ButtonDown, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(6, 6, 6))
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(InfoText, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ButtonDelete, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ButtonAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ButtonUp, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ButtonDown, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(InfoText, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Appends a row with every cell null, which has no id and is not saved until it gets a
     * description.
     */
    private void ButtonAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ButtonAddActionPerformed
        DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();

        // add empty row to rating table
        Object[] obj = new Object[model.getColumnCount()];
        // addRow fires an insert event, which TableModelChangedListener ignores.
        model.addRow(obj);
    }//GEN-LAST:event_ButtonAddActionPerformed

    /**
     * Removes the selected criterion after confirmation, then saves the criteria and the current
     * stock's ratings without it.
     */
    private void ButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ButtonDeleteActionPerformed
        // Returns -1 when no row is selected; that case is handled right below.
        int selectedRow = RatingTable.getSelectedRow();

        if (selectedRow < 0) {
            return;
        }

        Object[] options = {" Delete Criteria ", "Cancel"};
        // Cancel is the default choice; closing the dialog returns -1, which counts as not
        // deleting.
        int n = JOptionPane.showOptionDialog(null,
                "Do you really want to delete this criteria? All ratings for this criteria will be lost.",
                "Caution",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

        // Index 0 is the " Delete Criteria " option.
        if (n == 0) {
            // The view row is converted to a model row because the table may be sorted or
            // filtered.
            int convertRowIndexToModel = RatingTable.convertRowIndexToModel(selectedRow);

            DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();
            model.removeRow(convertRowIndexToModel);

            // store category to file (without deleted entry)
            updateCategory();
            // The current stock's string loses the deleted id here; other stocks keep their pairs,
            // but calculateRating skips ids that are not in the criteria list.
            updateRating();
        }

    }//GEN-LAST:event_ButtonDeleteActionPerformed

    /**
     * Swaps the selected row with the one above it, then saves the new order.
     */
    private void ButtonUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ButtonUpActionPerformed
        int selectedRow = RatingTable.getSelectedRow();

        if (selectedRow < 0) {
            return;
        }

        // The move uses the model index, since the table may be sorted or filtered.
        int convertRowIndexToModel = RatingTable.convertRowIndexToModel(selectedRow);

        DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();
        // The decrement turns the index into the target position; for the first row it becomes -1
        // and nothing moves.
        if (--convertRowIndexToModel >= 0 && convertRowIndexToModel < model.getRowCount()) {
            model.moveRow(convertRowIndexToModel + 1, convertRowIndexToModel + 1, convertRowIndexToModel);

            // Example: selected model row 2 gives a target of 1, and moveRow(2, 2, 1) moves that
            // single row up. The selection is then set by view index minus one, which points at
            // the moved row when view and model order agree.
            RatingTable.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);

            // store category to file (with new order)
            updateCategory();

        }
    }//GEN-LAST:event_ButtonUpActionPerformed

    /**
     * Swaps the selected row with the one below it, then saves the new order.
     */
    private void ButtonDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ButtonDownActionPerformed
        int selectedRow = RatingTable.getSelectedRow();

        if (selectedRow < 0) {
            return;
        }

        int convertRowIndexToModel = RatingTable.convertRowIndexToModel(selectedRow);

        DefaultTableModel model = (DefaultTableModel) RatingTable.getModel();
        // The increment gives the target position; for the last row it equals the row count and
        // nothing moves.
        if (++convertRowIndexToModel >= 0 && convertRowIndexToModel < model.getRowCount()) {
            model.moveRow(convertRowIndexToModel - 1, convertRowIndexToModel - 1, convertRowIndexToModel);

            // Ratings need no rewrite after a move because they are keyed by criterion id, not by
            // row position.
            RatingTable.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);

            // store category to file (with new order)
            updateCategory();
        }
    }//GEN-LAST:event_ButtonDownActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton ButtonAdd;
    private javax.swing.JButton ButtonDelete;
    private javax.swing.JButton ButtonDown;
    private javax.swing.JButton ButtonUp;
    private javax.swing.JLabel InfoText;
    private org.jdesktop.swingx.JXTable RatingTable;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    // End of variables declaration//GEN-END:variables
    @Override
    public void componentOpened() {
        // load data
        loadRatings();

        // request the currently selected symbol
        CentralLookup.getDefault().generalFirePropertyChange("EVENT_REQUEST_A_SYMBOL_FROM_ACTIVE_ANALYSIS");

        // register event listener
        eventNewStockSelected.removeAndAttachListener();
        // The listeners are attached only after loadRatings, so their handlers find the lists
        // already loaded.
        eventRequestRating.removeAndAttachListener();
    }

    /**
     * Does nothing; componentOpened reloads the data and attaches the listeners again on the next
     * open.
     */
    @Override
    public void componentClosed() {
    }

    /**
     * Shows the ratings of the first stock-selection event found in the lookup; nothing happens
     * when the lookup holds none.
     */
    private class EventNewStockSelectedListener implements LookupListener {

        @Override
        public void resultChanged(LookupEvent le) {
            // Reads through the wrapper, so only EventNewStockSelected instances are returned.
            Collection<? extends EventNewStockSelected> allEvents = eventNewStockSelected.allInstances();

            if (!allEvents.isEmpty()) {
                EventNewStockSelected stock = allEvents.iterator().next();

                displayRating(stock.getSymbol());
            }
        }
    }

    /**
     * Recalculates and republishes the scores when a watchlist request event in the lookup has its
     * requestRating flag set.
     */
    private class EventWatchlistRequestsRatingListener implements LookupListener {

        @Override
        public void resultChanged(LookupEvent le) {
            Collection<? extends EventWatchlistRequestsRating> allRequestEvents = eventRequestRating.allInstances();

            if (!allRequestEvents.isEmpty()) {
                EventWatchlistRequestsRating event = allRequestEvents.iterator().next();

                // An event with the flag cleared is ignored.
                if (event.requestRating) {
                    calculateRating();
                }
            }
        }
    }

    /**
     * Reacts to three named property events, each checked on its own: reload the data, recompute
     * the scores, and store then recompute.
     */
    private class ModuleEventListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Rereads both files and redraws the table for the stock shown before.
            if (evt.getPropertyName().equals("EVENT_RELOAD_USER_DATA")) {
                loadRatings();
            }

            if (evt.getPropertyName().equals("EVENT_REQUEST_RATING_UPDATE")) {
                calculateRating();
            }

            // Same steps and order as the focus-lost save.
            if (evt.getPropertyName().equals("EVENT_STORE_RATING")) {
                updateCategory();
                updateRating();
                calculateRating();  // update rating display
            }
        }
    }

    /**
     * Only a version marker is written; no table, criteria or rating state goes into the
     * properties.
     */
    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    /**
     * Reads the version marker and discards it, so nothing is restored from the properties.
     */
    void readProperties(java.util.Properties p) {
        p.getProperty("version");
    }
}
