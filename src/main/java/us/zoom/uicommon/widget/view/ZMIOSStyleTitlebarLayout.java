/*
 * Adds nothing to LinearLayout: its children and orientation come from the layout it is inflated
 * in, through its only constructor, the two-argument one.
 */
package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A screen's title bar: back button, title and close button in a row.
 */
public class ZMIOSStyleTitlebarLayout extends LinearLayout {
    public ZMIOSStyleTitlebarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
