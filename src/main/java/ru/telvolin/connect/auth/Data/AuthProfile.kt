/*
 * Holds one account's profile as delivered by the server, together with locally stored per-account
 * settings, and serializes to and from JSON through UtilsJson. A master profile carries its
 * sub-accounts in slaves. Reading that list prunes entries without an instance_id and records that
 * this happened. Lookups by id, MSISDN or selection skip entries with an empty instance_id.
 * getLocalSlaves builds pending virtual profiles from locally stored MSISDNs, and
 * getSlavesAndLocalVnSlaves and isSlaveUpdateExpect compare or merge those with the server list.
 */
package ru.telvolin.connect.auth.Data

import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.helpers.virt.HelperMasterProfileVnLocalSlaves
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH.SettingsType

/**
 * Most flags are nullable and are read through the isX helpers, which treat null as false. The
 * slaves parameter is not a property itself; it only seeds the backing field of the slaves
 * property below.
 */
class AuthProfile(
    var instance_id: String,                                            // instance_id
    var msisdn: String?,                                                // msisdn
    var subscriber: String?,                                            // subscriber
    var impi: String?,
    var access_token: String?,                                          // access_token
    var status: String?,                                                // status
    var addslave_url: String?,
    var realm: String?,                                                 // realm
    var eproxy: String?,
    var wsapi: String?,
    var tsm: String?,
    var tsm_sip: String?,
    var unlink_url: String?,                                            // unlink_url
    var master:Boolean?=false,                                          // is master
    var virtual:Boolean?=false,                                         // is virtual

    var sms_service:Boolean?=false,                                     // support short msg service

    var change_email_url: String?,                                      // change email url
    var email: String?,                                                 // email
    var inactive_reason: String?,                                       // inactive reason

    var opt_add_virtual_number: Boolean?,                               // master user opted in add v mobile number

    slaves: ArrayList<AuthProfile>? = null,                             // sub accounts
    var region: Int?,                                                   // profile region
    var regionName: String?,                                            // profile region name
    var appsflyer_user_id: String? = null,                              // appsflyer_user_id
    var foris_id: String? = null,                                       // foris_id
    var terminal_id: String? = null,                                    // terminal_id
    var websso_guid: String? = null,                                    // websso_guid

    var selected:Boolean? = false,                                      // is selected
    var nickname: String? = null,                                       // local name
    var msisdnType: String?,
    var user_email: String?,
    var incoming: Boolean?=true,                                        // is user profile used for communication
    var wifi_only:Boolean?=false,                                       // use wifi or mobile

    var redirection_url: String?=null,                                  // redirection url
    var redirection: Boolean?=null,
    var redirection_status: String?=null,                               // redirection status

    var incoming_message_enable:Boolean?=false,

    var call_record_storage_time: SettingsType?=null,
    var media_storage_clear_time: SettingsType?=null,
    var autoload_photo_message: SettingsType?=null,
    var autoload_video_message: SettingsType?=null,
    var autoload_file_message: SettingsType?=null,
    var send_read_message_report: SettingsType?=null,
    var new_chats_who_write_me: SettingsType?=null,
    var send_sms_when_rcs_off: SettingsType?=null,
    var rcs_default_state: Boolean?=null,

    var max_file_size_share:Long?=null,
    var max_time_video_share:Long?=null,
    var max_time_audio_share:Long?=null,
    var max_size_1_to_1:Long?=null,
    var max_size_1_to_M:Long?=null,
    var max_group_chat_participant:Long?=null,
    var msg_cap_validity:Long?=null,

    var phone_book_scan_at_start: Boolean?=null,
    var phone_book_periodic_rescan: Boolean?=null,
    var phone_book_periodic_rescan_period: Long?=null,
    var phone_book_discover_regex_list: List<String>?=null,

    var show_notifications: Boolean?=true,                              // show notifications

    // компресс видео и тд
    var compress_media_enable:Boolean?=false,
    var compress_media_ratio: SettingsType = SettingsType.COMPRESS_RATIO_MEDIUM,

    var auto_apply_invite_group:Boolean?=false,                         // auto apply invite to group
    var message_wait_delivery: Long=300,                                // время, в течение которого показываем анимированные часики

    // bots
    var critical_bot_list: List<String>?=null,

    var use_rcs: Boolean = false,

    // file server URL
    var upload_url: String? = null
) {
    var balance: Double? = null
    var operator_code: Long? = null
    // Set to true by the slaves getter whenever it drops an entry; nothing in this class resets it
    // to false.
    var isInvalidSlaveDetected = false

    // Result of isSlaveUpdateExpect, which decides how locally stored virtual-number slaves relate
    // to the server-provided slave list.
    enum class SlaveUpdateExpectStatus {
        NOT_NEED_UPDATE_SLAVE,
        UPDATED_NEED_CLEAR_LOCAL,
        NEED_UPDATE_SLAVE
    }

    // The JVM names move the property accessors off getSlaves/setSlaves, so the explicit functions
    // below can keep those signatures without a clash.
    @get:JvmName("slavesProperty") @set:JvmName("slavesProperty")
    var slaves: ArrayList<AuthProfile>? = slaves
        get() {
        // Every read prunes the stored list in place, so any holder of the same ArrayList sees the
        // removal. Example: [A(id "x1"), B(id "")] becomes [A], and isInvalidSlaveDetected turns
        // true.
        field?.iterator()?.run {
            while (hasNext()) {
                if (next().instance_id.orEmpty().isEmpty()) {
                    remove()
                    isInvalidSlaveDetected = true
                }
            }
        }
        return field
    }
    // Goes through the pruning getter, so the returned list never holds an entry with an empty
    // instance_id.
    fun getSlaves(): ArrayList<AuthProfile>? = slaves
    fun setSlaves(slaves: ArrayList<AuthProfile>?) {
        this.slaves = slaves
    }

    // Case-insensitive comparison, so "active" also counts; a null status gives false here and in
    // isError and isPendign.
    fun isActive():Boolean{
        return status.equals("ACTIVE",true)
    }

    fun isError():Boolean{
        return status.equals("ERROR",true)
    }

    fun isPendign():Boolean{
        return status.equals("PENDING",true)
    }

    fun isMaster():Boolean{
	    return master ?: false
    }

    fun isSelected():Boolean{
	    return selected ?: false
    }

    fun isVirtual():Boolean{
	    return virtual ?: false
    }

    fun isSupportSms():Boolean{
        // Elvis binds tighter than &&, so this is (sms_service ?: false) AND the feature switch; a
        // null flag means false.
        return sms_service ?: false && AppConfig.Featuers.isCanUseVirtualNumber()
    }

    fun isOptAddVirtualNumber():Boolean{
        return opt_add_virtual_number ?: false
    }

    fun containEmail():Boolean{
        return !email.isNullOrEmpty()
    }

    // An empty nickname counts as unset, so the subscriber is shown instead; the result can still
    // be null if the subscriber is null.
    fun getName():String?{
        return if(nickname.isNullOrEmpty()){
            subscriber
        }else{
            nickname
        }
    }

    fun setName(name:String){
        nickname = name
    }

    // Only the first local slave is checked. With no local slaves the answer is
    // NOT_NEED_UPDATE_SLAVE. Example: local "79001112233" and a server slave with a non-null
    // instance_id and that MSISDN gives UPDATED_NEED_CLEAR_LOCAL. Without such a match it gives
    // NEED_UPDATE_SLAVE.
    fun isSlaveUpdateExpect(): SlaveUpdateExpectStatus {
        return getLocalSlaves().firstOrNull()?.let { localSlave ->
            val anyMaterializedSlaves = getSlaves()
                ?.any { slave -> // Ищем среди всех слейвов с инстанс ИД, вдруг наш локальный слейв уже есть в этом получееном списке слейвов
                    slave.instance_id != null && slave.msisdn?.equals(localSlave.msisdn) == true
                } ?: false
            if (anyMaterializedSlaves) SlaveUpdateExpectStatus.UPDATED_NEED_CLEAR_LOCAL
            else SlaveUpdateExpectStatus.NEED_UPDATE_SLAVE
        } ?: SlaveUpdateExpectStatus.NOT_NEED_UPDATE_SLAVE
    }

    // A null or empty MSISDN is returned unchanged; the two methods below follow the same rule.
    fun getMsisdnClear():String?{
        return if(msisdn.isNullOrEmpty()){
            msisdn
        }else{
            UtilsFormatMsisdn.clearFormatting(msisdn!!,true)
        }
    }

    // Same as getMsisdnClear, but with the extra third flag passed to clearFormatting.
    fun getMsisdnClearWithPlus():String?{
        return if(msisdn.isNullOrEmpty()){
            msisdn
        }else{
            UtilsFormatMsisdn.clearFormatting(msisdn!!, true, true)
        }
    }


    fun getMsisdnFormatted():String?{
        return if(msisdn.isNullOrEmpty()){
            msisdn
        }else{
            UtilsFormatMsisdn.formatFullMsisdn(msisdn!!)
        }
    }

    // Kotlin callers use both the function and the property form of these; the properties have
    // their own JVM names, so Java keeps isX()/getX().
    val isActive: Boolean @JvmName("isActiveProperty") get() = isActive()
    val isError: Boolean @JvmName("isErrorProperty") get() = isError()
    val isPendign: Boolean @JvmName("isPendignProperty") get() = isPendign()
    val isVirtual: Boolean @JvmName("isVirtualProperty") get() = isVirtual()
    val isSupportSms: Boolean @JvmName("isSupportSmsProperty") get() = isSupportSms()
    // Setting writes nickname, but reading falls back to subscriber. Assigning "" therefore makes
    // name read back as the subscriber.
    var name: String?
        @JvmName("nameProperty") get() = getName()
        @JvmName("nameProperty") set(value) { nickname = value }
    val msisdnClear: String? @JvmName("msisdnClearProperty") get() = getMsisdnClear()
    val msisdnClearWithPlus: String? @JvmName("msisdnClearWithPlusProperty") get() = getMsisdnClearWithPlus()
    val msisdnFormatted: String? @JvmName("msisdnFormattedProperty") get() = getMsisdnFormatted()

    // Serializes the whole object; getSlavesAndLocalVnSlaves relies on this for its JSON
    // round-trip copies.
    fun toJsonString():String{
        return UtilsJson.toJson(this)
    }

    // Exact instance_id match. A hit with an empty id is turned into null by getSlaveIfAvalaible.
    fun getSlave(instance_id: String): AuthProfile? {
        return getSlaveIfAvalaible(getSlaves()?.find { slave -> slave.instance_id == instance_id })
    }

    // Compares the raw stored MSISDN strings, so differently formatted forms of the same number do
    // not match.
    fun getSlaveByMsisdn(msisdn: String): AuthProfile? {
        return getSlaveIfAvalaible(getSlaves()?.find { slave -> slave.msisdn == msisdn })
    }

    // A selected master wins over any selected slave; otherwise the first slave marked selected is
    // returned.
    fun getSelectedProfile(): AuthProfile?{
        return if (isSelected()) {
            getSlaveIfAvalaible(this)
        } else getSlaveIfAvalaible(getSlaves()?.find { slave -> slave.isSelected() })
    }

    // Null for a missing profile or one whose instance_id is null or empty; the placeholder id of
    // local slaves passes this check.
    private fun getSlaveIfAvalaible(slave: AuthProfile?) = if (slave?.instance_id.isNullOrEmpty()) null else slave

    // Server slaves come first, then local virtual slaves.
    fun getSlavesAndLocalVnSlaves(): List<AuthProfile> {
        val localSlaves = getLocalSlaves()
        return ArrayList<AuthProfile>().apply {
            // Each server slave is copied through a JSON round trip, so changes to the result do
            // not touch this profile's list. The !! throws if fromJson returns null.
            getSlaves()?.forEach {
                add(fromJson(it.toJsonString())!!)
            }
            addAll(localSlaves)
        }
    }

    // Builds a new profile for each MSISDN returned by the helper, on every call, so the results
    // are not shared between calls.
    fun getLocalSlaves(): List<AuthProfile> =
        buildList {
            HelperMasterProfileVnLocalSlaves.getVnLocalSlavesMsisdns().forEach { msisdnString ->
                val vNumberAuthProfile = AuthProfile(
                    instance_id = "I_AM_BLANK",
                    msisdn = null, subscriber = null, impi = null, access_token = null, status = null, addslave_url = null,
                    realm = null, eproxy = null, wsapi = null, tsm = null, tsm_sip = null, unlink_url = null, master = null, virtual = null,
                    sms_service = null, change_email_url = null, email = null, inactive_reason = null, opt_add_virtual_number = null, region = null,
                    regionName = null, selected = null, msisdnType = null, user_email = null,
                    incoming = true, wifi_only = false, incoming_message_enable = false).apply {

                    // Marks the synthetic profile as pending and virtual, so isPendign and
                    // isVirtual return true for it.
                    status = "PENDING"
                    virtual = true
                    msisdn = msisdnString
                    // Looked up again for each MSISDN. If there is no master profile, subscriber
                    // stays null and getName falls back to nickname only.
                    val masterProfile = ControllerAuth.getMasterProfile()
                    subscriber = masterProfile?.subscriber
                }
                add(vNumberAuthProfile)
            }
        }

    /** Builder so use it with no instance*/
    companion object Builder{

        /**
         * Any parsing exception is printed and turned into null, so callers must handle a null
         * result.
         */
        fun fromJson(json: String):AuthProfile?{
            return try {
                 UtilsJson.fromJson(json, AuthProfile::class.java)
            }catch (e:Exception){
                e.printStackTrace()
                null
            }
        }
    }
}
