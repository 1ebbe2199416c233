/*
 * Published when a window selects a market symbol.
 */
package org.dalbevo.centrallookup;

import org.dalbevo.database.MarketSymbol;

public class EventNewStockSelected {

    private final MarketSymbol symbol;

    public EventNewStockSelected(MarketSymbol symbol) {
        this.symbol = symbol;
    }

    public MarketSymbol getSymbol() {
        return symbol;
    }
}
