/*
 * Collects in-app analytics events and sends each one to both Firebase Analytics and Yandex
 * Metrica. Every public method in the companion builds a fresh Bundle, fills the shared fields
 * through setDefaults, adds its own category, action, label, screen and context keys, and pushes
 * the bundle with an option name onto one PublishSubject. A pipeline subscribed once in the
 * companion's init waits for the analytics client id and stamps a hitId into the bundle. It then
 * logs the bundle to Firebase under the option name, and to Metrica as a hand-built JSON string
 * under a name derived from the bundle's own fields. The enums hold the bundle key strings and the
 * fixed screen paths and labels that callers pass in.
 */
package ru.telvolin.connect.firebase

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.metrica.YandexMetrica
import io.reactivex.BackpressureStrategy
import io.reactivex.subjects.PublishSubject
import java.util.Date
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryTypedEntity
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH

/**
 * Event has no instance state or instance methods. The subject, the pipeline and every reporting
 * method live in its companion.
 */
class Event {

    /**
     * Maps each field to the exact parameter name written into the bundle. The constant name is
     * only the Kotlin handle, so category writes eventCategory and did writes dId.
     * getAppMetricaEventName reads category, action, label, eventContent and eventContext back by
     * these strings, and getUpdatedWithHitId reads timestamp and writes hitId. Changing a string
     * therefore changes both the payload sent to each backend and the derived Metrica event name.
     */
    enum class Keys(val key: String) {
        category("eventCategory"),
        action("eventAction"),
        label("eventLabel"),
        did("dId"),
        timestamp("timeStamp"),
        hitId("hitId"),
        userAuth("userAuth"),
        abonent("abonent"),
        screenName("screenName"),
        eventContent("eventContent"),
        eventContext("eventContext"),
        buttonLocation("buttonLocation"),
        actionGroup("actionGroup"),
        numberType("numberType"),
        touchPoint("touchPoint"),
        eventValue("eventValue"),
        ab_test1("ab_test1"),
        currentTariff("currentTariff")
    }

    /**
     * Paths of the story pages. vntOnbNextClick and vntOnbPrevClick send the page the user is on
     * as screenName, while vntOnbCloseClick sends HOME's path whichever page was open.
     */
    enum class OnboardingStoriesScreen(val screenName: String) {
        HOME("/onboarding/1"),
        FREE_CALLS("/onboarding/2"),
        VIRT_NUMBER("/onboarding/3"),
        HOME_WHERE_YOU("/onboarding/4"),
        EVERYWHERE_ONLINE("/onboarding/5"),
        CHAT_CASHBACK("/onboarding/6")
    }

    /**
     * Paths for the two sign-in screens. vntOnbEnterClick sends AUTH_WELCOME. The password,
     * agreement, geolocation-permission and vntOnbEnter events send AUTH_WELCOME_ALL_IN, and
     * vntLoginSuccess sends whichever one its caller passes.
     */
    enum class OnboardingScreen(val screenName: String) {
        AUTH_WELCOME("/onboarding/7"),
        AUTH_WELCOME_ALL_IN("/onboarding/8")
    }

    /**
     * Each tab carries both a screen path and a label. vntCrossBottomNavClick sends both: CALLS
     * gives label zvonki and screenName /zvonki, so the Metrica name becomes tab_bar-tap-zvonki.
     * vntCrossNotificationsClick uses only screenName.
     */
    enum class BottomNavigationItem(val screenName: String, val label: String) {
        CONTACTS("/kontakty", "kontakty"),
        CALLS("/zvonki", "zvonki"),
        MESSAGES("/soobscheniya", "soobscheniya"),
        PROFILE("/profile", "profile")
    }

    /**
     * contextLabel is written to eventContext by vntKontOnSortBySurname for whichever constant is
     * passed. It therefore becomes the last part of the Metrica name, e.g.
     * kontakty-confirmed-sortirovka-po_familii for SURNAME or
     * kontakty-confirmed-sortirovka-po_chislu_zvonkov for CALLS_COUNT.
     */
    enum class ContactsSortType(val contextLabel: String) {
        NAME("po_imeni"),
        SURNAME("po_familii"),
        CALLS_COUNT("po_chislu_zvonkov")
    }

    /**
     * actionLabel becomes the label in vntKontOnContactInfoAction. For example, EMAIL yields the
     * Metrica name kartochka_kontakta-tap-napisat_pismo.
     */
    enum class ContactAction(val actionLabel: String) {
        CALL("pozvonit"),
        TEXT("napisat_soobschenie"),
        EMAIL("napisat_pismo")
    }

    /**
     * actionLabel becomes the label in vntZvonkiOnCallsTabChange. For example, MISSING yields
     * zvonki-tap-propuschennye.
     */
    enum class CallsTab(val actionLabel: String) {
        ALL("vse_zvonki"),
        MISSING("propuschennye"),
        DECLINED("otklonennye")
    }

    /**
     * Used by vntZvonkiCallInfoAction, which sends actionLabel as the label and location as
     * buttonLocation. Only DELETE reports popup; each of the other six reports screen.
     */
    enum class CallInfoAction(val actionLabel: String, val location: String) {
        MODIFY("izmenit", "screen"),
        DELETE("udalit", "popup"),
        ADD_FAVOURITE("dobavit_v_izbrannye", "screen"),
        CALL("pozvonit", "screen"),
        MESSAGE("napisat", "screen"),
        CALL_RECORDS("zapisi_zvonkov", "screen"),
        SELECT_MAIN_NUMBER("vybrat_osnovnoi_nomer", "screen")
    }

