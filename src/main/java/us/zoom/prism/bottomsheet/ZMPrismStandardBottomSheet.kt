/*
 * Builds a vertical bottom sheet container that inflates a drag handle and a toolbar, and reacts
 * to a BottomSheetBehavior handed in through attachBehavior. On each state change it sends an
 * accessibility announcement. With expendedStyle 1 it also runs a short animation on expand that
 * flattens the top corners and swaps the handle for the toolbar, and it undoes that swap in every
 * other state. The corner shape it restores is captured from the background on the first global
 * layout where the background is a MaterialShapeDrawable, so both the animation and the restore
 * need that capture to have happened.
 */
package us.zoom.prism.bottomsheet

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import us.zoom.prism.dialog.ZMPrismFullScreenDialogToolbar
import us.zoom.proguard.BottomSheetBinding
import us.zoom.proguard.DefaultStateAnnouncement
import us.zoom.proguard.StateAnnouncement

class ZMPrismStandardBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    // Style 1 swaps the drag handle for the toolbar once the sheet is expanded.
    var expendedStyle: Int = 0
    /**
     * Stays null while the background is not a MaterialShapeDrawable, and then the corners are
     * neither animated nor restored.
     */
    private var shapeAppearanceModel: ShapeAppearanceModel? = null

    private var behavior: BottomSheetBehavior<out View>? = null

    /**
     * Supplies the texts that announceStateChange sends; replacing it changes only the wording,
     * not when announcements happen.
     */
    var stateAnnouncement: StateAnnouncement = DefaultStateAnnouncement(context)

    /**
     * When the service is unavailable this is null and no announcements are sent, nor while
     * accessibility is off.
     */
    private val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

    // The toolbar shown in place of the drag handle when the bottom sheet is expanded.
    val toolbar: ZMPrismFullScreenDialogToolbar

    // The drag handle view when the bottom sheet is collapsed.
    val dragHandleView: ZMPrismBottomSheetDragHandleView

    // The running expand animation, cancelled when the sheet leaves the expanded state.
    private var toolbarAnimator: ValueAnimator? = null

    /**
     * INVISIBLE rather than GONE keeps the handle's height in the layout, so hiding it does not
     * move the sheet's content.
     */
    var showDragHandleView: Boolean = true
        set(value) {
            field = value
            dragHandleView.visibility = if (value) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

    /**
     * Registered by attachBehavior. Every state is announced first, and only style 1 goes on to
     * the toolbar swap.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            announceStateChange(newState)
            if (expendedStyle != 1) {
                return
            }
            // Any state other than EXPANDED, including dragging and settling, reverts at once, so
            // starting to drag down from expanded brings the handle back.
            when(newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    animateToolbarTransition()
                }
                else -> {
                    // Its end listener still runs on cancel; the lines below then undo its swap.
                    toolbarAnimator?.cancel()
                    // Puts back the rounded corners that the update listener shrank toward zero.
                    if (background is MaterialShapeDrawable && shapeAppearanceModel != null) {
                        (background as MaterialShapeDrawable).shapeAppearanceModel = shapeAppearanceModel!!
                    }
                    dragHandleView.visibility = if (showDragHandleView) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                    toolbar.visibility = View.GONE
                }
            }
        }
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * Announce state changes for accessibility.
     */
    private fun announceStateChange(newState: Int) {
        accessibilityManager?.takeIf { it.isEnabled }?.let { manager ->
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            // Only these three states add text to the event.
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    event.text.add(stateAnnouncement.expandedAnnouncement())
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    event.text.add(stateAnnouncement.collapsedAnnouncement())
                }
                BottomSheetBehavior.STATE_HIDDEN -> {
                    event.text.add(stateAnnouncement.hiddenAnnouncement())
                }
            }
            manager.sendAccessibilityEvent(event)
        }
    }

    /**
     * Runs a 200 ms animation. At each frame it scales the top corner radii down by the animated
     * fraction and grows the handle's height toward the toolbar's height. At the end it hides the
     * handle, shows the toolbar and restores the handle height. For example, with a handle of 48
     * px, a toolbar of 56 px and corners of 16 px, the half-way frame gives a 52 px handle and 8
     * px corners.
     */
    private fun animateToolbarTransition() {
        val dragHandleViewHeight = dragHandleView.measuredHeight
        // Filled in by the first listener's onAnimationStart, because the toolbar is measured only
        // when the animation starts.
        var diff = 0
        val animator = ValueAnimator()
        // Kept so the callback can cancel it when the sheet leaves the expanded state.
        toolbarAnimator = animator
        val materialShapeDrawable = background as? MaterialShapeDrawable
        val appearanceModel = shapeAppearanceModel
        var topLeftRadius = 0f
        var topRightRadius = 0f
        // The corner sizes are resolved against the drawable's current bounds, so relative sizes
        // turn into pixel radii.
        if (appearanceModel != null && materialShapeDrawable != null) {
            topLeftRadius = appearanceModel.topLeftCornerSize.getCornerSize(
                RectF(materialShapeDrawable.bounds)
            )
            topRightRadius = appearanceModel.topRightCornerSize.getCornerSize(
                RectF(materialShapeDrawable.bounds)
            )
        }
        animator.apply {
            duration = 200L
            setFloatValues(0f, 1f)
            addUpdateListener { animation ->
                materialShapeDrawable?.let { shape ->
                    appearanceModel?.let { model ->
                        val currentTopLeft = topLeftRadius * (1f - animation.animatedFraction)
                        val currentTopRight = topRightRadius * (1f - animation.animatedFraction)
                        shape.shapeAppearanceModel = model.toBuilder()
                            .setTopLeftCornerSize(currentTopLeft)
                            .setTopRightCornerSize(currentTopRight).build()
                    }
                }
                val layoutParams = dragHandleView.layoutParams
                // With a height of 48, a diff of 8 and a fraction of 0.25, this gives (48 +
                // 2).toInt() = 50.
                layoutParams.height = (dragHandleViewHeight + diff * animation.animatedFraction).toInt()
                dragHandleView.layoutParams = layoutParams
                // Keeps the handle blank while its slot grows, so only empty space widens before
                // the toolbar appears.
                dragHandleView.visibility = View.INVISIBLE
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // A spec of 0 is UNSPECIFIED in both directions, so this yields the toolbar's
                    // natural height even while it is GONE.
                    toolbar.measure(0, 0)
                    diff = toolbar.measuredHeight - dragHandleViewHeight
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Resetting the height keeps the next expand starting from the original handle
                // size instead of the grown one.
                override fun onAnimationEnd(animation: Animator) {
                    dragHandleView.visibility = View.GONE
                    toolbar.visibility = View.VISIBLE
                    val layoutParams = dragHandleView.layoutParams
                    layoutParams.height = dragHandleViewHeight
                    dragHandleView.layoutParams = layoutParams
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
    }

    /**
     * Until this is called, no announcements are sent and no toolbar swap happens.
     */
    fun <T : View> attachBehavior(behavior: BottomSheetBehavior<T>) {
        this.behavior = behavior
        behavior.addBottomSheetCallback(bottomSheetCallback)
    }


    init {
        // Inflate the layout
        orientation = VERTICAL
        // Inflates the handle and toolbar straight into this layout as its children.
        val binding = BottomSheetBinding.inflate(LayoutInflater.from(context), this)
        toolbar = binding.toolBar
        toolbar.btnConfirm.visibility = GONE
        dragHandleView = binding.dragHandleView

        dragHandleView.visibility = if (showDragHandleView) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        // Waits for a layout because the background may be set after construction. Once the model
        // is captured, the listener stays registered but does nothing.
        viewTreeObserver.addOnGlobalLayoutListener {
            if (shapeAppearanceModel == null) {
                val materialShapeDrawable = background as? MaterialShapeDrawable
                if (materialShapeDrawable != null) {
                    shapeAppearanceModel = materialShapeDrawable.shapeAppearanceModel
                }
            }
        }

        // The container itself is left out for accessibility services, and state changes reach
        // them through announceStateChange.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    /**
     * Returning true consumes every touch, so touches on the sheet never fall through to views
     * behind it. The call to super still runs its normal handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        return true
    }
}
