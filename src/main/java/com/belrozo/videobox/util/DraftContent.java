/*
 * A draft's body held in one public text field, null until set.
 */
package com.belrozo.videobox.util;

/**
 * The content of a draft as the engine stores it (JSON).
 */
public class DraftContent {
    public String text;
}
