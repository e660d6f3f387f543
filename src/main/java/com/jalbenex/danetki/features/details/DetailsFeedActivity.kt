/*
 * Shows a vertical ViewPager2 of detail pages, one per id in the list passed through createIntent,
 * opening at the given position. createIntent and setupViewPager use the same extra keys as string
 * literals, so both must change together. A page transformer pulls the neighbouring pages into
 * view, and each selected page is reported to analyticsManager.
 */
package com.jalbenex.danetki.features.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.jalbenex.danetki.R
import com.jalbenex.danetki.data.analytics.AnalyticsManager
import com.jalbenex.danetki.common.base.ViewModelActivity
import com.jalbenex.danetki.model.DanetkaWithInfo
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_details_feed.*

class DetailsFeedActivity : ViewModelActivity<DetailsViewModel>() {

    companion object {

        /**
         * The list is copied into an ArrayList because putStringArrayListExtra only takes that
         * type.
         */
        fun createIntent(context: Context, danetka: DanetkaWithInfo, position: Int, filteredIds: List<String>): Intent =
                Intent(context, DetailsFeedActivity::class.java).apply {
                    putStringArrayListExtra("extra.ids_list", ArrayList(filteredIds))
                    putExtra("extra.position", position)
                    putExtra("extra.danetka", danetka.danetka.id)
                }
    }

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    override fun getViewModelClass(): Class<DetailsViewModel> = DetailsViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details_feed)
        setupToolbar()
        setupViewPager()
    }

    private fun setupViewPager() {
        // Falls back to the first page when the extra is absent.
        val position = intent.getIntExtra("extra.position", 0)
        viewPager.adapter = DetailsPagerAdapter(this, intent.getStringArrayListExtra("extra.ids_list"), position)
        viewPager.setCurrentItem(position, false)
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL

        val offsetPx = resources.getDimension(R.dimen.viewpager_offset)
        val pageMarginPx = resources.getDimension(R.dimen.viewpager_page_margin)
        val pageBottomMarginPx = resources.getDimension(R.dimen.viewpager_page_bottom_margin)

        viewPager.apply {
            // With clipping off, pages moved by the transformer are still drawn outside the
            // pager's padding, and offscreenPageLimit keeps one neighbour laid out on each side so
            // there is a page to peek in.
            clipToPadding = false
            clipChildren = false
            offscreenPageLimit = 1
            // Shift pages so that the neighbouring ones peek into view.
            setPageTransformer { page, position ->
                val offset = (pageBottomMarginPx - pageMarginPx) / 2 + position * -(2 * offsetPx + pageMarginPx)
                // Example with offset 20, margin 10 and bottom margin 30 px: the base term is (30
                // − 10) / 2 = 10. The current page (position 0) moves 10, the next page (position
                // 1) moves 10 − 50 = −40, and the previous page (position −1) moves 60.
                // Orientation is set to vertical above, so only the translationY branch runs.
                if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    if (ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                        page.translationX = -offset
                    } else {
                        page.translationX = offset
                    }
                } else {
                    page.translationY = offset
                }
            }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                analyticsManager.trackDetailsSwipe()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Reportist is attached only while the activity is started, and onStop detaches it again.
        Reportist.attach(this)
    }

    override fun onStop() {
        super.onStop()
        Reportist.detach()
    }
}
