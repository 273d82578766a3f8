/*
 * Declares view callbacks to show a toast, open a deeplink and load a URL.
 */
package ru.telvolin.connect.screens.paymentweb

interface PaymentWebView {
    fun showToast(text:String)
    fun openDeeplink(link: String)
    fun showWebPage(url: String)
}
