/*
 * Converts message and group-chat values to and from forms that fit in one database column, in
 * matched pairs of a to-method and a from-method. Enum values are stored as their ordinal Int and
 * read back through each enum's own valueOf(Int?) lookup. ConferenceInfo.JsonEntryStates is the
 * one enum stored by its enumName string instead. Dates become epoch milliseconds. Structured
 * objects and lists are written as JSON text by a fresh Gson instance on each call, and are read
 * back with a TypeToken or an array class that tells Gson the target type.
 */
package ru.telvolin.connect.database.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import kotlin.jvm.JvmStatic
import ru.telvolin.connect.database.CardComposeRecordingMessageEnum
import ru.telvolin.connect.database.CardImageAlignmentEnum
import ru.telvolin.connect.database.CardMediaHeightEnum
import ru.telvolin.connect.database.CardOrientationEnum
import ru.telvolin.connect.database.CardUrlApplicationEnum
import ru.telvolin.connect.database.CardUrlViewModeEnum
import ru.telvolin.connect.database.CardWidthEnum
import ru.telvolin.connect.database.ComposingStatusEnum
import ru.telvolin.connect.database.GroupChatEntryTypeEnum
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.MessageContentTypeEnum
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.database.MessageTypeEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.database.RcsDeliveryStatusTypeEnum
import ru.telvolin.connect.database.SmsStatusEnum
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceDescription
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceInfo
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState
import ru.telvolin.connect.database.entity.group_chat_info.EndpointGroupInfo
import ru.telvolin.connect.database.entity.group_chat_info.EventInfo
import ru.telvolin.connect.database.entity.group_chat_info.GroupInfoURI
import ru.telvolin.connect.database.entity.group_chat_info.HostInfo
import ru.telvolin.connect.database.entity.group_chat_info.MediaGroupInfo
import ru.telvolin.connect.database.entity.group_chat_info.SidebarByRef
import ru.telvolin.connect.database.entity.group_chat_info.SlidebarByVal
import ru.telvolin.connect.database.entity.group_chat_info.UserAORGroupInfo
import ru.telvolin.connect.database.entity.group_chat_info.UserGroupInfo
import ru.telvolin.connect.database.entity.group_chat_info.UserUrisGroupInfo
import ru.telvolin.connect.helpers.chatbots.ChatbotCategoryItem
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH

object MessageEntityRowConverter {

    /**
     * Decoding uses MessageDirectionEnum's own valueOf(Int?), not the built-in valueOf(String).
     * That lookup decides what happens on null or on a number with no constant.
     */
    @JvmStatic
    fun fromDirectionRowValue(rowValue: Int?): MessageDirectionEnum? {
        return MessageDirectionEnum.valueOf(rowValue)
    }

    /**
     * Ordinals follow declaration order. With constants A, B, C, B is stored as 1, so inserting a
     * constant before B or reordering them makes existing rows decode to a different constant. The
     * same rule holds for every ordinal-based pair in this object.
     */
    @JvmStatic
    fun toDirectionRowValue(direction: MessageDirectionEnum?): Int? {
        return direction?.ordinal
    }

    /**
     * SMS status has its own enum and its own pair, so its ordinals mean nothing to the other
     * enums' lookups.
     */
    @JvmStatic
    fun fromSmsStatusRowValue(rowValue: Int?): SmsStatusEnum? {
        return SmsStatusEnum.valueOf(rowValue)
    }

    @JvmStatic
    fun toSmsStatusRowValue(status: SmsStatusEnum?): Int? {
        return status?.ordinal
    }

    @JvmStatic
    fun fromStatusReadRowValue(rowValue: Int?): MessageStatusReadEnum? {
        return MessageStatusReadEnum.valueOf(rowValue)
    }

    @JvmStatic
    fun toStatusReadRowValue(status: MessageStatusReadEnum?): Int? {
        return status?.ordinal
    }

