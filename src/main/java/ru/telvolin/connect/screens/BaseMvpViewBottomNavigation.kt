package ru.telvolin.connect.screens

import ru.telvolin.connect.utils.di.Di

/**
 * Реализация базового mvp view bottom нави
 */
abstract class BaseMvpViewBottomNavigation<PROVIDER> : AScreenBottomNavigation() {

    val provider: PROVIDER by lazy {
        Di.getProvider(this) as PROVIDER
    }

    abstract fun getPresenter(): BaseMvpPresenter<PROVIDER>
    abstract fun getLayout(): Int
    abstract fun onViewPrepare()

    override fun getScreenLayoutId(): Int = getLayout()

    override fun init() {
        // Unlike BaseMvpView, onViewPrepare runs before the presenter's di is set, so it must not
        // read the presenter's provider.
        super.init()
        onViewPrepare()
        getPresenter().di = provider as Di.Provider
        getPresenter().onViewReady()
    }

    /**
     * Returning to this screen counts as a resume for the presenter, so onResume can reach it from
     * here and from onResume.
     */
    override fun onReturnToScreen() {
        super.onReturnToScreen()
        getPresenter().onResume()
    }

    override fun onResume() {
        super.onResume()
        getPresenter().onResume()
    }

    override fun onActivityBack(): Boolean {
        getPresenter().onBack()
        return true
    }

    override fun onDestroy() {
        Di.onDestroy(this)
        getPresenter().onDestroy()
        super.onDestroy()
    }

}
