/*
 * Keeps link navigation inside the WebView and reports events through optional callbacks: onUrl
 * for navigations, onPageReady each time a page finishes loading.
 */
package ru.telvolin.connect.screens.accountweb

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class CustomWebViewClient : WebViewClient() {
  var onUrl: ((String) -> Unit)? = null
  var onPageReady: (() -> Unit)? = null

  /**
   * Loads the target itself and returns true so no other app handles it, then passes the URL to
   * onUrl.
   */
  override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
    view.loadUrl(request.url.toString())
    onUrl?.let { it(request.url.toString()) }
    return true
  }

  override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
    if (url != null) {
      view.loadUrl(url)
    }
    return true
  }

  override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
    return super.shouldInterceptRequest(view, request)
  }

  override fun onPageFinished(view: WebView?, url: String?) {
    onPageReady?.let { it() }
    super.onPageFinished(view, url)
  }
}
