/*
 * Turns a component's tool tip into a balloon below it, shown while the mouse rests on the
 * component.
 */
package org.dalbevo.utils.balloontip;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.styles.EdgedBalloonStyle;
import net.java.balloontip.utils.ToolTipUtils;

public class MyBalloonTipFactory {

    public static void setToolTipBottomCenter(JComponent component, String text) {
        setToolTip(component, text, BalloonTip.Orientation.LEFT_BELOW);
    }

    public static void setToolTipBottomLeft(JComponent component, String text) {
        setToolTip(component, text, BalloonTip.Orientation.RIGHT_BELOW);
    }

    /**
     * The two public methods differ only in orientation; the balloon hangs from the component's
     * south edge, offset by 15 and 10, with no close button, and balloonToToolTip makes it appear
     * after 500 ms and hide after 5000 ms.
     */
    private static void setToolTip(JComponent component, String text, BalloonTip.Orientation orientation) {
        BalloonTip balloon = new BalloonTip(component, new JLabel(text), new EdgedBalloonStyle(Color.WHITE, Color.GRAY),
                orientation, BalloonTip.AttachLocation.SOUTH, 15, 10, false);
        ToolTipUtils.balloonToToolTip(balloon, 500, 5000);
    }
}
