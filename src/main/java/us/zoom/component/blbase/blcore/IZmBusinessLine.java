/*
 * Names each business line and the process suffix it runs under; Meeting is the only constant, so
 * it has ordinal 0 and the suffix "meeting".
 */
package us.zoom.component.blbase.blcore;

import androidx.annotation.NonNull;

/** The app's business lines; the ordinal is the business-line id. */
public enum IZmBusinessLine {
    /**
     * Adding or reordering constants shifts the ordinals that serve as ids.
     */
    Meeting("meeting");

    @NonNull
    private final String mProcessExtName;

    IZmBusinessLine(@NonNull String processExtName) {
        mProcessExtName = processExtName;
    }

    /** The suffix of the process the business line runs in when it has its own: {@code <package>:<suffix>}. */
    @NonNull
    public String getProcessExtName() {
        return mProcessExtName;
    }
}
