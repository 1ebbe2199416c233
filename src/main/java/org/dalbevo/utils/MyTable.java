/*
 * The program's common table.
 */
package org.dalbevo.utils;

import org.jdesktop.swingx.JXTable;

public class MyTable extends JXTable {
}
