/*
 * Lists the notification tabs in page order, where ordinals double as pager positions and each
 * carries its tab title resource.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.view_pager

import ru.telvolin.connect.R

enum class NotifyTypeEnum (val tabTitle: Int) {
     ALL(R.string.notifications_all),
    CALL(R.string.settings_menu_calls),
    MESSAGE(R.string.bottom_navigation_messenger);

    companion object {
        /**
         * Returns null for a null or out-of-range ordinal, for example 3.
         */
        fun fromInt(ordinal: Int?): NotifyTypeEnum? =
                values().find { it.ordinal == ordinal }
    }
}
