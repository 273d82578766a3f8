/*
 * Callbacks for a contacts search view opening, closing and changing text.
 */
package ru.telvolin.connect.screens.contacts

interface IScreenContactsSearch {
	fun onSearchTextChange(text: String?)
	fun onSearhcViewOpen()
	fun onSearchViewClose()

}