    /**
     * Content type ordinals are read with MessageContentTypeEnum's own valueOf(Int?), following
     * the same round trip as direction.
     */
    @JvmStatic
    fun fromContentTypeRowValue(rowValue: Int?): MessageContentTypeEnum? {
        return MessageContentTypeEnum.valueOf(rowValue)
    }

    @JvmStatic
    fun toContentTypeRowValue(content: MessageContentTypeEnum?): Int? {
        return content?.ordinal
    }

    @JvmStatic
    fun fromDispatchTypeRowValue(rowValue: Int?): MessageDispatchTypeEnum? {
        return MessageDispatchTypeEnum.valueOf(rowValue)
    }

    @JvmStatic
    fun toDispatchTypeRowValue(dispatch: MessageDispatchTypeEnum?): Int? {
        return dispatch?.ordinal
    }

    /**
     * The parameter is named status, but it holds the stored ordinal read from the row, not an
     * enum.
     */
    @JvmStatic
    fun fromDeliveryStatusRowValue(status: Int?): RcsDeliveryStatusEnum? {
        return RcsDeliveryStatusEnum.valueOf(status)
    }

    @JvmStatic
    fun toDeliveryStatusRowValue(status: RcsDeliveryStatusEnum?): Int? {
        return status?.ordinal
    }

    /**
     * The delivery status type is a separate enum from RcsDeliveryStatusEnum above, so each column
     * must go through the pair for its own enum.
     */
    @JvmStatic
    fun fromDeliveryStatusTypeRowValue(statusType: Int?): RcsDeliveryStatusTypeEnum? {
        return RcsDeliveryStatusTypeEnum.valueOf(statusType)
    }

    @JvmStatic
    fun toDeliveryStatusTypeRowValue(statusType: RcsDeliveryStatusTypeEnum?): Int? {
        return statusType?.ordinal
    }

    /**
     * MediaType is nested in a view holder class, yet its ordinals land in stored rows. Reordering
     * its constants for display purposes therefore changes how saved media rows read back.
     */
    @JvmStatic
    fun fromMediaType(mediaType: Int?): BaseChatMediaVH.MediaType? {
        return BaseChatMediaVH.MediaType.valueOf(mediaType)
    }

    @JvmStatic
    fun toMediaType(mediaType: BaseChatMediaVH.MediaType?): Int? {
        return mediaType?.ordinal
    }

    /**
     * Date(ms) counts milliseconds from the epoch, so 0 becomes the epoch instant itself and 1500
     * becomes 1.5 seconds after it. The parameter is a primitive non-null Long, so this method has
     * no null case.
     */
    @JvmStatic
    fun fromDate(timeInMillisec: Long): Date {
        return Date(timeInMillisec)
    }

    /**
     * Date.time returns the same millisecond count, so toDate(fromDate(x)) gives back x. A null
     * Date stays null.
     */
    @JvmStatic
    fun toDate(date: Date?): Long? {
        return date?.time
    }

    @JvmStatic
    fun fromComposingStatusTypeRowValue(status: Int?): ComposingStatusEnum? {
        return ComposingStatusEnum.valueOf(status)
    }

    @JvmStatic
    fun toComposingStatusTypeRowValue(status: ComposingStatusEnum?): Int? {
        return status?.ordinal
    }

    /**
     * MessageTypeEnum is separate from MessageDispositionTypeEnum below, and each has its own
     * pair. Reading a column with the wrong pair decodes its ordinal into the other enum's
     * constants.
     */
    @JvmStatic
    fun fromMessageTypeEnumTypeRowValue(type: Int?): MessageTypeEnum? {
        return MessageTypeEnum.valueOf(type)
    }

    @JvmStatic
    fun toMessageTypeEnumTypeRowValue(type: MessageTypeEnum?): Int? {
        return type?.ordinal
    }

    @JvmStatic
    fun fromMessageDispositionTypeEnumTypeRowValue(type: Int?): MessageDispositionTypeEnum? {
        return MessageDispositionTypeEnum.valueOf(type)
    }

