/*
 * Supplies localized user-interface strings by looking up fixed keys in this package's resource
 * bundle through NbBundle, one static accessor per key.
 */
package org.dalbevo.rating;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_RatingAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RatingAction");
    }

    static String CTL_RatingTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_RatingTopComponent");
    }

    static String HINT_RatingTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_RatingTopComponent");
    }

    private Bundle() {
    }
}
