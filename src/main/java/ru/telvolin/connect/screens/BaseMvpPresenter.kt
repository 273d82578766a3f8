/*
 * Base presenter that collects RxJava subscriptions in one CompositeDisposable, releases them in
 * onDestroy, and sends screen changes and back presses through the Navigation singleton. The
 * owning view must assign di before anything reads provider, because provider casts di lazily on
 * first access. Reading di before it is assigned throws. Lifecycle hooks are empty by default, so
 * subclasses override only the ones they need.
 */
package ru.telvolin.connect.screens

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.telvolin.connect.utils.di.Di

abstract class BaseMvpPresenter<PROVIDER> {

    private var destroyDisposable = CompositeDisposable()

    lateinit var di: Di.Provider

    /**
     * The cast runs once, so provider keeps the first di even if di is reassigned later.
     */
    val provider: PROVIDER by lazy {
        di as PROVIDER
    }

    fun replaceScreen(screen: AScreen) {
        Navigation.showScreen(screen, ScreenShowMode.REPLACE)
    }

    fun showScreen(screen: AScreen) {
        Navigation.showScreen(screen)
    }

    open fun onViewReady() {

    }

    open fun onResume() {

    }

    open fun onStop() {

    }

    /**
     * Once disposed, the composite disposes anything added to it later straight away.
     */
    open fun onDestroy() {
        if (!destroyDisposable.isDisposed) {
            destroyDisposable.dispose()
        }
    }

    open fun onBack() {
        Navigation.backScreen()
    }

    /**
     * Returns false when the composite is already disposed, and the passed disposable is then
     * disposed at once.
     */
    protected fun disposeWhenDestroy(disposable: Disposable): Boolean = destroyDisposable.add(disposable)

    protected fun addDisposable(disposable: Disposable) {
        destroyDisposable.add(disposable)
    }

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

    }

}
