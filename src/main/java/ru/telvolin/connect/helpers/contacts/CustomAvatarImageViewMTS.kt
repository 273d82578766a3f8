package ru.telvolin.connect.helpers.contacts

import android.content.Context
import android.util.AttributeSet

/**
 * The avatar of the operator-styled user status block.
 */
class CustomAvatarImageViewMTS @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomAvatarImageView(context, attrs, defStyleAttr)
