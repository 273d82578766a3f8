/*
 * ApiMethod lists every backend method and the wire string for each one. realName returns that
 * string, so name lookups by realName and getMethod go from wire text to the constant. Some
 * constants differ from their wire strings: for example, user_migrate is "migrate",
 * rcs_capabilities is "capabilities" and orders_list is "get.order". Changing a string changes
 * which incoming value resolves to the constant.
 */
package ru.telvolin.connect.backend

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodEnumRealName

enum class ApiMethod(method: String) : ApiSystemMethodEnumRealName {
    activate("activate"),
    user_setup_services("user.setup_services"),
    user_auth("user.auth"),
    user_update_profile("user.updateprofile"),
    user_update("user.update"),
    user_state("user.state"),
    deactivate("deactivate"),
    user_migrate("migrate"),
    user_links("user.links"),
    user_set_email("user.set_email"),
    user_get_email("user.get_email"),
    user_confirm_email("user.confirm_email"),
    user_get_balance("user.get_balance"),
    user_get_balance_link("user.get_refill_balance_link"),

    rcs_state("rcs_state"),
    device_state("device.state"),
    push_ack("push.ack"),
    must_update("must_update"),
    message_send("message.send"),
    message_status("message.status"),
    message_composing("message.composing"),
    message_revoke("message.revoke"),

    rcs_capabilities("capabilities"),
    capabilities_list("capabilities_list"),
    capabilities_notify("capabilities.notify"),
    rcs_settings("rcs.settings"),

    bot_list("bot.list"),
    bot_info("bot.info"),
    bot_categories("bot.categories"),

    blacklist_add("mk_blacklist.add"),
    blacklist_remove("mk_blacklist.remove"),
    blacklist_list("mk_blacklist.list"),

    get_regions("get.regions"),
    get_categories("get.categories"),
    get_numbers("get.numbers"),
    reserve_number("reserve.number"),
    get_tariff("get.tariff"),
    start_order("start.order"),
    confirm_order("confirm.order"),
    finalize_order("finalize.order"),
    orders_list("get.order"),
    cancel_order("cancel.order"),
    repeat_order("repeat.order"),

    search_numbers("search.numbers"),
    get_defcodes("get.defCodes"),
    redirection_activate("redirection.activate"),
    redirection_clear_error("redirection.clearError"),

    bio_verification_link("get.bio_verification_link"),
    groupchat_create("groupchat.create"),
    groupchat_add("groupchat.add"),
    groupchat_leave("groupchat.leave"),
    groupchat_close("groupchat.close"),
    groupchat_remove("groupchat.remove"),
    groupchat_info("groupchat.info"),

    report("report"),
    spam("spam")
    ;

    val method: String = method
    companion object Builder {
        /**
         * The match is exact and case-sensitive; an unknown string throws NoSuchElementException
         * instead of returning null.
         */
        fun getMethod(method: String): ApiMethod {
            return ApiMethod.values().first { it.method == method }
        }
    }

    /**
     * The wire string, not the constant name, is the value matched during parsing.
     */
    override val realName: String
        get() = method
}
