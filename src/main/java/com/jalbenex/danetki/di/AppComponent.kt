/*
 * Builds the app's dependency graph. The component is created from the Application and injects
 * DanetkiApp. AppModule supplies preferences, the DAO, the server client and a thread pool;
 * ActivityBindings lets the listed activities receive injection; ViewModelBindings fills a map
 * from view-model class to provider. ViewModelFactory looks up that map whenever a
 * ViewModelProvider needs a view model, and the view models take the DAO and executor from
 * AppModule.
 */
package com.jalbenex.danetki.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalbenex.danetki.DanetkiApp
import com.jalbenex.danetki.R
import com.jalbenex.danetki.SharedPrefsManager
import com.jalbenex.danetki.data.api.DanetkiApi
import com.jalbenex.danetki.db.DanetkiDao
import com.jalbenex.danetki.db.DanetkiRoomDb
import com.jalbenex.danetki.features.details.DetailsFeedActivity
import com.jalbenex.danetki.features.details.DetailsViewModel
import com.jalbenex.danetki.features.list.ListViewModel
import com.jalbenex.danetki.features.list.MainActivity
import com.jalbenex.danetki.features.onboarding.IntroActivity
import com.jalbenex.danetki.features.splash.SplashActivity
import com.jalbenex.danetki.features.suggest.SuggestDanetkaActivity
import com.jalbenex.danetki.features.suggest.SuggestDanetkaViewModel
import dagger.Binds
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.android.ContributesAndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * The Factory's Application is a bound instance, so any binding can ask for it, as every AppModule
 * method does.
 */
@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, AppModule::class, ActivityBindings::class, ViewModelBindings::class])
interface AppComponent : AndroidInjector<DanetkiApp> {
    @Component.Factory
    interface Factory {
        fun create(@BindsInstance app: Application): AppComponent
    }
}

@Module
class AppModule {
    // The app's one preferences file, the one SharedPrefsManager keeps the database version in.
    @Provides
    @Singleton
    fun sharedPreferences(app: Application): SharedPreferences =
            app.getSharedPreferences(SharedPrefsManager.USER_PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Unscoped: each injection calls DanetkiRoomDb.getDatabase and takes a fresh DAO from the
     * database it returns.
     */
    @Provides
    fun danetkiDao(app: Application): DanetkiDao = DanetkiRoomDb.getDatabase(app).danetkiDao()

    /**
     * The base URL comes from a string resource and is used by DanetkiApi as a prefix, so it must
     * end with a slash.
     */
    @Provides
    @Singleton
    fun danetkiApi(app: Application) = DanetkiApi(app.getString(R.string.server_url))

    // Background work of the view models: network calls and database writes.
    @Provides
    @Singleton
    fun executor(): Executor = Executors.newCachedThreadPool()
}

@Module
abstract class ActivityBindings {
    /**
     * An activity missing from this list cannot be injected, so each new injected activity needs a
     * line here.
     */
    @ContributesAndroidInjector
    abstract fun splashActivity(): SplashActivity

    @ContributesAndroidInjector
    abstract fun introActivity(): IntroActivity

    @ContributesAndroidInjector
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector
    abstract fun detailsFeedActivity(): DetailsFeedActivity

    @ContributesAndroidInjector
    abstract fun suggestDanetkaActivity(): SuggestDanetkaActivity
}

/**
 * Each view model bound here is added to the map that ViewModelFactory receives, keyed by its
 * class; a view model left out cannot be created.
 */
@Module
abstract class ViewModelBindings {
    @Binds
    abstract fun viewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ClassKey(ListViewModel::class)
    abstract fun listViewModel(viewModel: ListViewModel): ViewModel

    @Binds
    @IntoMap
    @ClassKey(DetailsViewModel::class)
    abstract fun detailsViewModel(viewModel: DetailsViewModel): ViewModel

    @Binds
    @IntoMap
    @ClassKey(SuggestDanetkaViewModel::class)
    abstract fun suggestDanetkaViewModel(viewModel: SuggestDanetkaViewModel): ViewModel
}

/**
 * Makes each view model with its injected dependencies.
 */
class ViewModelFactory @Inject constructor(
        private val creators: Map<Class<*>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    /**
     * getValue throws NoSuchElementException for a class missing from the map. The cast holds
     * because each key is the class of the view model bound under it. ViewModelProvider keeps the
     * result per owner, so a second request from the same activity does not call create again.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = creators.getValue(modelClass).get() as T
}
