/*
 * Hosts a WebView for paying the balance and relays its events to PaymentWebPresenter.
 * onViewPrepare enables JavaScript, installs the provider's CustomWebViewClient and sends each URL
 * it reports to presenter.onUrl, while the presenter calls back through showWebPage, openDeeplink
 * and showToast. The progress animation is hidden and the WebView made visible only when the
 * client signals onPageReady. An optional origin screen name arrives as a fragment argument and is
 * handed to the presenter in onCreate.
 */
package ru.telvolin.connect.screens.paymentweb

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.airbnb.lottie.LottieAnimationView

import ru.telvolin.connect.R
import ru.telvolin.connect.screens.BaseMvpView
import ru.telvolin.connect.screens.accountweb.CustomWebViewClient
import ru.telvolin.connect.ui.customviews.CustomToast

class PaymentWebFragment : BaseMvpView<PaymentWebProvider>(), PaymentWebView {

    override val layout: Int = R.layout.payment_web_screen

    override val presenter = PaymentWebPresenter(this)

    /**
     * lazy defers reading provider.webClient until onViewPrepare first uses it.
     */
    val webViewClient: CustomWebViewClient by lazy { provider.webClient }
    /**
     * This key is an instance field, so getInstance has to create the fragment before it can read
     * the key.
     */
    val SCREEN_FROM = "screen_from"

    override fun onViewPrepare() {

        this.requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            presenter.onBack()
        }

        requireView().findViewById<WebView>(R.id.account_webview).settings.javaScriptEnabled = true

        val client = WebChromeClient()

        requireView().findViewById<WebView>(R.id.account_webview).webViewClient = webViewClient
        requireView().findViewById<WebView>(R.id.account_webview).webChromeClient = client

        // Every URL the client reports goes to the presenter, which watches for the payment return
        // address.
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
     * Back steps through WebView history first, and the base handling runs only when there is
     * none; the method always returns true whatever the base call does.
     */
    override fun onActivityBack(): Boolean {
        if (requireView().findViewById<WebView>(R.id.account_webview).canGoBack())
            requireView().findViewById<WebView>(R.id.account_webview).goBack()
        else
            super.onActivityBack()

        return true
    }

    override fun openDeeplink(link: String) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(link)
        startActivity(i)
    }

    override fun showToast(text: String) {

        CustomToast.makeText(requireContext(), text, Toast.LENGTH_LONG).show()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the argument, screenFrom keeps the presenter's empty default.
        arguments?.getString(SCREEN_FROM)?.let {
            presenter.screenFrom = it
        }
    }

    companion object {
        fun getInstance(): PaymentWebFragment {
            return PaymentWebFragment()
        }

        /**
         * The origin name is stored in arguments, so it is kept when the fragment is re-created
         * and is read back in onCreate.
         */
        fun getInstance(screenFrom: String): PaymentWebFragment {
            val fragment = PaymentWebFragment()
            val args = Bundle()
            args.putString(fragment.SCREEN_FROM, screenFrom)
            fragment.arguments = args
            return fragment
        }
    }

}
