package ru.telvolin.connect.screens.biometry

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView

import ru.telvolin.connect.R
import ru.telvolin.connect.screens.BaseMvpView
import ru.telvolin.connect.ui.customviews.CustomToast

/**
 * Shows the biometry check page. The page uses the camera (granted to it once the app has the
 * permission) and posts its events through the JavaScript bridge to the presenter.
 */
class BiometryFragment : BaseMvpView<BiometryProvider>(), BiometryView {

    override val presenter = BiometryPresenter(this)
    override val layout: Int
        get() = R.layout.account_web_screen

    private val webViewClient by lazy { provider.webClient }

    override fun onViewPrepare() {
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            presenter.onBack()
        }
        val webView = requireView().findViewById<WebView>(R.id.account_webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webViewClient = webViewClient
        webView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                val camera = arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                if (provider.permissionsProvider.hasCameraPermission && camera[0] in request.resources) request.grant(camera)
                else request.deny()
            }
        }
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(event: String) {
                runOnUiThread { presenter.onWebEventDetect(event) }
            }
        }, JS_BRIDGE)

        webViewClient.onUrl = { url -> presenter.onUrl(url) }
        webViewClient.onPageReady = {
            requireView().findViewById<LottieAnimationView>(R.id.progress).visibility = View.GONE
            webView.visibility = View.VISIBLE
        }
    }

    override fun showWebPage(url: String) {
        requireView().findViewById<WebView>(R.id.account_webview).loadUrl(url)
    }

    override fun showToast(text: String) {
        CustomToast.makeText(requireContext(), text, Toast.LENGTH_LONG).show()
    }

    override fun openDeeplink(link: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /**
     * Name of the screen that opened this one; the presenter returns there when the purchase is
     * stopped.
     */
    fun getPreviousScreen(): String? = arguments?.getString(KEY_PREVIOUS_SCREEN)

    /**
     * The order data of the purchase, handed back to the order details screen.
     */
    fun getBundle(): Bundle? = arguments?.getBundle(KEY_BUNDLE)

    companion object {
        private const val KEY_PREVIOUS_SCREEN = "previous_screen"
        private const val KEY_BUNDLE = "bundle"
        private const val JS_BRIDGE = "Android"

        fun getInstance(previousScreen: String, bundle: Bundle?): BiometryFragment {
            val fragment = BiometryFragment()
            fragment.arguments = Bundle().apply {
                putString(KEY_PREVIOUS_SCREEN, previousScreen)
                putBundle(KEY_BUNDLE, bundle)
            }
            return fragment
        }
    }
}
