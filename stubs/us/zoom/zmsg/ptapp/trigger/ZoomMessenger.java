// Stands in for the messaging engine's messenger: no engine runs here, so it is connected only when a caller says so.
package us.zoom.zmsg.ptapp.trigger;

public class ZoomMessenger {
    private boolean connectionGood;

    public boolean isConnectionGood() {
        return connectionGood;
    }

    public void setConnectionGood(boolean connectionGood) {
        this.connectionGood = connectionGood;
    }
}
