package us.zoom.module.api.sign.model;

/** A signed-in account, as the login service hands it out. */
public class UserAccount {
}
