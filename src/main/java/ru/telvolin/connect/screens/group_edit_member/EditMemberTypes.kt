/*
 * Two member-editing modes, with a lookup from an integer ordinal back to its mode.
 */
package ru.telvolin.connect.screens.group_edit_member

/**
 * Режим редактирования участников группы
 * */
enum class EditMemberTypes {
    EDIT_MEMBERS,// Редактирование участников
    EDIT_ADMINS; // Редактирование администраторов
    companion object {
        /**
         * Matches by ordinal: 1 gives EDIT_ADMINS, while null or out-of-range ids give null.
         */
        fun valueOf(id: Int?): EditMemberTypes? {
            for (e in values()) {
                if (id != null && e.ordinal == id) {
                    return e
                }
            }
            return null
        }
    }
}
