/*
 * The two context session kinds: the main meeting or a breakout room.
 */
package com.belrozo.videobox.conference.context;

/** The kinds of in-meeting context session a screen can open. */
public enum ZmContextGroupSessionType {
    MAIN_MEETING,
    BREAKOUT_ROOM
}
