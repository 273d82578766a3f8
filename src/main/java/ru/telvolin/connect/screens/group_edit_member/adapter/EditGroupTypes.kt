/*
 * Lists the row kinds of the group edit list. valueOf maps an ordinal back to its constant and
 * returns null for null or unknown values.
 */
package ru.telvolin.connect.screens.group_edit_member.adapter

enum class EditGroupTypes {

    CAPTION,
    ADMIN,
    MEMBER,
    BTN_ADD_ADMIN,
    BTN_ADD_MEMBER;

    companion object {
        fun valueOf(id: Int?): EditGroupTypes? {
            for (v in values()) {
                if (id != null) {
                    if (v.ordinal == id) return v
                }
            }
            return null
        }
    }
}
