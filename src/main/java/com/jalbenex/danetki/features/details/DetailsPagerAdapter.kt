/*
 * Shows the feed of danetki, one page per id, each observing its danetka from DetailsViewModel
 * through the activity's lifecycle. Binding a page starts observation, and recycling or rebinding
 * stops it. Each change redraws the title, info, description, answer and favorite box. Taps on the
 * answer button and the checkbox go back to the view model, whose save reaches the page again as a
 * new value. Only the page at the opening position gets the transition names.
 */
package com.jalbenex.danetki.features.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jalbenex.danetki.R
import com.jalbenex.danetki.common.adapter.describe
import com.jalbenex.danetki.common.visible
import com.jalbenex.danetki.model.DanetkaWithInfo
import kotlinx.android.synthetic.main.page_details.view.*

/**
 * One page a danetka id. The page opened first (at position) carries the shared elements of the
 * list's row.
 */
class DetailsPagerAdapter(
        private val activity: DetailsFeedActivity,
        private val ids: List<String>,
        private val position: Int
) : RecyclerView.Adapter<DetailsPagerAdapter.Page>() {

    override fun getItemCount() = ids.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Page(LayoutInflater.from(parent.context).inflate(R.layout.page_details, parent, false))

    // For example, with position 2 only the page bound at 2 gets the names; others bound later get
    // null.
    override fun onBindViewHolder(holder: Page, position: Int) = holder.bind(ids[position], position == this.position)

    // Stops observing before the holder is reused for another id.
    override fun onViewRecycled(holder: Page) = holder.unbind()

    inner class Page(view: View) : RecyclerView.ViewHolder(view), Observer<DanetkaWithInfo> {

        private var danetka: LiveData<DanetkaWithInfo>? = null

        fun bind(id: String, shared: Boolean) {
            // A reused holder still observes its previous LiveData; without this, both ids would
            // draw into the same views.
            unbind()
            // Names are cleared on other pages so that at most one view in the feed holds each
            // name.
            itemView.title.transitionName = if (shared) "title" else null
            itemView.info.transitionName = if (shared) "info" else null
            // Each bind asks for a new query LiveData, tied to the activity, so observation also
            // ends when the activity is destroyed.
            danetka = activity.viewModel.danetka(id).also { it.observe(activity, this) }
        }

        fun unbind() {
            danetka?.removeObserver(this)
        }

        // The whole page is redrawn from each new value, including after the page's own taps are
        // saved.
        override fun onChanged(item: DanetkaWithInfo?) {
            // Null comes when no stored danetka has this id; the page then keeps what it showed.
            item ?: return
            itemView.apply {
                title.text = item.danetka.title
                info.text = item.describe(context)
                description.text = item.danetka.description
                answer.text = item.danetka.answer
                // The answer stays open once the danetka is guessed.
                answer.visible = item.info.isGuessed
                answerButton.visible = !item.info.isGuessed
                // Listeners are set again on each change so they hold the latest item;
                // toggleFavorite flips the favorite that item holds.
                answerButton.setOnClickListener { activity.viewModel.openAnswer(item) }
                favoriteCheckbox.isChecked = item.info.favorite
                favoriteCheckbox.setOnClickListener { activity.viewModel.toggleFavorite(item) }
            }
        }
    }
}
