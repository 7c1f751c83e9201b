/*
 * Shows and reorders the customize-shortcuts rows from a private mutable copy of the list. A tap
 * on a row's check box and a press on its drag handle go to the listener as ACTION_TOGGLE or
 * ACTION_DRAG. ItemTouchHelper reports moves and swipes through onItemMove and onItemSwiped.
 */
package us.zoom.proguard

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import us.zoom.videomeetings.R
import us.zoom.zmsg.view.adapter.composeBox.vos.LocalShortcutsOptItems
import java.util.Collections

/**
 * The rows of the customize-shortcuts list: each shortcut with its icon, an on/off box and a drag handle.
 */
class ComposeShortcutsAdapter(private val context: Context, private val itemTouchHelper: ItemTouchHelper) :
    RecyclerView.Adapter<ComposeShortcutsAdapter.ShortcutViewHolder>(), ShortcutTouchCallback.OnItemSwipeListener {
    private var items: MutableList<ComposeShortcutOption> = mutableListOf()
    private var listener: OnShortcutOptActionListener? = null

    var shortcuts: List<ComposeShortcutOption>
        get() = items
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // Copies the list so drag reordering changes only the adapter's own copy; the getter
            // returns that live list in its current order.
            items = value.toMutableList()
            notifyDataSetChanged()
        }

    fun setOnShortcutOptActionListener(listener: OnShortcutOptActionListener?) {
        this.listener = listener
    }

    fun setOptionChecked(holder: ShortcutViewHolder, option: ComposeShortcutOption, checked: Boolean, position: Int) {
        // Updates the model and the bound check box together, so the row shows the new state
        // without a rebind.
        option.isChecked = checked
        holder.checkBox.isChecked = checked
    }

    fun startDrag(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(holder)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Swaps the two entries, which keeps the right order when moves arrive one row apart:
        // [A,B,C] moved from 0 to 1 becomes [B,A,C].
        Collections.swap(items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemSwiped(position: Int) {
        // Rebinding redraws the row from its unchanged option, so a swiped row comes back instead
        // of being removed.
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutViewHolder {
        return ShortcutViewHolder(LayoutInflater.from(context).inflate(R.layout.zm_compose_shortcut_item, parent, false))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int) {
        val option = items[position]
        val local = LocalShortcutsOptItems.fromId(option.shortcut.type)?.optItem
        holder.itemView.visibility = option.visibility
        // A hidden row also gets zero height, so it takes no space in the list.
        holder.itemView.layoutParams.height = if (option.visibility == View.VISIBLE) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        // A shortcut unknown to LocalShortcutsOptItems, or one without a label, shows its raw
        // shortcut id.
        holder.checkBox.text = if (local != null && local.labelRes != 0) context.getString(local.labelRes) else option.shortcut.item.shortcutId
        holder.checkBox.isChecked = option.isChecked
        // Otherwise the icon is cleared, since a recycled holder still has the previous row's
        // image.
        if (local != null && local.iconRes != 0) holder.icon.setImageResource(local.iconRes) else holder.icon.setImageDrawable(null)
        // bindingAdapterPosition is read at click time because drags move rows without rebinding
        // them.
        holder.checkBox.setOnClickListener { listener?.onAction(holder, option, ACTION_TOGGLE, holder.bindingAdapterPosition) }
        holder.dragHandle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                listener?.onAction(holder, option, ACTION_DRAG, holder.bindingAdapterPosition)
            }
            // Returning false leaves the touch to the handle's normal handling.
            false
        }
    }

    class ShortcutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = ViewCompat.requireViewById(itemView, R.id.shortcutIcon)
        val checkBox: CheckBox = ViewCompat.requireViewById(itemView, R.id.shortcutCheckBox)
        /**
         * requireViewById throws if the layout lacks one of these ids.
         */
        val dragHandle: View = ViewCompat.requireViewById(itemView, R.id.shortcutDragHandle)
    }

    companion object {
        const val ACTION_DRAG = 1
        const val ACTION_TOGGLE = 3
    }
}
