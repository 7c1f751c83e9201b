package us.zoom.proguard;

/** Marker of the listeners the SDK's callback hubs hand events to. */
public interface IListener {
}
