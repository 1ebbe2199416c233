/*
 * A market symbol: a ticker on an exchange, either a stock or another instrument such as an index.
 */
package org.dalbevo.database;

public class MarketSymbol {

    private final String symbolName;
    private final String exchange;
    private final boolean stock;
    private final String stockDisplayName;

    public MarketSymbol(String symbolName, String exchange, boolean stock, String stockDisplayName) {
        this.symbolName = symbolName;
        this.exchange = exchange;
        this.stock = stock;
        this.stockDisplayName = stockDisplayName;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public String getExchange() {
        return exchange;
    }

    public boolean isStock() {
        return stock;
    }

    public String getStockDisplayName() {
        return stockDisplayName;
    }
}
