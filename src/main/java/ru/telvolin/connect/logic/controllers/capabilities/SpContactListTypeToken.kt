package ru.telvolin.connect.logic.controllers.capabilities

import com.google.gson.reflect.TypeToken
import com.quadevan.androidcontacts.contactgetter.entity.SpContactData

/**
 * Тип списка контактов для сериализации Gson в saveSp
 */
class SpContactListTypeToken : TypeToken<List<SpContactData>>() {}
