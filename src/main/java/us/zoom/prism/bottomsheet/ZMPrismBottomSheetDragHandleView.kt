package us.zoom.prism.bottomsheet

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import us.zoom.prism.R
import us.zoom.proguard.ViewBackgroundHelper
import us.zoom.proguard.ViewImageHelper

/**
 * With no style argument, the theme attribute ZMPrismBottomSheetDragHandleStyle supplies defaults,
 * and both helpers receive the same defStyleAttr.
 */
class ZMPrismBottomSheetDragHandleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismBottomSheetDragHandleStyle
) : BottomSheetDragHandleView(context, attrs, defStyleAttr) {

    // Helper class for handling background properties
    private val backgroundHelper: ViewBackgroundHelper = ViewBackgroundHelper(this)
    // Helper class for handling image properties
    private val imageHelper: ViewImageHelper = ViewImageHelper(this)

    /**
     * This runs after the helper properties above are initialized, because Kotlin runs
     * initializers and init blocks in declaration order.
     */
    init {
        // Apply background attributes using the helper class
        backgroundHelper.applyAttributes(attrs, defStyleAttr)
        // Apply image attributes using the helper class
        imageHelper.applyAttributes(attrs, defStyleAttr)
    }

    override fun setBackgroundResource(resId: Int) {
        // Set background resource using the helper class
        backgroundHelper.setBackgroundRes(resId)
    }

    override fun setImageResource(@DrawableRes resId: Int) {
        // Set image resource using the helper class
        imageHelper.setImageRes(resId)
    }
}
