/*
 * Contract for the debug server screen: listing servers, offering an add dialog and a remove
 * alert.
 */
package ru.telvolin.connect.screens.debugmenu

interface DebugView {
	companion object {
		val DEBUG_SERVERS_KEY = "DEBUG_SERVERS_KEY"
	}

	data class Server(var isSelected: Boolean, val name: String, val path: String, val removable: Boolean)

	fun showServers(servers: List<Server>)
	fun showAddDialog()
	fun showRemoveAlert(name: String)
}
