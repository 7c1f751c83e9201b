// Stand-in for the messaging engine's thread data callback sink (the engine calls it from native code in the real program):
// hands each callback to the listeners added.
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public class ThreadDataUI {
    private final List<SimpleThreadDataUIListener> listeners = new ArrayList<>();

    public void addListener(SimpleThreadDataUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SimpleThreadDataUIListener listener) {
        listeners.remove(listener);
    }

    public void OnGetThreadData(IMProtos.ThreadDataResult result) {
        for (SimpleThreadDataUIListener l : new ArrayList<>(listeners)) {
            l.OnGetThreadData(result);
        }
    }

    public static class SimpleThreadDataUIListener {
        public void OnGetThreadData(IMProtos.ThreadDataResult result) {
        }
    }
}