    /**
     * Holds the single subject and its subscription, so events raised anywhere in the app pass
     * through the same pipeline and the same error handling.
     */
    companion object {

        /**
         * Tag passed to YandexMetrica.reportError for every failure in the pipeline. That covers a
         * failed client-id lookup, an exception while reporting, and an error reaching the
         * subscriber itself.
         */
        private const val YA_METRICA_REPORTER_ERROR = "yaMetricaReporter"

        /**
         * Carries (option name, bundle) pairs from the event methods to the pipeline. A
         * PublishSubject hands an item only to subscribers present at onNext time. The
         * subscription is made in init, which runs before any companion method can execute, so no
         * event is lost for lack of a subscriber. getUpdatedWithHitId later writes into the pushed
         * bundle, so a pushed bundle is not meant for reuse.
         */
        private val analyticsReportSubject: PublishSubject<Pair<String, Bundle>> = PublishSubject.create()

        /**
         * Runs once, when the companion is first touched. With BUFFER, items pushed faster than
         * they are consumed are queued without a size limit rather than dropped or failing with a
         * backpressure error.
         */
        init {
            // Each event waits for App.getAnalyticsClientId() before it is reported. flatMapMaybe
            // does not keep order, so events whose lookups finish out of order are reported out of
            // order. A failed lookup or an exception thrown inside the reporting lambda goes to
            // YandexMetrica.reportError and drops only that event; the subscription stays active
            // and later events are still reported.
            analyticsReportSubject
                .toFlowable(BackpressureStrategy.BUFFER)
                .flatMapMaybe { (optionName, bundle) ->
                    App.getAnalyticsClientId()
                        .map { Triple(it, optionName, bundle) }
                        .toMaybe()
                        .doOnError { YandexMetrica.reportError(YA_METRICA_REPORTER_ERROR, it) }
                        .onErrorComplete()
                }.subscribe(
                    { (clientId, optionName, bundle) ->
                        try {
                            // Must run before both reports. It adds hitId to the same bundle, so
                            // Firebase receives it as a parameter, and the Metrica JSON, which is
                            // built from the bundle's keys, includes it too.
                            getUpdatedWithHitId(bundle, clientId)
                            // Firebase receives the option name, such as vntVirt or scrn, as its
                            // event name and the whole bundle as parameters.
                            reportGoogleAnalytics(optionName, bundle)
                            // Metrica gets a name built from the bundle rather than the option
                            // name, plus clientId and an optional userId in the JSON.
                            reportYandexMetrica(clientId, optionName, bundle)
                        } catch (e: Exception) {
                            // Both reports share this one try, so if the Firebase call throws, the
                            // Metrica report for the same event is skipped as well.
                            YandexMetrica.reportError(YA_METRICA_REPORTER_ERROR, e)
                        }
                    },
                    { YandexMetrica.reportError(YA_METRICA_REPORTER_ERROR, it) }
                )
        }

        /**
         * Stamps hitId as the client id, an underscore and the timestamp: client id abc with a
         * timestamp of 1000 gives abc_1000. setDefaults always stores a timestamp; if it were
         * absent, getLong would return 0 and give abc_0. The method returns nothing and changes
         * the bundle in place.
         */
        private fun getUpdatedWithHitId(bundle: Bundle, clientId: String) {
            val timestamp = bundle.getLong(Keys.timestamp.key)
            bundle.putString(Keys.hitId.key, "${clientId}_$timestamp")
        }

        /**
         * Looks up the Firebase instance from the application context on every call rather than
         * keeping one.
         */
        private fun reportGoogleAnalytics(optionName: String, bundle: Bundle) {
            FirebaseAnalytics.getInstance(App.getContext()).logEvent(optionName, bundle)
        }

        /**
         * Builds a flat JSON object by hand. Every bundle value is rendered through a string
         * template and wrapped in quotes, so numbers such as userAuth 1 or a float eventValue
         * arrive as quoted text, and a null value arrives as "null". Entries appear in whatever
         * order keySet yields them.
         */
        private fun reportYandexMetrica(clientId: String, optionName: String, bundle: Bundle) {
            val builder = StringBuilder("{")
            val keys = bundle.keySet()
            // Each bundle entry is written with a trailing comma. The clientId entry appended last
            // has none, so the object never ends in a stray comma, even when the bundle is empty.
            keys.forEach { key ->
                builder.append("\"$key\":\"${bundle[key]}\",")
            }

            // userId is added only when a master profile exists and its websso_guid is non-null
            // and non-empty; otherwise the key is left out of the JSON.
            ControllerAuth.getMasterProfile()?.websso_guid?.let {
                if (it.isNotEmpty()) {
                    builder.append("\"userId\":\"$it\",")
                }
            }

            // Example: a bundle holding only eventLabel=x, with no userId, gives
            // {"eventLabel":"x","clientId":"c"} for client id c.
            val json = builder
                .append("\"clientId\":\"$clientId\"")
                .append("}")
                .toString()

            // The Metrica event name is derived from the bundle, whereas Firebase uses the option
            // name directly.
            val nameOptionName = getAppMetricaEventName(bundle, optionName)
            YandexMetrica.reportEvent(nameOptionName, json)
        }

        /**
         * Returns optionName unchanged when the bundle has no String category, as with openScreen,
         * which yields scrn. Otherwise the name is the category followed by dash-prefixed parts
         * for the action (the text after its first underscore), the label, eventContent and
         * eventContext; absent or empty parts are left out. Example: virt_nomer, button_tap and
         * podkluchit with no content or context give virt_nomer-tap-podkluchit.
         */
        private fun getAppMetricaEventName(bundle: Bundle, optionName: String): String {
            var result = optionName
            // getString returns null both when the key is missing and when it holds a non-String
            // value. Either case falls back to optionName.
            val category: String? = bundle.getString(Keys.category.key)

            category?.let {
                // Content and context are read with get() and turned into text, not read with
                // getString. Some events store them as numbers: vnShowVnBenefitsCards puts an Int
                // and a Long, and getString would return null for those. Card 2 with duration 1500
                // therefore adds -2-1500. A key present with an empty string still adds nothing.
                val content = if (bundle.containsKey(Keys.eventContent.key)) "${bundle.get(Keys.eventContent.key)}" else null
                val context = if (bundle.containsKey(Keys.eventContext.key)) "${bundle.get(Keys.eventContext.key)}" else null
                result = category +
                        asNameSubpart(bundle.getString(Keys.action.key)?.let {
                            // Only the first underscore is cut: button_tap becomes tap,
                            // switcher_change becomes change, a_b_c would become b_c, and a value
                            // with no underscore, such as confirmed or rejected, is kept whole.
                            if (it.indexOf("_") >= 0) {
                                it.substring(it.indexOf("_") + 1)
                            } else {
                                it
                            }
                        }) +
                        asNameSubpart(bundle.getString(Keys.label.key)) +
                        asNameSubpart(content) +
                        asNameSubpart(context)
            }
            return result
        }

        /**
         * Turns a part into a dash followed by the part, with leading underscores and spaces
         * stripped, so _x gives -x. Null and empty input both give an empty string, so the part
         * vanishes from the name instead of leaving a bare dash.
         */
        private fun asNameSubpart(str: String?): String {
            return str?.let {
                if (str.isNotEmpty()) {
                    "-${str.trimStart('_', ' ')}"
                } else {
                    ""
                }
            } ?: ""
        }

        /**
         * Reports the podkluchit button on /virtualnyi_nomer under option vntVirt. The Metrica
         * name is virt_nomer-tap-podkluchit.
         */
        fun addVirtualNumber(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "podkluchit")

                putString(Keys.screenName.key, "/virtualnyi_nomer")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }

