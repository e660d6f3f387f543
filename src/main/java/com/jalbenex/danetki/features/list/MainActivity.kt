/*
 * Shows the danetki list from the view model, lets the user filter and sort it through a bottom
 * sheet, and opens a tapped item in the details screen with a shared-element transition. Observed
 * state and filter LiveData drive renderState and renderFilter. The sheet's controls are read back
 * into a Filter only when the sheet is closed with the FAB. selectedPosition is shared state:
 * onItemClick sets it before leaving, onActivityReenter overwrites it from the returned extras,
 * and the exit shared-element callback uses it to choose which row's views animate.
 */
package com.jalbenex.danetki.features.list

import android.app.ActivityOptions
import android.app.SharedElementCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalbenex.danetki.R
import com.jalbenex.danetki.data.analytics.AnalyticsManager
import com.jalbenex.danetki.common.adapter.DanetkaListAdapter
import com.jalbenex.danetki.common.base.ViewModelActivity
import com.jalbenex.danetki.common.hide
import com.jalbenex.danetki.common.show
import com.jalbenex.danetki.common.visible
import com.jalbenex.danetki.features.details.DetailsFeedActivity
import com.jalbenex.danetki.features.onboarding.IntroActivity
import com.jalbenex.danetki.features.suggest.SuggestDanetkaActivity
import com.jalbenex.danetki.model.DanetkaWithInfo
import com.jalbenex.danetki.model.Difficulty
import com.jalbenex.danetki.model.Filter
import com.jalbenex.danetki.model.SortingMethod
import com.jalbenex.danetki.utils.TransitionUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*
import timber.log.Timber

