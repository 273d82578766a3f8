/*
 * Shows an account page in a WebView that the presenter loads through showWebPage. onViewPrepare
 * wires the back button, enables JavaScript and attaches the provider's client plus a chrome
 * client that answers file requests with an image picker. Each finished page hides the progress
 * animation and reveals the WebView. fileCallback carries a pending file request from
 * onShowFileChooser to onActivityResult.
 */
package ru.telvolin.connect.screens.accountweb

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView

import ru.telvolin.connect.R
import ru.telvolin.connect.screens.BaseMvpView

class AccountWebFragment : BaseMvpView<AccountWebProvider>(), AccountWebView {

  companion object {
    fun getInstance(): AccountWebFragment {
      return AccountWebFragment()
    }
  }

  override val presenter = AccountWebPresenter(this)
  override val layout: Int
    get() = R.layout.account_web_screen

  /**
   * Resolved on first use, inside onViewPrepare, when the provider is reachable; the provider
   * creates this client only once.
   */
  val webViewClient by lazy { provider.webClient }
  /**
   * Null when no file request is waiting, both at start and after onActivityResult has answered
   * one.
   */
  var fileCallback: ValueCallback<Array<Uri>>? = null

  override fun onViewPrepare() {
    requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
      presenter.onBack()
    }
    requireView().findViewById<WebView>(R.id.account_webview).settings.javaScriptEnabled = true
    val chromeClient = object : WebChromeClient() {
      override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
      ): Boolean {
        // Stored for onActivityResult; returning true tells the WebView the app now owns this
        // request.
        fileCallback = filePathCallback
        val fileRequest = Intent(Intent.ACTION_GET_CONTENT)
        fileRequest.addCategory(Intent.CATEGORY_OPENABLE)
        // Only images are offered, whatever accept types the page declares.
        fileRequest.type = "image/*"
        // The picked image comes back in onActivityResult with request code 666
        startActivityForResult(fileRequest, 666)
        return true
      }
    }
    requireView().findViewById<WebView>(R.id.account_webview).webViewClient = webViewClient
    requireView().findViewById<WebView>(R.id.account_webview).webChromeClient = chromeClient

    // The presenter calls onBack when a reported URL equals the start address it built.
    webViewClient.onUrl = { url -> presenter.onUrl(url) }
    webViewClient.onPageReady = {
      requireView().findViewById<LottieAnimationView>(R.id.progress).visibility = View.GONE
      requireView().findViewById<WebView>(R.id.account_webview).visibility = View.VISIBLE
    }
  }

  override fun showWebPage(url: String) {
    requireView().findViewById<WebView>(R.id.account_webview).loadUrl(url)
  }

  /**
   * Back walks the WebView history first and falls back to the base handling only at its start;
   * the press is always reported consumed.
   */
  override fun onActivityBack(): Boolean {
    if (requireView().findViewById<WebView>(R.id.account_webview).canGoBack()) {
      requireView().findViewById<WebView>(R.id.account_webview).goBack()
    } else {
      super.onActivityBack()
    }
    return true
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 666) {
      val uri = data?.data
      // The callback must always be answered, with null when nothing was picked,
      // otherwise the page can't open the file chooser again
      fileCallback?.onReceiveValue(uri?.let { arrayOf(it) })
      fileCallback = null
    }
  }
}
