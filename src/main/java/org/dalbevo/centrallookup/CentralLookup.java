/*
 * The program-wide channel between windows: one shared lookup whose content windows publish and
 * listen to, and named events for everything that carries no object.
 */
package org.dalbevo.centrallookup;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * The one shared instance is built eagerly and only reachable through getDefault, so every window
 * publishes to and listens on the same content and the same named events.
 */
public class CentralLookup extends AbstractLookup {

    /**
     * The constructor keeps this InstanceContent, so add and removeAll change exactly what
     * lookupResult listeners see.
     */
    private static final CentralLookup DEFAULT = new CentralLookup(new InstanceContent());

    private final InstanceContent content;
    private final PropertyChangeSupport events = new PropertyChangeSupport(this);

    private CentralLookup(InstanceContent content) {
        super(content);
        this.content = content;
    }

    public static CentralLookup getDefault() {
        return DEFAULT;
    }

    public void add(Object instance) {
        content.add(instance);
    }

    /**
     * Callers run this before add, so a listener sees only the newest object of a type, never a
     * stale one beside it.
     */
    public void removeAll(Class<?> type) {
        for (Object instance : lookupAll(type)) {
            content.remove(instance);
        }
    }

    public void generalAddPropertyChangeListener(PropertyChangeListener listener) {
        events.addPropertyChangeListener(listener);
    }

    /**
     * With old and new values both null, PropertyChangeSupport fires on every call, even when the
     * same name is sent twice.
     */
    public void generalFirePropertyChange(String event) {
        events.firePropertyChange(event, null, null);
    }
}
