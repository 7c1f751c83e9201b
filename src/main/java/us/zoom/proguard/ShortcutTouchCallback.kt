/*
 * Handed to an ItemTouchHelper, which asks it which gestures are allowed and reports drags and
 * swipes. This callback turns those reports into adapter positions for the single listener set by
 * setOnItemSwipeListener. While no listener is set, moves are refused and swipes are ignored.
 */
package us.zoom.proguard

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the rows of a list be dragged up and down (and swiped sideways when enabled), and tells its listener.
 */
class ShortcutTouchCallback(
    private val longPressDragEnabled: Boolean,
    private val itemViewSwipeEnabled: Boolean
) : ItemTouchHelper.Callback() {
    private var listener: OnItemSwipeListener? = null

    fun setOnItemSwipeListener(listener: OnItemSwipeListener?) {
        this.listener = listener
    }

    override fun isLongPressDragEnabled(): Boolean = longPressDragEnabled

    override fun isItemViewSwipeEnabled(): Boolean = itemViewSwipeEnabled

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Vertical drag is always allowed. With swipe off, the swipe flags are 0, so no sideways
        // swipe ever starts.
        val swipeFlags = if (itemViewSwipeEnabled) ItemTouchHelper.START or ItemTouchHelper.END else 0
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning false, as happens with no listener, tells ItemTouchHelper the row did not move
        // to the target position.
        return listener?.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition) ?: false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener?.onItemSwiped(viewHolder.bindingAdapterPosition)
    }

    interface OnItemSwipeListener {
        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

        fun onItemSwiped(position: Int)
    }
}
