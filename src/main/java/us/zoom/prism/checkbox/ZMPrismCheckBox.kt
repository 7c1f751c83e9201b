/*
 * A checkbox built on MaterialCheckBox that passes background and text-appearance handling to two
 * helpers. Both helpers read the view's XML attributes once at construction, using
 * R.attr.ZMPrismCheckBoxStyle as the default style attribute. Later background changes go only to
 * the background helper. Text appearance changes run the platform version first and then the
 * helper.
 */
package us.zoom.prism.checkbox

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.checkbox.MaterialCheckBox
import us.zoom.prism.R
import us.zoom.proguard.CheckBoxTextAppearanceHelper
import us.zoom.proguard.ViewBackgroundHelper

open class ZMPrismCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismCheckBoxStyle
) : MaterialCheckBox(context, attrs, defStyleAttr) {

    /**
     * Property initializers run in declaration order before the init block, so both helpers
     * already exist when loadAttributes is called.
     */
    private val backgroundHelper = ViewBackgroundHelper(this)
    private val textAppearanceHelper = CheckBoxTextAppearanceHelper(this)

    companion object {
        const val SIZE_SMALL = 0
        const val SIZE_MEDIUM = 1
        const val SIZE_LARGE = 2
    }

    init {
        backgroundHelper.loadAttributes(attrs = attrs, defStyleAttr = defStyleAttr)
        textAppearanceHelper.loadAttributes(attrs = attrs, defStyleAttr = defStyleAttr)
    }

    override fun setBackgroundResource(resId: Int) {
        // Handled entirely by the helper; the platform implementation is not called.
        backgroundHelper.setBackgroundResource(resId)
    }

    override fun setTextAppearance(resId: Int) {
        // The platform applies the style first, so the helper's own handling runs last and takes
        // effect over it.
        super.setTextAppearance(resId)
        textAppearanceHelper.setTextAppearance(resId)
    }

}