    @JvmStatic
    fun toMessageDispositionTypeEnumTypeRowValue(type: MessageDispositionTypeEnum?): Int? {
        return type?.ordinal
    }

    /**
     * The anonymous TypeToken subclass keeps List<String> in its generic supertype, and Gson reads
     * that to build a list of strings. The parameter is non-null, so a null column fails the
     * parameter check before Gson runs.
     */
    @JvmStatic
    fun fromList(value: String): List<String>? {
        val listType: Type = object : TypeToken<List<String?>?>() {}.type
        return Gson().fromJson(value, listType)
    }

    /**
     * A null list is written as the text "null", not as a null column. Null elements appear as
     * JSON null, so listOf("a", null) becomes ["a",null].
     */
    @JvmStatic
    fun toList(list: List<String?>?): String {
        val gson = Gson()
        return gson.toJson(list)
    }

    /**
     * Gson writes each GroupInfoURI under its field names. Renaming a field changes the keys in
     * newly written text and leaves that value unread in older rows, unless a serialized name
     * keeps the key fixed.
     */
    @JvmStatic
    fun toGroupInfoUriList(values: List<GroupInfoURI>?): String {
        val gson = Gson()
        return gson.toJson(values)
    }

    /**
     * The input must be JSON array text, as toGroupInfoUriList writes it. An object or plain
     * string makes Gson throw instead of returning null.
     */
    @JvmStatic
    fun fromGroupInfoUriList(list: String): List<GroupInfoURI>? {
        val listType: Type = object : TypeToken<List<GroupInfoURI?>?>() {}.type
        return Gson().fromJson(list, listType)
    }

    /**
     * The return type is String?, but Gson turns a null HostInfo into the text "null", so the
     * column receives that text rather than a null value.
     */
    @JvmStatic
    fun toHostInfoUri(value: HostInfo?): String? {
        return Gson().toJson(value)
    }

    /**
     * Unlike fromList, this accepts a null String. Gson returns null for null or empty input as
     * well as for the text "null".
     */
    @JvmStatic
    fun fromHostInfoUri(json: String?): HostInfo? {
        // Kotlin's ? marker does not reach Gson. For a plain class, this TypeToken yields the same
        // Type as HostInfo::class.java.
        val type: Type = object : TypeToken<HostInfo?>() {}.type
        return Gson().fromJson(json, type)
    }

