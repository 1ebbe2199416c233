/*
 * Edits a table's comment cells through a popup dialog rather than in the cell itself. Pressing
 * the mouse on the given text field loads its text into one shared, non-modal CommentInputDialog
 * and shows it beside the field. When the dialog loses focus it hides. It copies its text back
 * only if Apply marked it modified, stops editing so the table reads the field, and then raises
 * EVENT_STORE_RATING.
 */
package org.dalbevo.rating;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.dalbevo.centrallookup.CentralLookup;

public class CommentCellEditor extends AbstractCellEditor implements TableCellEditor {

    private JTextField note;
    private CommentInputDialog dialog = new CommentInputDialog(new JFrame(), false);
    protected static final String EDIT = "edit";

    CommentCellEditor(JTextField labelNote) {
        dialog.addWindowFocusListener(new MyFocusLostListener());
        labelNote.setForeground(Color.WHITE);
        labelNote.addMouseListener(new MyCellClickedMouseListener());
        note = labelNote;
    }

    @Override
    public Object getCellEditorValue() {
        return note.getText();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object cellValue, boolean isSelected, int row, int column) {
        String value = (String) cellValue;
        note.setText(value);
        return note;
    }

    private class MyFocusLostListener implements WindowFocusListener {

        @Override
        public void windowGainedFocus(WindowEvent we) {
            //nothing to do
        }

        @Override
        public void windowLostFocus(WindowEvent we) {
            dialog.setVisible(false);
            // The text must be in the field before fireEditingStopped, because the table then
            // reads the value through getCellEditorValue; a dialog closed by Cancel or by clicking
            // away leaves the old text.
            if (dialog.wasModified()) note.setText(dialog.getText());
            fireEditingStopped();
            if (dialog.wasModified()) CentralLookup.getDefault().generalFirePropertyChange("EVENT_STORE_RATING");
        }
    }

    private class MyCellClickedMouseListener implements MouseListener  {

        public MyCellClickedMouseListener () {

        }

        @Override
        public void mouseClicked(MouseEvent me) {
           //nothing to do
        }

        @Override
        public void mousePressed(MouseEvent me) {
            dialog.setText(note.getText());
            Point pos = note.getLocationOnScreen();
            // If the dialog fits to the right of the field, there is no shift; otherwise it moves
            // left so its right edge meets the screen edge. For example, a 1920 screen with the
            // field at x 1800 leaves 120 free, so a 228-wide dialog shifts 108.
            Double w = Toolkit.getDefaultToolkit().getScreenSize().getWidth() - pos.getX();
            if (w > dialog.getWidth()) w= 0.0;
            else w = dialog.getWidth() - w;
            // With more room below the field than the dialog's height, it opens just under the
            // field (h is minus the field height); otherwise it moves up so its bottom sits one
            // field height above the screen bottom.
            Double h = Toolkit.getDefaultToolkit().getScreenSize().getHeight() - pos.getY() - note.getHeight();
            if (h> dialog.getHeight()) h= -(double) note.getHeight();
            else h = dialog.getHeight() - h;
            pos.translate(-w.intValue(), -h.intValue());
            dialog.setLocation(pos);
            dialog.setVisible(true);
            dialog.requestFocus();
        }

        @Override
        public void mouseReleased(MouseEvent me) {
            //nothing to do
        }

        @Override
        public void mouseEntered(MouseEvent me) {
            //nothing to do
        }

        @Override
        public void mouseExited(MouseEvent me) {
            //nothing to do
        }
    }
}
