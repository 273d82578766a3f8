/*
 * Plain header row holding the day label shown above its elements.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.base.header

data class HeaderNotifyModel (
    override val date: String
) : HeaderModelInterface
