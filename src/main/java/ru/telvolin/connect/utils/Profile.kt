package ru.telvolin.connect.utils

import android.graphics.Bitmap

/**
 * What the server knows of one account: the alias the user chose, the avatar's address and the
 * avatar decoded once loaded.
 */
class Profile(
    firstName: String? = null,
    val avatar: String? = null,
    val avatarBitmap: Bitmap? = null
) {
    val alias: String? = firstName
}
