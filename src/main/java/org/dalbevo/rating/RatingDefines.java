/*
 * Names the columns of the rating table. Each constant's toString is the column name in the
 * table model, which getColumnByName compares against.
 */
package org.dalbevo.rating;

public class RatingDefines {

    public enum ColumnHeaders {

        CRITERIA_DESC("Criteria Description"),
        CRITERIA("Criteria"),
        UNIT("Unit"),
        COMMENT("Note"),
        RATING("Rating"),
        ID("Id");

        private final String name;

        ColumnHeaders(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
