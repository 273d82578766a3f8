package ru.telvolin.connect.screens.sms_chat

import ru.tormevex.utils.permission.UtilPermission

/**
 * Opens the app's permission screen when called.
 */
object ScreenChatOpenBackgroundRestrictedDialog :
    (() -> Unit) by ({ UtilPermission.openAppPermissionScreen() })
