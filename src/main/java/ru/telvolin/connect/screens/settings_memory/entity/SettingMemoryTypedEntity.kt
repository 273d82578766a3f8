/*
 * A checkbox list item for memory settings. Its label comes from the settings type's title
 * resource unless text is passed in. Each constructor sets `type`, and only one of them sets
 * `name`.
 */
package ru.telvolin.connect.screens.settings_memory.entity

import ru.tormevex.utils.io.models.EntityCheckedModel
import ru.telvolin.connect.application.App
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH

class SettingMemoryTypedEntity : EntityCheckedModel {

    /**
     * `name` stays null unless the name-and-type constructor is used.
     */
    var name: SettingsMemoryCheckboxDialogVH.SettingsName? = null
    lateinit var type: SettingsMemoryCheckboxDialogVH.SettingsType


    constructor(type: SettingsMemoryCheckboxDialogVH.SettingsType) : super(
        false,
        App.getContext().resources.getString(type.title)
    ) {
        this.type = type
    }

    /**
     * The label is looked up when the entity is built, so it reflects the current resources at
     * that moment.
     */
    constructor(
        checked: Boolean = false,
        type: SettingsMemoryCheckboxDialogVH.SettingsType
    ) : super(
        checked,
        App.getContext().resources.getString(type.title)
    ) {
        this.type = type
    }

    /**
     * This constructor uses the passed text directly instead of the type's title resource.
     */
    constructor(
        checked: Boolean,
        text: String,
        type: SettingsMemoryCheckboxDialogVH.SettingsType
    ) : super(checked, text) {
        this.type = type
    }


    constructor(
        name: SettingsMemoryCheckboxDialogVH.SettingsName,
        type: SettingsMemoryCheckboxDialogVH.SettingsType
    ) : super(
        false,
        App.getContext().resources.getString(type.title)
    ) {
        this.name = name
        this.type = type
    }
}
