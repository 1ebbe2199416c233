/*
 * The program's common combo box of strings, editable or a plain choice list.
 */
package org.dalbevo.utils;

import javax.swing.JComboBox;

public class MyComboBox extends JComboBox<String> {

    public MyComboBox(boolean editable) {
        setEditable(editable);
    }
}
