/*
 * Published by a watchlist that wants the rating scores sent again.
 */
package org.dalbevo.centrallookup;

public class EventWatchlistRequestsRating {

    public boolean requestRating;
}
