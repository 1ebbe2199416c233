/*
 * The program's common button.
 */
package org.dalbevo.utils;

import javax.swing.JButton;

public class MyButton extends JButton {
}
