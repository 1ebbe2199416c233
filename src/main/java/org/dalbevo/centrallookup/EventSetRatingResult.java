/*
 * The rating score of one stock.
 */
package org.dalbevo.centrallookup;

/**
 * One stock's score, keyed by ticker and exchange, set once in the constructor; rate is a boxed
 * Double, so null is accepted.
 */
public class EventSetRatingResult {

    private final String ticker;
    private final String exchange;
    private final Double rate;

    public EventSetRatingResult(String ticker, String exchange, Double rate) {
        this.ticker = ticker;
        this.exchange = exchange;
        this.rate = rate;
    }

    public String getTicker() {
        return ticker;
    }

    public String getExchange() {
        return exchange;
    }

    public Double getRate() {
        return rate;
    }
}
