// Stand-in for the native engine's listener handle: the Java face of a native callback object. The
// native side is not here, so init() takes whatever handle the subclass's nativeInit() gives.
package com.belrozo.videobox.sip.server;

import us.zoom.proguard.IListener;
import us.zoom.proguard.ListenerList;

public abstract class ListenerHandle {
    protected long mNativeHandler;
    protected final ListenerList mListenerList = new ListenerList();

    protected abstract long nativeInit();

    protected abstract void nativeUninit();

    public boolean initialized() {
        return mNativeHandler != 0;
    }

    public long init() {
        mNativeHandler = nativeInit();
        return mNativeHandler;
    }

    public void addListener(IListener listener) {
        mListenerList.add(listener);
    }

    public void removeListener(IListener listener) {
        mListenerList.remove(listener);
    }
}
