/*
 * Marks a notification row and carries its mutable divider flag, which the mapper sets.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.base.element

import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyModelInterface

interface ElementModelInterface : BaseNotifyModelInterface {
    var showDivider: Boolean
}
