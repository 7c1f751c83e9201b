package us.zoom.proguard;

/**
 * A screen from which the remind-me sheet may be opened.
 */
public interface RemindMeHost {
}
