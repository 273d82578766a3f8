package ru.telvolin.connect.helpers.chats.models.chat

/**
 * All fields are vars that feed equals and hashCode; avoid mutating while hashed.
 */
data class SearchHistoryModel(

    var id: Int,
    var sortingId: Int,
    var query: String
)
