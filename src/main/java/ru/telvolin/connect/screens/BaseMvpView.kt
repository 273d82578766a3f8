/*
 * Base screen that binds a presenter to the screen lifecycle and forwards resume, stop, back and
 * destroy to it. In init it hands the presenter its dependency provider, lets the subclass prepare
 * views, then calls onViewReady. It also offers single-permission requests whose callback runs
 * only when the permission is granted.
 */
package ru.telvolin.connect.screens

import android.content.pm.PackageManager
import ru.telvolin.connect.utils.di.Di

/**
 * Реализация базового mvp view
 */
abstract class BaseMvpView<PROVIDER> : ABaseScreen() {

    abstract val presenter: BaseMvpPresenter<PROVIDER>
    abstract val layout: Int
    abstract fun onViewPrepare()

    private val PERMISSION_REQUEST_CODE = 666

    /**
     * Holds only the latest callback, so a second request made before the first result arrives
     * replaces it.
     */
    private var permissionGrantedAction: (() -> Unit)? = null

    val provider: PROVIDER by lazy {
        Di.getProvider(this) as PROVIDER
    }

    override fun getScreenLayoutId(): Int = layout

    /**
     * di must be set before onViewReady, because the presenter may read provider there.
     */
    override fun init() {
        presenter.di = provider as Di.Provider
        onViewPrepare()
        presenter.onViewReady()
    }

    override fun onResume() {
        presenter.onResume()
        super.onResume()
    }

    override fun onActivityBack(): Boolean {
        // Returning true leaves the navigation decision to the presenter's onBack.
        presenter.onBack()
        return true
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        Di.onDestroy(this)
        presenter.onDestroy()
        super.onDestroy()
    }

    fun requestPermission(permission: String, action: () -> Unit) {
        requestPermissions(arrayOf(permission), PERMISSION_REQUEST_CODE)
        permissionGrantedAction = action
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is checked because a single permission is requested; an empty
            // result array skips the action.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGrantedAction?.invoke()
            }
        }
    }

}
