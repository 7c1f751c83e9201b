package us.zoom.proguard;

/**
 * The navigation context of a messenger screen, handed on to the checks and items built for it.
 */
public class NavContext {
}
