/*
 * A phone photo entry that records whether camera permission is blocked.
 */
package ru.telvolin.connect.screens.group_chats.entity

import ru.tormevex.utils.io.models.PhonePhoto

class PhotoAdapterBtn(var cameraPermsBlocked: Boolean) : PhonePhoto()