    @JvmStatic
    fun toConferenceDescription(value: ConferenceDescription?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromConferenceDescription(json: String?): ConferenceDescription? {
        val type: Type = object : TypeToken<ConferenceDescription?>() {}.type
        return Gson().fromJson(json, type)
    }

    /**
     * With default Gson settings, fields holding null are left out of the written object, so a
     * MediaGroupInfo with only one field set produces text with one key.
     */
    @JvmStatic
    fun toMediaGroupInfo(value: MediaGroupInfo?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromMediaGroupInfo(json: String?): MediaGroupInfo? {
        val type: Type = object : TypeToken<MediaGroupInfo?>() {}.type
        return Gson().fromJson(json, type)
    }

    /**
     * The single-object and list forms produce different text, a JSON object versus a JSON array.
     * Each column must be read with the reader that matches its writer.
     */
    @JvmStatic
    fun toMediaGroupInfoList(value: List<MediaGroupInfo?>?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromMediaGroupInfoList(json: String?): List<MediaGroupInfo?>? {
        // JSON null entries inside the array come back as null elements, which is why the element
        // type is nullable here.
        val listType: Type = object : TypeToken<List<MediaGroupInfo?>?>() {}.type
        return Gson().fromJson(json, listType)
    }

    @JvmStatic
    fun toUserGroupInfo(value: UserGroupInfo?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromUserGroupInfo(json: String?): UserGroupInfo? {
        val type: Type = object : TypeToken<UserGroupInfo?>() {}.type
        return Gson().fromJson(json, type)
    }

    @JvmStatic
    fun toUserGroupInfoList(value: List<UserGroupInfo?>?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromUserGroupInfoList(json: String?): List<UserGroupInfo?>? {
        val listType: Type = object : TypeToken<List<UserGroupInfo?>?>() {}.type
        return Gson().fromJson(json, listType)
    }

    /**
     * SidebarByRef and SlidebarByVal below each get a single-object pair and a list pair,
     * following the same Gson round trip.
     */
    @JvmStatic
    fun toSidebarByRef(value: SidebarByRef?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromSidebarByRef(json: String?): SidebarByRef? {
        val type: Type = object : TypeToken<SidebarByRef?>() {}.type
        return Gson().fromJson(json, type)
    }

    @JvmStatic
    fun toSidebarByRefList(value: List<SidebarByRef?>?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromSidebarByRefList(json: String?): List<SidebarByRef?>? {
        val listType: Type = object : TypeToken<List<SidebarByRef?>?>() {}.type
        return Gson().fromJson(json, listType)
    }

    @JvmStatic
    fun toSlidebarByVal(value: SlidebarByVal?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromSlidebarByVal(json: String?): SlidebarByVal? {
        val type: Type = object : TypeToken<SlidebarByVal?>() {}.type
        return Gson().fromJson(json, type)
    }

    @JvmStatic
    fun toSlidebarByValList(value: List<SlidebarByVal?>?): String? {
        return Gson().toJson(value)
    }

    /**
     * The TypeToken asks Gson for List<SlidebarByVal?>, the same runtime Type as the declared
     * return, because Gson does not see Kotlin nullability.
     */
    @JvmStatic
    fun fromSlidebarByValList(json: String?): List<SlidebarByVal>? {
        val listType: Type = object : TypeToken<List<SlidebarByVal?>?>() {}.type
        return Gson().fromJson(json, listType)
    }

    /**
     * EventInfo follows the same JSON round trip as the other group-chat classes. The text depends
     * only on its field names and values.
     */
    @JvmStatic
    fun toEventInfo(value: EventInfo?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromEventInfo(json: String?): EventInfo? {
        val type: Type = object : TypeToken<EventInfo?>() {}.type
        return Gson().fromJson(json, type)
    }

    @JvmStatic
    fun toEventInfoList(value: List<EventInfo?>?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromEventInfoList(json: String?): List<EventInfo?>? {
        val listType: Type = object : TypeToken<List<EventInfo?>?>() {}.type
        return Gson().fromJson(json, listType)
    }

    @JvmStatic
    fun toUserUrisGroupInfo(value: UserUrisGroupInfo?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromUserUrisGroupInfo(json: String?): UserUrisGroupInfo? {
        val type: Type = object : TypeToken<UserUrisGroupInfo?>() {}.type
        return Gson().fromJson(json, type)
    }

    @JvmStatic
    fun toUserUrisGroupInfoList(value: List<UserUrisGroupInfo?>?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromUserUrisGroupInfoList(json: String?): List<UserUrisGroupInfo?>? {
        val listType: Type = object : TypeToken<List<UserUrisGroupInfo?>?>() {}.type
        return Gson().fromJson(json, listType)
    }

    /**
     * Endpoint data is stored as nested JSON. Any class reachable from EndpointGroupInfo's fields
     * is serialized along with it.
     */
    @JvmStatic
    fun toEndpointGroupInfo(value: EndpointGroupInfo?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromEndpointGroupInfo(json: String?): EndpointGroupInfo? {
        val type: Type = object : TypeToken<EndpointGroupInfo?>() {}.type
        return Gson().fromJson(json, type)
    }

    @JvmStatic
    fun toEndpointGroupInfoList(value: List<EndpointGroupInfo?>?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromEndpointGroupInfoList(json: String?): List<EndpointGroupInfo?>? {
        val listType: Type = object : TypeToken<List<EndpointGroupInfo?>?>() {}.type
        return Gson().fromJson(json, listType)
    }

    /**
     * The whole ConferenceInfo object is written to one column, including any JsonEntryStates
     * field it holds. Inside that JSON, Gson writes such an enum by its constant name, not through
     * the enumName converter further down.
     */
    @JvmStatic
    fun toConferenceInfo(value: ConferenceInfo?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromConferenceInfo(json: String?): ConferenceInfo? {
        val type: Type = object : TypeToken<ConferenceInfo?>() {}.type
        return Gson().fromJson(json, type)
    }

    @JvmStatic
    fun toConferenceInfoList(value: List<ConferenceInfo?>?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromConferenceInfoList(json: String?): List<ConferenceInfo?>? {
        val listType: Type = object : TypeToken<List<ConferenceInfo?>?>() {}.type
        return Gson().fromJson(json, listType)
    }

    @JvmStatic
    fun toUserAORGroupInfo(value: UserAORGroupInfo?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromUserAORGroupInfo(json: String?): UserAORGroupInfo? {
        val type: Type = object : TypeToken<UserAORGroupInfo?>() {}.type
        return Gson().fromJson(json, type)
    }

    @JvmStatic
    fun toUserAORGroupInfoList(value: List<UserAORGroupInfo?>?): String? {
        return Gson().toJson(value)
    }

    /**
     * The TypeToken uses nullable elements while the return declares non-null ones. Both erase to
     * the same runtime list type.
     */
    @JvmStatic
    fun fromUserAORGroupInfoList(json: String?): List<UserAORGroupInfo>? {
        val listType: Type = object : TypeToken<List<UserAORGroupInfo?>?>() {}.type
        return Gson().fromJson(json, listType)
    }

    @JvmStatic
    fun toConferenceState(value: ConferenceState?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromConferenceState(json: String?): ConferenceState? {
        val type: Type = object : TypeToken<ConferenceState?>() {}.type
        return Gson().fromJson(json, type)
    }

    @JvmStatic
    fun toConferenceStateList(value: List<ConferenceState?>?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromConferenceStateList(json: String?): List<ConferenceState?>? {
        val listType: Type = object : TypeToken<List<ConferenceState?>?>() {}.type
        return Gson().fromJson(json, listType)
    }

    /**
     * ChatIcon has a single-object pair only, with no list form.
     */
    @JvmStatic
    fun toChatIcon(value: ChatIcon?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun fromChatIcon(json: String?): ChatIcon? {
        val type: Type = object : TypeToken<ChatIcon?>() {}.type
        return Gson().fromJson(json, type)
    }

    /**
     * The stored ordinal is read through GroupChatEntryTypeEnum's own valueOf(Int?), under the
     * same ordering rule as the message enums.
     */
    @JvmStatic
    fun fromGroupChatEntryTypeValue(status: Int?): GroupChatEntryTypeEnum? {
        return GroupChatEntryTypeEnum.valueOf(status)
    }

    @JvmStatic
    fun toGroupChatEntryTypeRowValue(status: GroupChatEntryTypeEnum?): Int? {
        return status?.ordinal
    }

    /**
     * The writer stores enumName text, not an ordinal. Stored rows therefore depend on those
     * strings rather than on declaration order, and how valueOf(String?) matches the text is
     * decided in that enum.
     */
    @JvmStatic
    fun fromJsonEntryStatesValue(name: String?): ConferenceInfo.JsonEntryStates? {
        return ConferenceInfo.JsonEntryStates.valueOf(name)
    }

    @JvmStatic
    fun toJsonEntryStatesRowValue(status: ConferenceInfo.JsonEntryStates?): String? {
        return status?.enumName
    }

    /**
     * The card layout enums from here on all store ordinals, each through its own valueOf(Int?)
     * lookup, so the ordering rule applies to each one separately.
     */
    @JvmStatic
    fun fromCardOrientationEnumValue(status: Int?): CardOrientationEnum? {
        return CardOrientationEnum.valueOf(status)
    }

    @JvmStatic
    fun toCardOrientationEnumValue(status: CardOrientationEnum?): Int? {
        return status?.ordinal
    }

    @JvmStatic
    fun fromCardImageAlignmentEnumValue(status: Int?): CardImageAlignmentEnum? {
        return CardImageAlignmentEnum.valueOf(status)
    }

    @JvmStatic
    fun toCardImageAlignmentEnumValue(status: CardImageAlignmentEnum?): Int? {
        return status?.ordinal
    }

    @JvmStatic
    fun fromCardWidthEnumValue(status: Int?): CardWidthEnum? {
        return CardWidthEnum.valueOf(status)
    }

    @JvmStatic
    fun toCardWidthEnumValue(status: CardWidthEnum?): Int? {
        return status?.ordinal
    }

    @JvmStatic
    fun fromCardMediaHeightEnumValue(status: Int?): CardMediaHeightEnum? {
        return CardMediaHeightEnum.valueOf(status)
    }

    @JvmStatic
    fun toCardMediaHeightEnumValue(status: CardMediaHeightEnum?): Int? {
        return status?.ordinal
    }

    /**
     * The recording-message card enum follows the same ordinal mapping as the other card enums.
     */
    @JvmStatic
    fun fromCardComposeRecordingMessageEnumValue(status: Int?): CardComposeRecordingMessageEnum? {
        return CardComposeRecordingMessageEnum.valueOf(status)
    }

    @JvmStatic
    fun toCardComposeRecordingMessageEnumValue(status: CardComposeRecordingMessageEnum?): Int? {
        return status?.ordinal
    }

    @JvmStatic
    fun fromCardUrlApplicationEnumValue(status: Int?): CardUrlApplicationEnum? {
        return CardUrlApplicationEnum.valueOf(status)
    }

    @JvmStatic
    fun toCardUrlApplicationEnumValue(status: CardUrlApplicationEnum?): Int? {
        return status?.ordinal
    }

    /**
     * The view-mode ordinals are kept apart from CardUrlApplicationEnum's, although both describe
     * card links.
     */
    @JvmStatic
    fun fromCardUrlViewModeEnumValue(status: Int?): CardUrlViewModeEnum? {
        return CardUrlViewModeEnum.valueOf(status)
    }

    @JvmStatic
    fun toCardUrlViewModeEnumValue(status: CardUrlViewModeEnum?): Int? {
        return status?.ordinal
    }

    /**
     * The list is written as a JSON array of ChatbotCategoryItem objects. categoryJsonToList reads
     * it back through an array class rather than a TypeToken.
     */
    @JvmStatic
    fun categoryListToJson(value: List<ChatbotCategoryItem>?): String? {
        return Gson().toJson(value)
    }

    @JvmStatic
    fun categoryJsonToList(value: String): List<ChatbotCategoryItem>? {
        // Parsing into Array<ChatbotCategoryItem> gives Gson the element class at runtime without
        // a TypeToken. The array is then copied into a read-only Kotlin List. The parameter is
        // non-null, so a null column throws on the parameter check. Stored text "null" decodes to
        // a null list.
        return Gson().fromJson(value, Array<ChatbotCategoryItem>::class.java)?.toList()
    }

    /**
     * Suggestion.WidthType is nested in Suggestion but is stored by ordinal just like the
     * top-level enums.
     */
    @JvmStatic
    fun fromWidthTypeValue(value: Int?): Suggestion.WidthType? {
        return Suggestion.WidthType.valueOf(value)
    }

    @JvmStatic
    fun toWidthTypeValue(value: Suggestion.WidthType?): Int? {
        return value?.ordinal
    }

    /**
     * GroupChatTypeEnum is separate from GroupChatEntryTypeEnum above. A column must use the pair
     * for its own enum, or its ordinals decode into the wrong type.
     */
    @JvmStatic
    fun fromGroupChatTypeEnumValue(value: Int?): GroupChatTypeEnum? {
        return GroupChatTypeEnum.valueOf(value)
    }

    @JvmStatic
    fun toGroupChatTypeEnumValue(value: GroupChatTypeEnum?): Int? {
        return value?.ordinal
    }
}
