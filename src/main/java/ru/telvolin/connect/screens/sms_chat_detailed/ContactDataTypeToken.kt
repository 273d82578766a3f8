/*
 * Subclassing Gson's TypeToken captures AContactData as a runtime Type that Gson can deserialize
 * into.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import com.google.gson.reflect.TypeToken
import com.quadevan.androidcontacts.contactgetter.entity.AContactData

class ContactDataTypeToken : TypeToken<AContactData>() {
}
