/*
 * One key, toolbar visibility, for looking up meeting live data.
 */
package com.belrozo.videobox.conference.viewmodel.livedata

/** The meeting screen's live data. */
enum class ZmConfLiveDataType {
    ON_TOOLBAR_VISIBILITY
}
