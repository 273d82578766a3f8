package ru.telvolin.connect.screens.sms_chat

import ru.tormevex.utils.permission.UtilPermission

/**
 * Opens the notification permission settings when called.
 */
object ScreenChatOpenNotificationPermissionDialog :
    (() -> Unit) by ({ UtilPermission.openNotificationPermissions() })
