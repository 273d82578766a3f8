/*
 * Shows a chatbot's geolocation and status flags as two switches under a toolbar with a back
 * action, and saves each toggle. A toggle writes the new value into the shared botInfo object. It
 * then passes a ChatbotRepository update, keyed by chatbotId, to HelperChat.runInNewThreadAndWait.
 */
package ru.telvolin.connect.screens.bot_information

import androidx.appcompat.widget.SwitchCompat
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chatbots.ChatbotRepository
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.sms_chat.ScreenChat

class ScreenBotSettings(
    var botInfo: ChatbotItem
) : ABaseScreen() {
    override fun getScreenLayoutId() = R.layout.screen_bot_settings

    private var blockNavbar: BlockNavigationBar? = null

    // метод для первичной инициализации
    override fun init() {
        initToolbar()
        // initData must run before initEvents. If the listeners were attached first, setting the
        // initial isChecked values would fire them and send repository updates for values that did
        // not change.
        initData()
        initEvents()
    }

    private fun initData(){
        // botInfo is the object passed to the constructor and the listeners mutate it, so any
        // other holder of that object sees the edits made on this screen.
        view.findViewById<SwitchCompat>(R.id.geo_switcher).isChecked = botInfo.enableGeo
        view.findViewById<SwitchCompat>(R.id.status_switcher).isChecked = botInfo.enableStatus
    }

    // метод для инициализации тулбара
    private fun initToolbar() {
        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.toolbar), getString(R.string.screen_bot_settings_title))
        blockNavbar?.setBackCallback { exit() }
        blockNavbar?.setTitlesToCenterOnScreen()
    }

    // инициализируем события
    private fun initEvents(){
        view.findViewById<SwitchCompat>(R.id.geo_switcher).setOnCheckedChangeListener { _, _ ->
            botInfo.enableGeo = view.findViewById<SwitchCompat>(R.id.geo_switcher).isChecked

            // The repository call reads botInfo.enableGeo, which was assigned from the switch just
            // above, so the stored flag and the saved flag hold the same value.
            HelperChat.runInNewThreadAndWait {
                ChatbotRepository.updateSettingGeo(botInfo.chatbotId,botInfo.enableGeo)
            }

        }
        view.findViewById<SwitchCompat>(R.id.status_switcher).setOnCheckedChangeListener { _, _ ->
            botInfo.enableStatus = view.findViewById<SwitchCompat>(R.id.status_switcher).isChecked

            // Works like the geo listener: the flag is stored on botInfo first, and the repository
            // update for this chatbotId then reads it back.
            HelperChat.runInNewThreadAndWait {
                ChatbotRepository.updateSettingStatus(botInfo.chatbotId,botInfo.enableStatus)
            }
        }
    }

    // при возврате назад из настроек или перехода на другой экран
    private fun exit(): Boolean {
        // If backScreen returns false, the chat screen is shown with REPLACE_ALL instead, so
        // leaving settings always ends on some screen.
        if (!Navigation.backScreen()) {
            Navigation.showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
        }
        return true
    }
}
