/*
 * Behaves exactly as AppCompatTextView does; only the two-argument constructor exists, so it is
 * created from layout XML.
 */
package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for titles.
 */
public class ZMDynTextSizeTextView extends AppCompatTextView {
    public ZMDynTextSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
