/*
 * Gives a message titlebar view a data helper built once per instance around the view itself, and
 * lets callers register an update listener on that helper.
 */
package com.belrozo.videobox.view.mm.message.messageHeader

import android.content.Context
import android.util.AttributeSet

import us.zoom.proguard.MMMessageDataPresenter
import us.zoom.proguard.MsgDataHelper
import us.zoom.proguard.OnMsgInfoViewUpdatedListener

abstract class AbsDynamicMsgMetaInfoView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int) : AbsMessageTitlebar(context, attrs, defStyleAttr) {

    private val dataHelper: MsgDataHelper = MMMessageDataPresenter(this)

    override fun getDataHelper(): MsgDataHelper {
        return dataHelper
    }

    override fun getLayoutResource(): Int {
        return 0
    }

    open fun setOnTitlebarUpdatedListener(onMsgInfoViewUpdatedListener: OnMsgInfoViewUpdatedListener) {
        val currentDataHelper: MsgDataHelper = getDataHelper()
        // If a subclass overrides getDataHelper with a helper of another type, this check fails
        // and the listener is silently not registered.
        if (currentDataHelper is MMMessageDataPresenter) {
            (getDataHelper() as MMMessageDataPresenter).setOnMsgInfoViewUpdatedListener(onMsgInfoViewUpdatedListener)
        }
    }
}
