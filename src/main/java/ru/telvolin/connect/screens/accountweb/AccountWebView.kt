/*
 * Lets the presenter make its fragment load a URL.
 */
package ru.telvolin.connect.screens.accountweb

interface AccountWebView {
  fun showWebPage(url: String)
}
