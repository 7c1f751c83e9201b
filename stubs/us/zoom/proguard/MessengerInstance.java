// Stands in for the messaging engine's instance: it holds the messenger a caller gives it (none until then, as when signed out).
package us.zoom.proguard;

import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

public final class MessengerInstance {
    private static final MessengerInstance INSTANCE = new MessengerInstance();

    private ZoomMessenger zoomMessenger;

    public static MessengerInstance getInstance() {
        return INSTANCE;
    }

    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }

    public void setZoomMessenger(ZoomMessenger zoomMessenger) {
        this.zoomMessenger = zoomMessenger;
    }
}
