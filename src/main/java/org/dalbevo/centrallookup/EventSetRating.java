/*
 * The current rating score of every rated stock.
 */
package org.dalbevo.centrallookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-stock scores in the order they were added; getResults hands out the backing list
 * itself, so changes through it reach this event.
 */
public class EventSetRating {

    private final List<EventSetRatingResult> results = new ArrayList<>();

    public void add(EventSetRatingResult result) {
        results.add(result);
    }

    public int size() {
        return results.size();
    }

    public List<EventSetRatingResult> getResults() {
        return results;
    }
}
