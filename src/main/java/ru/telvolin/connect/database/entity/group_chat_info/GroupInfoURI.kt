/*
 * Holds one row of the chat_uris table: a URI with an optional name and purpose, attached to its
 * owner through one of four nullable id columns named by the constants below.
 */
package ru.telvolin.connect.database.entity.group_chat_info

import androidx.core.util.ObjectsCompat

class GroupInfoURI(
    var val_id: Long?,
    var conf_uris: Long? = null,
    var service_uris: Long? = null,
    var host_info_uri: Long? = null,
    var sidebar_id: Long? = null,
    var uri: String? = null,
    var name: String? = null,
    var purpose: String? = null
) {


    /**
     * Compares the four owner ids and uri. val_id, name and purpose are left out, and hashCode
     * hashes the same five fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as GroupInfoURI
        return conf_uris == other.conf_uris
                && service_uris == other.service_uris
                && host_info_uri == other.host_info_uri
                && sidebar_id == other.sidebar_id
                && uri == other.uri
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(conf_uris, service_uris, host_info_uri, sidebar_id, uri)
    }

    companion object {
        const val TABLE_NAME = "chat_uris"
        /**
         * The column constants keep the property names, so COLUMN_CONF_ID maps to conf_uris.
         */
        const val COLUMN_CONF_ID = "conf_uris"
        const val COLUMN_SERVICE_ID = "service_uris"
        const val COLUMN_HOST_INFO_ID = "host_info_uri"
        const val COLUMN_SIDEBAR_ID = "sidebar_id"
        const val COLUMN_URI = "uri"
        const val COLUMN_NAME = "name"
        const val COLUMN_PURPOSE = "purpose"
    }

}