            // onNext only queues the event. The client-id lookup and both reports happen later in
            // the pipeline, so this call returns before anything is sent; the same holds for every
            // event method below.
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Same category as the other virtual-number events, but in the conversions action group.
         * When isFoundByMask is true, content and context are both poisk, giving
         * virt_nomer-tap-vybor_nomera-poisk-poisk. Otherwise both keys are absent and the name
         * ends at vybor_nomera.
         */
        fun selectVirtualNumber(isFoundByMask: Boolean, context: Context) {

            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "vybor_nomera")

                putString(Keys.screenName.key, "/virtualnyi_nomer/vybor_nomera")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "conversions")

                // The two keys are set under the same condition, so they are either both present
                // or both absent.
                if (isFoundByMask) putString(Keys.eventContent.key, "poisk")
                if (isFoundByMask) putString(Keys.eventContext.key, "poisk")
            }

            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Step 2 of the flow. Content and context both feed the Metrica name:
         * virt_nomer-tap-dalee-opisanie_tarifa-step2.
         */
        fun showVirtualNumberAgreement(context: Context) {

            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "dalee")

                putString(Keys.screenName.key, "/virtualnyi_nomer/detali_zakaza")
                putString(Keys.eventContent.key, "opisanie_tarifa")
                putString(Keys.eventContext.key, "step2")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }

            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Step 5 button with no content, so the Metrica name is
         * virt_nomer-tap-podpisat_dogovor-step5.
         */
        fun signVirtualNumberAgreement(context: Context) {

            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "podpisat_dogovor")

                putString(Keys.screenName.key, "/virtualnyi_nomer/dogovor")
                putString(Keys.eventContext.key, "step5")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")

            }

            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Step 6 button, named virt_nomer-tap-oplatit-step6. vnPaySuccess, vnPayError and
         * vnPayReject reuse the same label and step, with confirmed or rejected as the action
         * instead.
         */
        fun payVirtualNumber(context: Context) {

            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "oplatit")

                putString(Keys.screenName.key, "/virtualnyi_nomer/dogovor_podpisan")
                putString(Keys.eventContext.key, "step6")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")

            }

            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Step 8 button, named virt_nomer-tap-horosho-step8.
         */
        fun finalizeVirtualNumber(context: Context) {

            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "horosho")

                putString(Keys.screenName.key, "/virtualnyi_nomer/pochti_vse_gotovo")
                putString(Keys.eventContext.key, "step8")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")

            }

            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Sends the call direction as content and off as context, so an incoming call is named
         * razgovor-tap-zapis-vhodyaschii-off. duration goes under eventValue as a float: Firebase
         * gets it as a number, the Metrica JSON gets it as quoted text, and it is not part of the
         * name.
         */
        fun stopCallRecording(context: Context, incoming: Boolean, duration: Float) {

            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "razgovor")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "zapis")
                putString(Keys.screenName.key, "/zvonki")
                putString(Keys.eventContent.key, if (incoming) "vhodyaschii" else "ishodyschii")
                putString(Keys.eventContext.key, "off")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putFloat(Keys.eventValue.key, duration)
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * The action confirmed has no underscore, so it stays whole:
         * avtorizaciya-confirmed-uspeshnaya_avtorizaciya. The screen path is the literal
         * /onboarding/7, the same string as OnboardingScreen.AUTH_WELCOME.
         */
        fun authSuccess(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "avtorizaciya")
                putString(Keys.label.key, "uspeshnaya_avtorizaciya")
                putString(Keys.screenName.key, "/onboarding/7")
                putString(Keys.action.key, "confirmed")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }
            analyticsReportSubject.onNext("vntLogin" to bundle)
        }

        /**
         * screenName is whatever the caller passes, stored as given. The event is named
         * balans-tap-popolnit under option vntBalans.
         */
        fun balancePopolnit(context: Context, screenName: String) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "balans")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "popolnit")

                putString(Keys.screenName.key, screenName)
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }

            analyticsReportSubject.onNext("vntBalans" to bundle)
        }

        /**
         * Named balans-confirmed-uspeshnaya_oplata and reported from a popup in the conversions
         * group. The screen path comes from the caller.
         */
        fun balanceOplata(context: Context, screen: String) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "balans")
                putString(Keys.action.key, "confirmed")
                putString(Keys.label.key, "uspeshnaya_oplata")

                putString(Keys.screenName.key, screen)
                putString(Keys.buttonLocation.key, "popup")
                putString(Keys.actionGroup.key, "conversions")
            }
            analyticsReportSubject.onNext("vntBalans" to bundle)
        }

        /**
         * No step context is set, so the name is just virt_nomer-tap-proiti_verifikaciu.
         */
        fun verificationClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "proiti_verifikaciu")

                putString(Keys.screenName.key, "/virtualnyi_nomer/podtverdit_vashi_dannye")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * A conversions event named virt_nomer-confirmed-uspeshnaya_verifikaciya.
         */
        fun verificationSuccess(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "confirmed")
                putString(Keys.label.key, "uspeshnaya_verifikaciya")

                putString(Keys.screenName.key, "/virtualnyi_nomer/proveryaem_vashi_dannye")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "conversions")

            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Writes the fields shared by every event. Each event method calls it first inside its
         * apply block and then adds only keys other than these, so none of these defaults is
         * overwritten. It reads ControllerAuth and ContactManager state at the moment the event is
         * raised, not when it is reported.
         */
        private fun setDefaults(bundle: Bundle, context: Context) {
            // Milliseconds since the epoch. The same value later becomes the suffix of hitId.
            val dateLong = Date().time

            bundle.apply {
                putLong(Keys.timestamp.key, dateLong)

                // The Android ID from secure settings. If the lookup returns null, null is stored
                // and the Metrica JSON shows the text null.
                putString(Keys.did.key, Settings.Secure.getString(context.contentResolver, "android_id"))

                // Stored as a Long, 1 or 0, not as a Boolean.
                putLong(Keys.userAuth.key, if (ControllerAuth.isAuth()) 1L else 0L)

                // virt when ControllerAuth.isVirtual() is true, otherwise real.
                putString(Keys.numberType.key, if (ControllerAuth.isVirtual()) "virt" else "real")

                putString(Keys.touchPoint.key, "app")

                // When there is no profile or no operator_code, the literal text null is stored,
                // so this key is present as a String in every event.
                putString(Keys.abonent.key, ControllerAuth.getProfile()?.operator_code?.toString() ?: "null")

                // ab_test1 carries the number of loaded contacts
                putInt(Keys.ab_test1.key, if (ControllerAuth.isAuth() && ContactManager.isInited()) ContactManager.getContacts().size else 0)
            }
        }

        /**
         * A screen-view event. It sets no category, so getAppMetricaEventName falls back to the
         * option name, and every screen view reaches Metrica as scrn, told apart only by
         * screenName in the JSON.
         */
        fun openScreen(name: String, pageType: String, context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)

                // non_interactions separates screen views from the tap events, which use
                // interactions or conversions.
                putString(Keys.actionGroup.key, "non_interactions")

                putString(Keys.screenName.key, name)
            }
            analyticsReportSubject.onNext("scrn" to bundle)
        }

        /**
         * Takes its Context from App.getActivity() instead of a parameter, as do the other chat
         * and message events down to sendSMSMessage. Named kontakty-tap-chat_boty under option
         * vntKont.
         */
        fun chatBotyOpenScreen() {
            val bundle = Bundle().apply {
                val activity = App.getActivity()
                setDefaults(this, activity)
                putString(Keys.category.key, "kontakty")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "chat_boty")
                putString(Keys.screenName.key, "/chat_boty")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * Named chat_boty-tap-poisk, still under option vntKont.
         */
        fun chatBotyOpenSearchBar() {
            val bundle = Bundle().apply {
                val activity = App.getActivity()
                setDefaults(this, activity)
                putString(Keys.category.key, "chat_boty")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "poisk")
                putString(Keys.screenName.key, "/chat_boty")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * Named soobscheniya-tap-sozdat_novoe_soobschenie under option vntMess.
         */
        fun clickChatPencilBtn() {
            val bundle = Bundle().apply {
                val activity = App.getActivity()
                setDefaults(this, activity)
                putString(Keys.category.key, "soobscheniya")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "sozdat_novoe_soobschenie")
                putString(Keys.screenName.key, "/soobscheniya/novoe")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }
            analyticsReportSubject.onNext("vntMess" to bundle)
        }

        /**
         * Named novoe_soobschenie-tap-vybor_kontakta under option vntMess.
         */
        fun openChat() {
            val bundle = Bundle().apply {
                val activity = App.getActivity()
                setDefaults(this, activity)
                putString(Keys.category.key, "novoe_soobschenie")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "vybor_kontakta")
                putString(Keys.screenName.key, "/soobscheniya/novoe")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }
            analyticsReportSubject.onNext("vntMess" to bundle)
        }

        /**
         * Reported on /soobscheniya/chat under option vntMess. Its action button_tap is shortened
         * to tap in the Metrica name.
         */
        fun openAboutRcs() {
            val bundle = Bundle().apply {
                val activity = App.getActivity()
                setDefaults(this, activity)
                putString(Keys.category.key, "novoe_soobschenie")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "podrobnee_o_ rcs")
                putString(Keys.screenName.key, "/soobscheniya/chat")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }
            analyticsReportSubject.onNext("vntMess" to bundle)
        }

        /**
         * Named novoe_soobschenie-tap-otpravit.
         */
        fun sendRcsMessage() {
            val bundle = Bundle().apply {
                val activity = App.getActivity()
                setDefaults(this, activity)
                putString(Keys.category.key, "novoe_soobschenie")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "otpravit")
                putString(Keys.screenName.key, "/soobscheniya/chat")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }
            analyticsReportSubject.onNext("vntMess" to bundle)
        }

        /**
         * Maps the chosen setting type to an English content string. Any other type stores an
         * empty string, which asNameSubpart drops, so the name then ends at the label. For
         * REVOKE_AUTO_SEND the name is
         * soobscheniya-change-otpravlyat_sms_esli_chat_soobscheniya_nedostupny-Don’t ask and send
         * as sms, with its spaces kept.
         */
        fun switchSendSmsWhenRcsOff(model: SettingMemoryTypedEntity) {
            val bundle = Bundle().apply {
                val activity = App.getActivity()
                setDefaults(this, activity)
                putString(Keys.category.key, "soobscheniya")
                putString(Keys.action.key, "switcher_change")
                putString(Keys.label.key, "otpravlyat_sms_esli_chat_soobscheniya_nedostupny")
                putString(Keys.screenName.key, "/soobscheniya/chat")
                putString(Keys.eventContent.key, when (model.type) {
                    SettingsMemoryCheckboxDialogVH.SettingsType.REVOKE_AUTO_SEND -> "Don’t ask and send as sms"
                    SettingsMemoryCheckboxDialogVH.SettingsType.REVOKE_NOT_AUTO_SEND -> "Don’t ask and don’t send as sms"
                    SettingsMemoryCheckboxDialogVH.SettingsType.REVOKE_USER_SEND -> "Always ask before sending as sms"
                    else -> ""
                })
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }
            analyticsReportSubject.onNext("vntMess" to bundle)
        }

        /**
         * Option vntChat. Named chat-tap-audio_soobschenie.
         */
        fun createAudioMessage() {
            val bundle = Bundle().apply {
                val activity = App.getActivity()
                setDefaults(this, activity)
                putString(Keys.category.key, "chat")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "audio_soobschenie")
                putString(Keys.screenName.key, "/soobscheniya/chat")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }
            analyticsReportSubject.onNext("vntChat" to bundle)
        }

        /**
         * Named chat-tap-otpravit_sms under option vntChat.
         */
        fun sendSMSMessage() {
            val bundle = Bundle().apply {
                val activity = App.getActivity()
                setDefaults(this, activity)
                putString(Keys.category.key, "chat")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "otpravit_sms")
                putString(Keys.screenName.key, "/soobscheniya/chat")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
            }
            analyticsReportSubject.onNext("vntChat" to bundle)
        }

        /**
         * A step 3 event with no actionGroup key, named virt_nomer-tap-dobavit_nomer-step3.
         */
        fun clickVnAddNumber(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "dobavit_nomer")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step3")

                putString(Keys.screenName.key, "/virtualnyi_nomer/avtroizuites_so_svoim_nomerom/avtorizaciya")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Shares the label dalee with showVirtualNumberAgreement; content and context keep the
         * names apart: virt_nomer-tap-dalee-vvedite_email-step3.
         */
        fun clickNextInputEmail(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "dalee")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContent.key, "vvedite_email")
                putString(Keys.eventContext.key, "step3")
                putString(Keys.screenName.key, "/virtualnyi_nomer/vvedite_email")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Sets no screenName or actionGroup, so the payload carries neither. Named
         * virt_nomer-tap-propustit-step3.
         */
        fun clickSkipInputEmail(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "propustit")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step3")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Differs from offerSignSuccess only in its action. The names are
         * virt_nomer-rejected-podpisat_dogovor-step5 here and
         * virt_nomer-confirmed-podpisat_dogovor-step5 there.
         */
        fun offerSignError(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "rejected")
                putString(Keys.label.key, "podpisat_dogovor")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step5")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Produces the same Metrica name as vnPayReject, virt_nomer-rejected-oplatit-step6. The
         * two payloads differ only in that vnPayReject also sets actionGroup.
         */
        fun vnPayError(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "rejected")
                putString(Keys.label.key, "oplatit")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step6")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Step 7 button, named virt_nomer-tap-dobavit_pereadresaciu-step7.
         */
        fun vnClickAddRedirect(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "dobavit_pereadresaciu")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step7")
                putString(Keys.screenName.key, "/virtualnyi_nomer/pochti_gotovo")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * cardNumber and duration are stored with putInt and putLong under the content and context
         * keys. Firebase therefore gets numbers, and the Metrica name ends with them: card 3 with
         * duration 2000 gives virt_nomer-show-preimuschestva-3-2000, because card_show shortens to
         * show.
         */
        fun vnShowVnBenefitsCards(cardNumber: Int, duration: Long, context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "card_show")
                putString(Keys.label.key, "preimuschestva")

                putString(Keys.buttonLocation.key, "screen")
                putInt(Keys.eventContent.key, cardNumber)
                putLong(Keys.eventContext.key, duration)
                putString(Keys.screenName.key, "/virtualnyi_nomer")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * The tab events share step1 and /virtualnyi_nomer/vybor_nomera and differ only in label.
         * This one is named virt_nomer-tap-maska-step1.
         */
        fun vnClickMaskTab(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "maska")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step1")
                putString(Keys.screenName.key, "/virtualnyi_nomer/vybor_nomera")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Named virt_nomer-tap-besplatnye-step1.
         */
        fun vnClickFreeTab(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "besplatnye")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step1")
                putString(Keys.screenName.key, "/virtualnyi_nomer/vybor_nomera")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * The label is the literal text 1000, giving virt_nomer-tap-1000-step1. The four price-tab
         * methods that follow repeat this pattern with their own label.
         */
        fun vnClick1000Tab(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "1000")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step1")
                putString(Keys.screenName.key, "/virtualnyi_nomer/vybor_nomera")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Named virt_nomer-tap-5000-step1.
         */
        fun vnClick5000Tab(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "5000")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step1")
                putString(Keys.screenName.key, "/virtualnyi_nomer/vybor_nomera")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Named virt_nomer-tap-16000-step1.
         */
        fun vnClick16000Tab(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "16000")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step1")
                putString(Keys.screenName.key, "/virtualnyi_nomer/vybor_nomera")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Named virt_nomer-tap-21000-step1.
         */
        fun vnClick21000Tab(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "21000")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step1")
                putString(Keys.screenName.key, "/virtualnyi_nomer/vybor_nomera")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Named virt_nomer-tap-26000-step1.
         */
        fun vnClick26000Tab(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "26000")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step1")
                putString(Keys.screenName.key, "/virtualnyi_nomer/vybor_nomera")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Carries no context or screenName, so the name is just virt_nomer-tap-nazad and does not
         * show which step the back tap came from.
         */
        fun vnClickBack(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "nazad")

                putString(Keys.buttonLocation.key, "screen")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * The action popup_show shortens to show: virt_nomer-show-nomer_uzhe_kupili-step1.
         */
        fun vnNumberAlreadyPurchased(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "popup_show")
                putString(Keys.label.key, "nomer_uzhe_kupili")

                putString(Keys.eventContext.key, "step1")
                putString(Keys.buttonLocation.key, "screen")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * The action element_show shortens to show: virt_nomer-show-chto_to_poshlo_ne_tak-step1.
         */
        fun vnSomethingWentWrong(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_show")
                putString(Keys.label.key, "chto_to_poshlo_ne_tak")

                putString(Keys.eventContext.key, "step1")
                putString(Keys.buttonLocation.key, "screen")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * The action element_swipe shortens to swipe: virt_nomer-swipe-vvedite_masku-step1.
         */
        fun vnSwipeMaskInput(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_swipe")
                putString(Keys.label.key, "vvedite_masku")

                putString(Keys.eventContext.key, "step1")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.screenName.key, "/virtualnyi_nomer/vybor_nomera")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Content and context are both vvedite_masku, so the name repeats it:
         * virt_nomer-tap-prefiks-vvedite_masku-vvedite_masku.
         */
        fun vnChooseMaskPrefix(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "prefiks")

                putString(Keys.eventContent.key, "vvedite_masku")
                putString(Keys.eventContext.key, "vvedite_masku")
                putString(Keys.buttonLocation.key, "popup")
                putString(Keys.screenName.key, "/virtualnyi_nomer/vybor_nomera")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Named virt_nomer-show-nomera_ne_naideny-step1.
         */
        fun vnNumbersNotFound(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "element_show")
                putString(Keys.label.key, "nomera_ne_naideny")

                putString(Keys.eventContext.key, "step1")
                putString(Keys.buttonLocation.key, "screen")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Named virt_nomer-tap-avtorizovatsya-step3.
         */
        fun vnTapAuthButton(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "avtorizovatsya")

                putString(Keys.eventContext.key, "step3")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.screenName.key, "/virtualnyi_nomer/avtroizuites_so_svoim_nomerom")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Uses the label pozzhe. vnChooseNumberForAuthTapLaterButton uses avtorizovatsya_pozzhe on
         * a deeper screen path, so the two names stay distinct.
         */
        fun vnTapLaterButton(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "pozzhe")

                putString(Keys.eventContext.key, "step3")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.screenName.key, "/virtualnyi_nomer/avtroizuites_so_svoim_nomerom")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Named virt_nomer-tap-avtorizovatsya_pozzhe-step3.
         */
        fun vnChooseNumberForAuthTapLaterButton(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "avtorizovatsya_pozzhe")

                putString(Keys.eventContext.key, "step3")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.screenName.key, "/virtualnyi_nomer/avtroizuites_so_svoim_nomerom/avtorizaciya")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Sets both content and context, and content is appended first:
         * virt_nomer-tap-ponyatno-nekorrektnyi_dokument-step3.
         */
        fun vnIncorrectDocumentTapUnderstandButton(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "ponyatno")

                putString(Keys.eventContext.key, "step3")
                putString(Keys.eventContent.key, "nekorrektnyi_dokument")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.screenName.key, "/virtualnyi_nomer/nekorrektnyi_dokument")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Step 4, named virt_nomer-tap-otkryt_lk-step4.
         */
        fun vnConfirmYourDetailsTapOpenButton(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "otkryt_lk")

                putString(Keys.eventContext.key, "step4")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.screenName.key, "/virtualnyi_nomer/podtverzhdenie_dannyh")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Same screen and step as the previous event, differing only in its label.
         */
        fun vnConfirmYourDetailsTapFindMTSButton(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "naiti_salon_mts")

                putString(Keys.eventContext.key, "step4")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.screenName.key, "/virtualnyi_nomer/podtverzhdenie_dannyh")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * No context is set, and label and content are identical, so the name is
         * virt_nomer-tap-pokupka_nevozmozhna-pokupka_nevozmozhna.
         */
        fun vnPurchaseIsNotPossibleTapUnderstandButton(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "pokupka_nevozmozhna")

                putString(Keys.eventContent.key, "pokupka_nevozmozhna")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.screenName.key, "/virtualnyi_nomer/pokupka_nevozmozhna")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Named virt_nomer-tap-obnovit-step1.
         */
        fun vnChooseNumberSomethingWentWrongTapRefresh(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "obnovit")

                putString(Keys.eventContext.key, "step1")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.screenName.key, "/virtualnyi_nomer/vybor_nomera")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Sets neither actionGroup nor screenName. Named
         * virt_nomer-confirmed-podpisat_dogovor-step5.
         */
        fun offerSignSuccess(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "confirmed")
                putString(Keys.label.key, "podpisat_dogovor")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.eventContext.key, "step5")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * The conversions counterpart of the step 6 tap, named virt_nomer-confirmed-oplatit-step6.
         */
        fun vnPaySuccess(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "confirmed")
                putString(Keys.label.key, "oplatit")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "conversions")
                putString(Keys.eventContext.key, "step6")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        fun vnPayReject(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "rejected")
                putString(Keys.label.key, "oplatit")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.eventContext.key, "step6")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        /**
         * Named virt_nomer-tap-nastroit_pozzhe-step7.
         */
        fun vnAlmostEverythingReadyTapLater(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "virt_nomer")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "nastroit_pozzhe")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.eventContext.key, "step7")
                putString(Keys.screenName.key, "/virtualnyi_nomer/pochti_gotovo")
            }
            analyticsReportSubject.onNext("vntVirt" to bundle)
        }

        @JvmStatic
        fun vntOnbCloseClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "onboarding")
                putString(Keys.action.key, "element_click")
                putString(Keys.label.key, "zakryt")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, OnboardingStoriesScreen.HOME.screenName)
            }
            analyticsReportSubject.onNext("vntOnb" to bundle)
        }

        /**
         * Option vntOnb. The page comes from currentScreen and the direction from the context, so
         * on FREE_CALLS the name is onboarding-click-stories-vpered with screen /onboarding/2.
         */
        @JvmStatic
        fun vntOnbNextClick(context: Context, currentScreen: OnboardingStoriesScreen) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "onboarding")
                putString(Keys.action.key, "element_click")
                putString(Keys.label.key, "stories")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.eventContext.key, "vpered")
                putString(Keys.screenName.key, currentScreen.screenName)
            }
            analyticsReportSubject.onNext("vntOnb" to bundle)
        }

        /**
         * Identical to vntOnbNextClick except for the context nazad, which yields
         * onboarding-click-stories-nazad.
         */
        @JvmStatic
        fun vntOnbPrevClick(context: Context, currentScreen: OnboardingStoriesScreen) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "onboarding")
                putString(Keys.action.key, "element_click")
                putString(Keys.label.key, "stories")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.eventContext.key, "nazad")
                putString(Keys.screenName.key, currentScreen.screenName)
            }
            analyticsReportSubject.onNext("vntOnb" to bundle)
        }

        /**
         * button_click shortens to click: onboarding-click-voiti, reported on AUTH_WELCOME's path.
         */
        @JvmStatic
        fun vntOnbEnterClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "onboarding")
                putString(Keys.action.key, "button_click")
                putString(Keys.label.key, "voiti")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, OnboardingScreen.AUTH_WELCOME.screenName)
            }
            analyticsReportSubject.onNext("vntOnb" to bundle)
        }

        /**
         * Named onboarding-tap-voiti_po_parolu.
         */
        @JvmStatic
        fun vntOnbEnterByPasswordClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "onboarding")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "voiti_po_parolu")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, OnboardingScreen.AUTH_WELCOME_ALL_IN.screenName)
            }
            analyticsReportSubject.onNext("vntOnb" to bundle)
        }

        /**
         * text goes into eventContent and therefore into the Metrica name, as
         * avtorizaciya-tap-voiti followed by a dash and the text with leading underscores and
         * spaces trimmed. An empty text adds nothing. The option is vntLogin, not vntOnb.
         */
        @JvmStatic
        fun vntOnbEnter(context: Context, text: String) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "avtorizaciya")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "voiti")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, OnboardingScreen.AUTH_WELCOME_ALL_IN.screenName)
                putString(Keys.eventContent.key, text)
            }
            analyticsReportSubject.onNext("vntLogin" to bundle)
        }

        /**
         * Named onboarding-tap-polzovatelskoe_soglashenie.
         */
        @JvmStatic
        fun vntOnbAgreementClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "onboarding")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "polzovatelskoe_soglashenie")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, OnboardingScreen.AUTH_WELCOME_ALL_IN.screenName)
            }
            analyticsReportSubject.onNext("vntOnb" to bundle)
        }

        /**
         * Same category, action and label as authSuccess, so both produce
         * avtorizaciya-confirmed-uspeshnaya_avtorizaciya. Here the screen comes from the caller.
         */
        @JvmStatic
        fun vntLoginSuccess(context: Context, screen: OnboardingScreen) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "avtorizaciya")
                putString(Keys.action.key, "confirmed")
                putString(Keys.label.key, "uspeshnaya_avtorizaciya")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, screen.screenName)
            }
            analyticsReportSubject.onNext("vntLogin" to bundle)
        }

        /**
         * isRequestingAllowed picks the label: true gives geolokaciya-tap-razreshit and false
         * gives geolokaciya-tap-pozzhe, both under their own option vntGeo.
         */
        @JvmStatic
        fun vntGeoGeoPermissionClick(context: Context, isRequestingAllowed: Boolean) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "geolokaciya")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, if (isRequestingAllowed) "razreshit" else "pozzhe")

                putString(Keys.buttonLocation.key, "popup")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, OnboardingScreen.AUTH_WELCOME_ALL_IN.screenName)
            }
            analyticsReportSubject.onNext("vntGeo" to bundle)
        }

        /**
         * true gives onboarding-tap-vkluchit-priem_vseh_vhodyaschih and false gives
         * onboarding-tap-pozzhe-priem_vseh_vhodyaschih.
         */
        @JvmStatic
        fun vntOnbShowOnTopPermissionClick(context: Context, isPotitiveActionSelected: Boolean) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "onboarding")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, if (isPotitiveActionSelected) "vkluchit" else "pozzhe")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.eventContext.key, "priem_vseh_vhodyaschih")
                putString(Keys.screenName.key, "/onboarding/priem_vseh_vhodyaschih")
            }
            analyticsReportSubject.onNext("vntOnb" to bundle)
        }

        /**
         * Option vntCross. Both the label and the screen come from itemSelected.
         */
        @JvmStatic
        fun vntCrossBottomNavClick(context: Context, itemSelected: BottomNavigationItem) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "tab_bar")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, itemSelected.label)

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, itemSelected.screenName)
            }
            analyticsReportSubject.onNext("vntCross" to bundle)
        }

        /**
         * The context uderzhanie separates this from a plain profile tab tap, which has no
         * context: tab_bar-tap-profile-uderzhanie here against tab_bar-tap-profile there.
         */
        @JvmStatic
        fun vntCrossBottomProfileLongClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "tab_bar")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "profile")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.eventContext.key, "uderzhanie")
                putString(Keys.screenName.key, "/profile/akkaunt")
            }
            analyticsReportSubject.onNext("vntCross" to bundle)
        }

        /**
         * Named kross_elementy-tap-akkaunt.
         */
        @JvmStatic
        fun vntCrossAccountPhoneClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kross_elementy")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "akkaunt")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/profile/akkaunt")
            }
            analyticsReportSubject.onNext("vntCross" to bundle)
        }

        /**
         * The label is fixed and only screenName follows the tab passed in, so the name
         * kross_elementy-tap-uvedomleniya is the same for every tab.
         */
        @JvmStatic
        fun vntCrossNotificationsClick(context: Context, screenSelected: BottomNavigationItem) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kross_elementy")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "uvedomleniya")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, screenSelected.screenName)
            }
            analyticsReportSubject.onNext("vntCross" to bundle)
        }

        /**
         * Named kross_elementy-tap-poisk, with screen /poisk.
         */
        @JvmStatic
        fun vntCrossSearchClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kross_elementy")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "poisk")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/poisk")
            }
            analyticsReportSubject.onNext("vntCross" to bundle)
        }

        /**
         * Option vntAkk. Named akkaunt-tap-vybor_akkaunta and reported from a popup.
         */
        @JvmStatic
        fun vntAkkProfileLongClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "akkaunt")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "vybor_akkaunta")

                putString(Keys.buttonLocation.key, "popup")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki/kartochka_zvonka")
            }
            analyticsReportSubject.onNext("vntAkk" to bundle)
        }

        /**
         * Named akkaunt-tap-dobavit_nomer.
         */
        @JvmStatic
        fun vntAkkAccountAddNumberClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "akkaunt")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "dobavit_nomer")

                putString(Keys.buttonLocation.key, "popup")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki/kartochka_zvonka")
            }
            analyticsReportSubject.onNext("vntAkk" to bundle)
        }

        /**
         * Named kontakty-tap-razreshit.
         */
        @JvmStatic
        fun vntKontAllowContactsPermission(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kontakty")
                putString(Keys.action.key, "button_tap")
                putString(Keys.label.key, "razreshit")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki/kartochka_zvonka")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * Named kontakty-confirmed-ispolzovanie_poiska.
         */
        @JvmStatic
        fun vntKontSearchUsed(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kontakty")
                putString(Keys.action.key, "confirmed")
                putString(Keys.label.key, "ispolzovanie_poiska")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki/kartochka_zvonka")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * Named kontakty-tap-dobavit_v_izbrannye.
         */
        @JvmStatic
        fun vntKontOnAddFavouriteClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kontakty")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "dobavit_v_izbrannye")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki/kartochka_zvonka")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * isAddToFavourite picks the content, giving kontakty-confirmed-izbrannoe-dobavlenie or
         * kontakty-confirmed-izbrannoe-udalenie.
         */
        @JvmStatic
        fun vntKontOnFavouriteActionSwipe(context: Context, isAddToFavourite: Boolean) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kontakty")
                putString(Keys.action.key, "confirmed")
                putString(Keys.label.key, "izbrannoe")

                putString(Keys.eventContent.key, if (isAddToFavourite) "dobavlenie" else "udalenie")
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki/kartochka_zvonka")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * card_open shortens to open: kontakty-open-kontakt.
         */
        @JvmStatic
        fun vntKontOnContactClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kontakty")
                putString(Keys.action.key, "card_open")
                putString(Keys.label.key, "kontakt")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/kontakty")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * Writes sortType.contextLabel for any of the three sort types, not only for surname.
         */
        @JvmStatic
        fun vntKontOnSortBySurname(context: Context, sortType: ContactsSortType) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kontakty")
                putString(Keys.action.key, "confirmed")
                putString(Keys.label.key, "sortirovka")

                putString(Keys.eventContext.key, sortType.contextLabel)
                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/kontakty")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * Category izbrannoe, named izbrannoe-tap-izmenit. vntKontOnFavouriteChangeExit sends
         * izbrannoe-tap-gotovo.
         */
        @JvmStatic
        fun vntKontOnFavouriteChangeClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "izbrannoe")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "izmenit")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/kontakty")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        @JvmStatic
        fun vntKontOnFavouriteChangeExit(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "izbrannoe")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "gotovo")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/kontakty")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * In the conversions group, unlike the neighbouring favourite edits. Named
         * izbrannoe-tap-kontakt.
         */
        @JvmStatic
        fun vntKontOnFavouriteItemClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "izbrannoe")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "kontakt")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "conversions")
                putString(Keys.screenName.key, "/kontakty")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * Named kartochka_kontakta-tap-nazad.
         */
        @JvmStatic
        fun vntKontOnContactItemBackClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kartochka_kontakta")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "nazad")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/kontakty/kartochka_kontakta")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * Reported as coming from a popup. Named kartochka_kontakta-tap-izmenit.
         */
        @JvmStatic
        fun vntKontOnContactChangeClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kartochka_kontakta")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "izmenit")

                putString(Keys.buttonLocation.key, "popup")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/kontakty/kartochka_kontakta")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * Named kartochka_kontakta-tap-udalit, also reported from a popup.
         */
        @JvmStatic
        fun vntKontOnContactDeleteClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kartochka_kontakta")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "udalit")

                putString(Keys.buttonLocation.key, "popup")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/kontakty/kartochka_kontakta")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * Named kartochka_kontakta-tap-dobavit_v_izbrannye.
         */
        @JvmStatic
        fun vntKontOnContactInfoAddFavouriteClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kartochka_kontakta")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "dobavit_v_izbrannye")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/kontakty/kartochka_kontakta")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        @JvmStatic
        fun vntKontOnContactInfoAction(context: Context, action: ContactAction) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kartochka_kontakta")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, action.actionLabel)

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/kontakty/kartochka_kontakta")
            }
            analyticsReportSubject.onNext("vntKont" to bundle)
        }

        /**
         * Option vntZvonki. Named zvonki-tap-izbrannyi_kontakt.
         */
        @JvmStatic
        fun vntZvonkiOnFavClickAfterSearch(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "zvonki")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "izbrannyi_kontakt")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki")
            }
            analyticsReportSubject.onNext("vntZvonki" to bundle)
        }

        @JvmStatic
        fun vntZvonkiOnCallsTabChange(context: Context, tabSelected: CallsTab) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "zvonki")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, tabSelected.actionLabel)

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki")
            }
            analyticsReportSubject.onNext("vntZvonki" to bundle)
        }

        /**
         * Named zvonki-tap-nomer_telefona.
         */
        @JvmStatic
        fun vntZvonkiCallClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "zvonki")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "nomer_telefona")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki")
            }
            analyticsReportSubject.onNext("vntZvonki" to bundle)
        }

        /**
         * Named zvonki-tap-informaciya.
         */
        @JvmStatic
        fun vntZvonkiCallInfoClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "zvonki")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "informaciya")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki")
            }
            analyticsReportSubject.onNext("vntZvonki" to bundle)
        }

        /**
         * element_swipe shortens to swipe: zvonki-swipe-vvod_nomera.
         */
        @JvmStatic
        fun vntZvonkiDialerSwipeUp(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "zvonki")
                putString(Keys.action.key, "element_swipe")
                putString(Keys.label.key, "vvod_nomera")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki")
            }
            analyticsReportSubject.onNext("vntZvonki" to bundle)
        }

        /**
         * Category vvod_nomera. Named vvod_nomera-tap-dobavit_nomer_v_kontakty and reported from a
         * popup.
         */
        @JvmStatic
        fun vntZvonkiDialerAddContactClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "vvod_nomera")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "dobavit_nomer_v_kontakty")

                putString(Keys.buttonLocation.key, "popup")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki")
            }
            analyticsReportSubject.onNext("vntZvonki" to bundle)
        }

        /**
         * In the conversions group. Named vvod_nomera-tap-pozvonit.
         */
        @JvmStatic
        fun vntZvonkiDialerCallClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "vvod_nomera")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "pozvonit")

                putString(Keys.buttonLocation.key, "popup")
                putString(Keys.actionGroup.key, "conversions")
                putString(Keys.screenName.key, "/zvonki")
            }
            analyticsReportSubject.onNext("vntZvonki" to bundle)
        }

        /**
         * Adds the content kontakt, so the name is kartochka_zvonka-tap-nazad-kontakt.
         */
        @JvmStatic
        fun vntZvonkiCallInfoBackClick(context: Context) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kartochka_zvonka")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, "nazad")
                putString(Keys.eventContent.key, "kontakt")

                putString(Keys.buttonLocation.key, "screen")
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki/kartochka_zvonka")
            }
            analyticsReportSubject.onNext("vntZvonki" to bundle)
        }

        /**
         * The content is kontakt for every action. For example, DELETE gives
         * kartochka_zvonka-tap-udalit-kontakt with buttonLocation popup.
         */
        @JvmStatic
        fun vntZvonkiCallInfoAction(context: Context, action: CallInfoAction) {
            val bundle = Bundle().apply {
                setDefaults(this, context)
                putString(Keys.category.key, "kartochka_zvonka")
                putString(Keys.action.key, "element_tap")
                putString(Keys.label.key, action.actionLabel)
                putString(Keys.eventContent.key, "kontakt")

                putString(Keys.buttonLocation.key, action.location)
                putString(Keys.actionGroup.key, "interactions")
                putString(Keys.screenName.key, "/zvonki/kartochka_zvonka")
            }
            analyticsReportSubject.onNext("vntZvonki" to bundle)
        }
    }
}
