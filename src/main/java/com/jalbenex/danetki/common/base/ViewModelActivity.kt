package com.jalbenex.danetki.common.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * An injected activity with one view model, made by the injected factory on first use.
 */
abstract class ViewModelActivity<VM : ViewModel> : DaggerAppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    val viewModel: VM by lazy { ViewModelProvider(this, viewModelFactory).get(getViewModelClass()) }

    abstract fun getViewModelClass(): Class<VM>

    /**
     * Shows the back arrow in the action bar, which then goes back like the back button.
     */
    protected fun setupToolbar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
