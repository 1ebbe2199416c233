/*
 * Listens to the central lookup's result for one class on behalf of a window.
 */
package org.dalbevo.centrallookup;

import java.util.Collection;

import org.openide.util.Lookup;
import org.openide.util.LookupListener;

public class CentralLookupListener<T> {

    private final LookupListener listener;
    private final Lookup.Result<T> result;

    public CentralLookupListener(LookupListener listener, Class<T> type) {
        this.listener = listener;
        result = CentralLookup.getDefault().lookupResult(type);
    }

    public Collection<? extends T> allInstances() {
        return result.allInstances();
    }

    /**
     * Attaches the listener once, however often this is called.
     */
    public void removeAndAttachListener() {
        result.removeLookupListener(listener);
        result.addLookupListener(listener);
    }
}
