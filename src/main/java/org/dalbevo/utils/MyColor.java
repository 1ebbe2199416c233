/*
 * The program's shared colours.
 */
package org.dalbevo.utils;

import java.awt.Color;

public class MyColor {

    /**
     * The rating table test expects myGREENback, myYELLOW and myLIGHTRED as the backgrounds of
     * Good, Mediocre and Bad.
     */
    public static final Color myLIGHTBLUE = new Color(232, 240, 255);
    public static final Color myGREENback = new Color(198, 239, 206);
    public static final Color myYELLOW = new Color(255, 235, 156);
    public static final Color myLIGHTRED = new Color(255, 199, 206);
}
