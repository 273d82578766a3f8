package ru.telvolin.connect.screens.accountweb

import android.net.Uri

import ru.zenbeno.lib_async.interfaces.ITaskCompleteEx
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.utils.runOnUiThread

class AccountWebPresenter(val view: AccountWebView) : BaseMvpPresenter<AccountWebProvider>() {

  /**
   * Set in onViewReady. onUrl reads it, so it must be set before any navigation is reported.
   */
  lateinit var uri: String

  override fun onViewReady() {
    super.onViewReady()
    // Unused; the page address is built with Uri.Builder below
    val url = "https://login.telecom.example/amserver/UI/Login?service=oauth2sso&IDToken1=${ControllerAuth.masterToken}&goto= profile.telecom.example/account"
    // Uri.Builder percent-encodes the token and the goto value.
    uri = Uri.parse("https://login.telecom.example/amserver/UI/Login")
      .buildUpon()
      .appendQueryParameter("service", "oauth2sso")
      .appendQueryParameter("IDToken1", ControllerAuth.masterToken)
      .appendQueryParameter("goto", "profile.telecom.example/account")
      .build().toString()
    // The page is loaded only after the user info update completes. On error the page is loaded as well.
    ControllerApi.userUpdateInfo(object : ITaskCompleteEx {
      override fun complete() {
        // Posted to the UI thread because the WebView must be touched there.
        runOnUiThread { view.showWebPage(uri) }
      }

      override fun error(errCode: String?, errMsg: String?) {
        runOnUiThread { view.showWebPage(uri) }
      }
    })
  }

  /**
   * Navigating back to the login address closes the screen.
   */
  fun onUrl(url: String) {
    if(url == uri) {
      onBack()
    }
  }
}
