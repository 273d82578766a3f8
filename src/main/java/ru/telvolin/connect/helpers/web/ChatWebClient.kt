/*
 * Keeps http and https links in the WebView and hands any other scheme to the system as a view
 * intent. The optional callback runs once that intent starts; if starting it throws, the error is
 * logged and a toast is shown.
 */
package ru.telvolin.connect.helpers.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import org.linphone.mediastream.Log
import ru.telvolin.connect.utils.toast

class ChatWebClient(val link: String, val activity_: Activity, val webView_: WebView, val progress_: View, val webEvents_: WebEvents?)
    : WebClient(activity_, webView_, progress_, webEvents_){

    var redirectCallback: (() -> Unit)? = null

    companion object {

        private val TAG = ChatWebClient::class.java.simpleName
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

        if (url.startsWith("http:") || url.startsWith("https:")){
            // False lets the WebView load the page itself, skipping the base class's terminal and
            // special link checks.
            return false
        }

        // Non-http links are not loaded in the WebView; the tapped link is opened outside instead
        try{
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity_.startActivity(intent)
            redirectCallback?.invoke()
        }catch (ex: Exception) {
            Log.e(TAG, ex.printStackTrace().toString())
            activity.toast("Не удалось открыть сайт")
        }

        // True in both outcomes, so a failed non-http link is never loaded in the WebView.
        return true
    }
}
