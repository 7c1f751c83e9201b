package us.zoom.proguard;

/** What the login service knows of the current sign-in. */
public class LoginInfo {
}
