package ru.telvolin.connect.application

/**
 * Build-time settings of the app.
 */
object AppConfig {

    /** Where ScreenLog sends the app log by e-mail. */
    @JvmField
    val ERRORS_SEND_DESTINATIONS = arrayOf("support@app.example")

    /**
     * Feature flags. Callers use both the function and the property form, so each flag has both.
     */
    object Featuers {

        /** Virtual numbers (with their SMS) can be used: SMS chats, sms_support sent to the server. */
        @get:JvmName("canUseVirtualNumber")
        val isCanUseVirtualNumber: Boolean = true

        /** The virtual-number purchase is offered: onboarding slide, orders, menu. */
        @get:JvmName("enableVirtualNumber")
        val isEnableVirtualNumber: Boolean = true

        @JvmStatic
        fun isCanUseVirtualNumber(): Boolean = isCanUseVirtualNumber

        @JvmStatic
        fun isEnableVirtualNumber(): Boolean = isEnableVirtualNumber
    }
}
