/*
 * Screen actions the presenter calls, such as showing the verification page.
 */
package ru.telvolin.connect.screens.biometry

interface BiometryView {
    fun showWebPage(url: String)
    fun showToast(text: String)
    fun openDeeplink(link: String)
}
