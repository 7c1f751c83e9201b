/*
 * Holds listeners in a copy-on-write list, and getAll returns a snapshot array to walk.
 */
package us.zoom.proguard;

import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners registered with a callback hub, safe to walk while one of them unregisters. */
public class ListenerList {
    private final CopyOnWriteArrayList<IListener> mListeners = new CopyOnWriteArrayList<>();

    public void add(IListener listener) {
        // A listener that is already present is not added a second time.
        mListeners.addIfAbsent(listener);
    }

    public void remove(IListener listener) {
        mListeners.remove(listener);
    }

    public IListener[] getAll() {
        return mListeners.toArray(new IListener[0]);
    }
}
