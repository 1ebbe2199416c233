/*
 * Starts the Rating window outside the NetBeans Platform and stands in for the program's other
 * windows: each stock typed on standard input is selected as an analysis window selects it, and
 * the published scores are printed as a watchlist shows them.
 */
package org.dalbevo.rating.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.SwingUtilities;

import org.dalbevo.centrallookup.CentralLookup;
import org.dalbevo.centrallookup.EventNewStockSelected;
import org.dalbevo.centrallookup.EventSetRating;
import org.dalbevo.centrallookup.EventSetRatingResult;
import org.dalbevo.database.MarketSymbol;
import org.dalbevo.rating.RatingTopComponent;
import org.openide.util.Lookup;

public class RatingExample {

    public static void main(String[] args) throws Exception {
        // The score listener is attached before the window is created, so nothing the window
        // publishes after that point is missed.
        Lookup.Result<EventSetRating> scores = CentralLookup.getDefault().lookupResult(EventSetRating.class);
        scores.addLookupListener(event -> {
            // Prints every result of every EventSetRating in the lookup, one line per stock, as
            // ticker, exchange and rate.
            for (EventSetRating rating : scores.allInstances()) {
                for (EventSetRatingResult result : rating.getResults()) {
                    System.out.println(result.getTicker() + " " + result.getExchange() + " " + result.getRate());
                }
            }
        });

        // The window is built on the event dispatch thread as Swing requires, and invokeAndWait
        // holds back input reading until it is open.
        SwingUtilities.invokeAndWait(() -> {
            RatingTopComponent window = new RatingTopComponent();
            window.open();
            window.requestActive();
        });

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // The limit of four keeps spaces in the display name: "stock SAP XETRA SAP SE" gives
            // SAP, XETRA and "SAP SE".
            String[] words = line.trim().split("\\s+", 4);
            // An "index" line builds a symbol with stock false, which the window treats as no
            // stock selected.
            if (words.length == 4 && (words[0].equals("stock") || words[0].equals("index"))) {
                MarketSymbol symbol = new MarketSymbol(words[1], words[2], words[0].equals("stock"), words[3]);
                SwingUtilities.invokeAndWait(() -> {
                    // The old selection is removed first, so the lookup holds a single
                    // EventNewStockSelected at any time.
                    CentralLookup.getDefault().removeAll(EventNewStockSelected.class);
                    CentralLookup.getDefault().add(new EventNewStockSelected(symbol));
                });
            } else {
                System.out.println("usage: stock|index TICKER EXCHANGE NAME...");
            }
        }
        // The open Swing window keeps the event thread running, so end of input must end the
        // program explicitly.
        System.exit(0);
    }
}
