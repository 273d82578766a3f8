package ru.telvolin.connect.backend.Data.entity

/**
 * One entry of the groupchat.add answer: the number as it was sent and the server's result for it
 * ("ok" when the member was added).
 */
class MsrpGroupchatAddRequestResultElement(
    val msisdn: String?,
    val result: String?
)
