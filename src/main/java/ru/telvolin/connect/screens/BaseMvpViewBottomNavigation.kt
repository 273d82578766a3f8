/*
 * Does the same presenter wiring as BaseMvpView for bottom-navigation screens, and also calls
 * presenter.onResume when the user returns to the screen.
 */
package ru.telvolin.connect.screens

import ru.telvolin.connect.utils.di.Di

/**
 * Реализация базового mvp view bottom нави
 */
abstract class BaseMvpViewBottomNavigation<PROVIDER> : AScreenBottomNavigation() {

    val provider: PROVIDER by lazy {
        Di.getProvider(this) as PROVIDER
    }

    abstract val presenter: BaseMvpPresenter<PROVIDER>
    abstract val layout: Int
    abstract fun onViewPrepare()

    override fun getScreenLayoutId(): Int = layout

    /**
     * onViewPrepare runs before presenter.di is assigned here, so it must not reach
     * presenter.provider.
     */
    override fun init() {
        super.init()
        onViewPrepare()
        presenter.di = provider as Di.Provider
        presenter.onViewReady()
    }

    /**
     * Returning through navigation resumes the presenter just like a lifecycle resume.
     */
    override fun onReturnToScreen() {
        super.onReturnToScreen()
        presenter.onResume()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onActivityBack(): Boolean {
        presenter.onBack()
        return true
    }

    override fun onDestroy() {
        Di.onDestroy(this)
        presenter.onDestroy()
        super.onDestroy()
    }

}