class MainActivity : ViewModelActivity<ListViewModel>() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
    }

    /**
     * Adapter position of the row whose views take part in the shared-element transition. It
     * starts at 0 and is read whenever the exit callback maps elements.
     */
    private var selectedPosition = 0

    @Inject
    lateinit var analytics: AnalyticsManager

    /**
     * The function reference lets the adapter report the clicked item, its adapter position and
     * its row view.
     */
    private val adapter = DanetkaListAdapter(::onItemClick)

    override fun getViewModelClass(): Class<ListViewModel> {
        return ListViewModel::class.java
    }

    /**
     * Runs when coming back from the details screen. The enter transition is held back until the
     * row at the returned position has a laid-out view, because the shared elements need a target
     * to animate into.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        postponeEnterTransition()

        // A missing intent or extra falls back to position 0, the first row.
        selectedPosition = data?.extras?.getInt("extra.position") ?: 0

        // If the list has not been laid out yet or a layout is pending, the check waits for the
        // next layout pass; otherwise it runs at once.
        if (!ViewCompat.isLaidOut(danetkiList) || danetkiList.isLayoutRequested) {
            danetkiList.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself on its first call, so later layouts do not
                    // re-run the scroll or restart the transition.
                    v.removeOnLayoutChangeListener(this)
                    val viewAtPosition = danetkiList.layoutManager?.findViewByPosition(selectedPosition)
                    // Scrolls to the position when there is no view for it, or when the layout
                    // manager reports the view as partially visible.
                    if (viewAtPosition == null ||
                            danetkiList.layoutManager?.isViewPartiallyVisible(viewAtPosition, false, true) == true) {
                        danetkiList.layoutManager?.scrollToPosition(selectedPosition)
                        // The 200 ms delay gives the list time to lay out after the scroll before
                        // the postponed transition starts.
                        danetkiList.postDelayed({ startPostponedEnterTransition() }, 200)
                    } else {
                        startPostponedEnterTransition()
                    }
                }
            })
        } else {

            // Same decision as in the listener, taken directly because the list is already laid
            // out.
            val viewAtPosition = danetkiList.layoutManager?.findViewByPosition(selectedPosition)
            if (viewAtPosition == null ||
                    danetkiList.layoutManager?.isViewPartiallyVisible(viewAtPosition, false, true) == true) {

                danetkiList.layoutManager?.scrollToPosition(selectedPosition)
                danetkiList.postDelayed({ startPostponedEnterTransition() }, 200)
            } else {
                startPostponedEnterTransition()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        supportActionBar?.title = null

        danetkiList.adapter = adapter
        danetkiList.layoutManager = LinearLayoutManager(this)

        // The sheet is configured before the observers are attached, so renderFilter writes into
        // controls that are already set up.
        setupFilterSheet()
        viewModel.state.observe(this, Observer {
            renderState(it)
        })
        viewModel.filter.observe(this, Observer {
            renderFilter(it)
        })

        setupExitTransition()

        ListTracker.showExit(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.actionHowTo -> {
                startActivity(IntroActivity.createIntent(this))
                return true
            }

            R.id.actionSuggest -> {
                startActivity(SuggestDanetkaActivity.createIntent(this))
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Placeholder rules: the error view shows whenever error is set. The empty view shows only
     * when there is no error, loading has finished and data is empty. The list is visible whenever
     * data is non-empty, even while loading, so old rows stay under the shimmer.
     */
    private fun renderState(state: ListState) {
        Timber.tag("MOLDBG").d("State: $state")
        if (state.isLoading) {
            shimmerContainer.show()
            shimmerContainer.startShimmer()
        } else {
            shimmerContainer.hide()
            shimmerContainer.stopShimmer()
        }

        // The FAB is hidden while loading or on error, so the filter sheet cannot be opened in
        // those states.
        if (state.isLoading || state.error != null) {
            filterFab.hide()
        } else {
            filterFab.show()
        }

        errorPlaceholder.apply { visible = state.error != null }
        emptyPlaceholder.apply { visible = state.error == null && !state.isLoading && state.data.isEmpty() }
        danetkiList.apply { visible = state.data.isNotEmpty() }
        adapter.data = state.data
    }

    /**
     * Copies the filter into the sheet's controls, overwriting any unapplied edits. A sorting
     * method other than ALPHABET or RATING leaves both radio buttons unchecked.
     */
    private fun renderFilter(filter: Filter) {
        easyCheckbox.isChecked = filter.difficulty.contains(Difficulty.EASY)
        mediumCheckbox.isChecked = filter.difficulty.contains(Difficulty.MEDIUM)
        hardCheckbox.isChecked = filter.difficulty.contains(Difficulty.HARD)
        favoriteCheckbox.isChecked = filter.onlyFavorites
        newCheckbox.isChecked = filter.onlyNew
        notGuessedCheckbox.isChecked = filter.onlyNotGuessed
        alphabetRadioButton.isChecked = filter.sortingMethod == SortingMethod.ALPHABET
        ratingRadioButton.isChecked = filter.sortingMethod == SortingMethod.RATING
    }

    /**
     * The sheet starts hidden with the FAB collapsed. A FAB click acts only in the hidden and
     * expanded states; in any other state it does nothing. Closing with the FAB applies
     * readFilter(). Closing by dragging or with the toolbar's navigation button cancels the
     * filter.
     */
    private fun setupFilterSheet() {
        val bottomSheet = BottomSheetBehavior.from<View>(filterSheet)
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheet.skipCollapsed = true
        collapseFilterFab()

        filterFab.setOnClickListener {
            when (bottomSheet.state) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
                    extendFilterFab()
                }
                BottomSheetBehavior.STATE_EXPANDED -> {
                    bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
                    collapseFilterFab()
                    viewModel.applyFilter(readFilter())
                }
            }
        }

        bottomSheet.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Remembers that the user moved the sheet by hand, so a hide that follows a drag
            // counts as a cancel rather than an apply. It is reset on hidden and on expanded. A
            // FAB close sets the hidden state with this flag false, so it does not cancel.
            private var dragging = false

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {

                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        collapseFilterFab()
                        if (dragging) {
                            viewModel.cancelFilter()
                        }

                        dragging = false
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        extendFilterFab()
                        dragging = false
                    }
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        dragging = true
                    }
                }
            }
        })

        filterToolbar.setNavigationOnClickListener {
            bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
            viewModel.cancelFilter()
        }
    }

    private fun setupExitTransition() {
        setExitSharedElementCallback(object : SharedElementCallback() {
            // Fills the map only if the row at selectedPosition still has a view holder. When that
            // row is off screen the map is left unchanged.
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                danetkiList.findViewHolderForAdapterPosition(selectedPosition)?.apply {
                    sharedElements.run {
                        // These keys must match the names used on the details side, or the shared
                        // elements will not pair up.
                        put("container", itemView)
                        put("info", itemView.findViewById(R.id.info))
                        put("title", itemView.findViewById(R.id.title))
                    }
                }
            }
        })
    }

    /**
     * The isExtended guard means the icon swap and the animation run only on a real change, so the
     * FAB click and the sheet callback can both call this safely.
     */
    private fun extendFilterFab() {
        if (!filterFab.isExtended) {
            filterFab.setIcon(ContextCompat.getDrawable(filterFab.context, R.drawable.ic_done_black_24dp))
            filterFab.extend()
        }
    }

    private fun collapseFilterFab() {
        if (filterFab.isExtended) {
            filterFab.setIcon(ContextCompat.getDrawable(filterFab.context, R.drawable.ic_search_black_24dp))
            filterFab.shrink()
        }
    }

    /**
     * selectedPosition is set before startActivity so the exit callback maps the tapped row. The
     * details screen receives every danetkaId in the current adapter order, and position indexes
     * into that list.
     */
    private fun onItemClick(danetka: DanetkaWithInfo, position: Int, view: View) {
        viewModel.openDanetka(danetka)
        selectedPosition = position
        val options = ActivityOptions.makeSceneTransitionAnimation(this,
                TransitionUtils.sharedElementPair(view),
                TransitionUtils.sharedElementPair(view.findViewById(R.id.title)),
                TransitionUtils.sharedElementPair(view.findViewById(R.id.info)))
        val intent = DetailsFeedActivity.createIntent(this, danetka, position, adapter.data.map { it.info.danetkaId })
        analytics.sendOpenDetailsEvent()
        startActivity(intent, options.toBundle())
    }

    /**
     * Difficulties are added in the order EASY, MEDIUM, HARD, and the list is empty if none is
     * checked. Sorting is RATING only when its button is checked; otherwise, including when
     * neither is checked, it is ALPHABET.
     */
    private fun readFilter(): Filter {
        val selectedDifficulty = mutableListOf<Difficulty>()
        if (easyCheckbox.isChecked) {
            selectedDifficulty.add(Difficulty.EASY)
        }
        if (mediumCheckbox.isChecked) {
            selectedDifficulty.add(Difficulty.MEDIUM)
        }
        if (hardCheckbox.isChecked) {
            selectedDifficulty.add(Difficulty.HARD)
        }

        return Filter(
                selectedDifficulty,
                favoriteCheckbox.isChecked,
                newCheckbox.isChecked,
                notGuessedCheckbox.isChecked,
                if (ratingRadioButton.isChecked) SortingMethod.RATING else SortingMethod.ALPHABET
        )
    }
}
