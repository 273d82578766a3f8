package ru.telvolin.connect.logic.controllers.capabilities

import com.google.gson.reflect.TypeToken
import com.quadevan.androidcontacts.contactgetter.entity.SpContactData

/**
 * Служебный класс для сериализации списка [SpContactData].
 */
class InitSpContactBookType : TypeToken<List<SpContactData>>()
