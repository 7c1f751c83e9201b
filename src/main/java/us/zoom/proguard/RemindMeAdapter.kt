/*
 * Shows each reminder choice as one TextView row. The host finds the tapped choice by reading the
 * row's tag and passing it to getItem.
 */
package us.zoom.proguard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import us.zoom.videomeetings.R

/** The remind-me choices; a tapped row reaches the listener with its position as tag. */
class RemindMeAdapter(
    private val items: MutableList<RemindMeItem>,
    private val listener: View.OnClickListener
) : RecyclerView.Adapter<RemindMeAdapter.ViewHolder>() {

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    fun getItem(position: Int): RemindMeItem = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.zm_remind_me_item, parent, false)
        // One listener serves every row, so the tag is the only way to tell rows apart.
        view.setOnClickListener(listener)
        // The layout's root must itself be a TextView, or this cast throws.
        return ViewHolder(view as TextView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = items[position].title
        // Holders are reused, so every bind sets the tag to the row's current position.
        holder.title.tag = position
    }
}
