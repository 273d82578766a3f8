/*
 * Extensions on a nullable AuthProfile that read the master profile from ControllerAuth and its
 * slave list. They report whether slaves exist, which accounts support SMS (only while the
 * virtual-number feature is enabled), whether a profile's msisdn differs from the master's, and
 * which instance_id belongs to an msisdn.
 */
package ru.telvolin.connect.utils

import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.logic.controllers.ControllerAuth

/**
 * A null profile or a null slave list gives false.
 */
fun AuthProfile?.hasSlaveNumbers(): Boolean = this?.getSlaves()?.isEmpty() == false

fun AuthProfile?.isNotAuthAccountsSupportSms(): Boolean {
    // True if any slave of this profile supports SMS. Otherwise true only when the current profile
    // is not the master and the master itself supports SMS.
    return if (this.isAccountsSupportSms()) true
    else with(ControllerAuth.getMasterProfile()){ ControllerAuth.getProfile().isNotMaster() && isAccountSupportSms() }
}

fun AuthProfile?.isAccountsSupportSms(): Boolean =
    this?.getSlaves()?.any { it.sms_service == true }?.let { it && AppConfig.Featuers.isCanUseVirtualNumber() } ?: false

fun AuthProfile?.isAccountSupportSms(): Boolean =
     this?.let { it.sms_service == true && AppConfig.Featuers.isCanUseVirtualNumber() } ?: false

fun AuthProfile?.getAccountsWithSmsSupport(): List<AuthProfile> = if(isAccountsSupportSms()) {
         this!!.getSlaves()!!.filter { it.isAccountSupportSms() }
    } else { ArrayList() }

fun AuthProfile?.isNotMaster(): Boolean {
    val masterProfile = ControllerAuth.getMasterProfile()
    return masterProfile != null && this != null && masterProfile.msisdn != this.msisdn
}

/**
 * The master is checked first, then its slaves in order. The result is null when no msisdn matches
 * or there is no master.
 */
fun String?.getOurInstanceId(): String? {
    val masterProfile = ControllerAuth.getMasterProfile()
    if (masterProfile?.msisdn == this){
        return masterProfile?.instance_id
    }
    masterProfile?.getSlaves()?.also {
        for (authProfile in it){
            if (authProfile.msisdn == this){
                return authProfile.instance_id
            }
        }
    }
    return null
}
