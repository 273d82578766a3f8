/*
 * Holds a chat's host info row for the chat_host_info table, with an optional list of GroupInfoURI
 * records attached.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.core.util.ObjectsCompat

class HostInfo(var val_id: Long?, var chat_id: Long, var name: Int, var web_page: Boolean, var uris: List<GroupInfoURI>? = null) {

    /**
     * Sets val_id, chat_id and name to -1 and web_page to false.
     */
    constructor() : this(-1, -1, -1, false, null)
    constructor(id: Long, chat_id: Long, name: Int, webPage: Boolean) : this(id, chat_id, name, webPage, null)

    /**
     * Unlike the sibling entities, this includes val_id. uris stays out of both equality and
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as HostInfo
        return val_id == other.val_id
                && ObjectsCompat.equals(chat_id, other.chat_id)
                && ObjectsCompat.equals(name, other.name)
                && ObjectsCompat.equals(web_page, other.web_page)
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(val_id, chat_id, name, web_page)
    }

    companion object {
        const val TABLE_NAME = "chat_host_info"
        const val COLUMN_NAME = "name"
        const val COLUMN_WEB_PAGE = "web_page"
    }
}
