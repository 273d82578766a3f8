/*
 * Marks a day header row that carries its already formatted date label.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.base.header

import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyModelInterface

interface HeaderModelInterface : BaseNotifyModelInterface {
    val date: String
}
