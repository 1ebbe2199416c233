/*
 * Renders a cell's text with an icon beside it, as a hint that pressing the cell opens an editor.
 */
package org.dalbevo.utils;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

public class MyTriggeredTableCellRenderer extends DefaultTableCellRenderer {

    public MyTriggeredTableCellRenderer(ImageIcon icon) {
        setIcon(icon);
    }
}
