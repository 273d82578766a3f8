/*
 * Gives a screen two notification helpers that keep no state. One opens NotificationsFragment with
 * a slide-from-bottom animator through NavigationAnimationHelper. The other sets a bubble view's
 * visibility.
 */
package ru.telvolin.connect.screens.blocks

import android.view.View
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.NavigationAnimationHelper
import ru.telvolin.connect.utils.show
import ru.tormevex.navigation.Navigation
import ru.telvolin.connect.screens.notifications.NotificationsFragment

interface ScreenBlockNotifications {

    /**
     * Обработка нажатия на кнопку "Уведомления"
     */
    fun notificationBtnClicked(notificationBubbleView: View?) {
        // The screen switch is passed as a lambda along with 800, so NavigationAnimationHelper
        // decides when it runs.
        NavigationAnimationHelper.navigate({
            Navigation.showScreen(
                NotificationsFragment(),
                R.animator.slide_from_bottom
            )
        }, 800)

    }

    /**
     * Отображение / скрытие бабла уведомлений
     */
    fun setNotificationBubble(notificationBubbleView: View?, show: Boolean = false) {
        // A null bubble view is ignored, and when show is left out, false is passed.
        if (notificationBubbleView != null) {
            notificationBubbleView.show(show)
        }
    }
}
