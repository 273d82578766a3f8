/*
 * Shows a full-height dialog listing the models from TestUtilChatbot.getChatbotTestModelList in a
 * vertical RecyclerView; tapping a row hands that model to onClickListener and dismisses the
 * dialog. The constructor must create the dialog, configure its window and bind the recycler in
 * findViews before building the adapter, because initRecyclerView reads the lateinit recycler.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.utils.testing.ChatbotTestModel
import ru.telvolin.connect.utils.testing.TestUtilChatbot
import ru.telvolin.connect.utils.testing.TestUtilChatbotAdapter

class DialogChatbotTestModel : ADialog{

    val activity: Activity

    private var dialog: Dialog
    private var screenWidth: Int = 0

    private lateinit var chatbotTestModelAdapter: TestUtilChatbotAdapter
    private lateinit var chatbotTestModelRecycler: RecyclerView


    val onClickListener: (ChatbotTestModel) -> Unit
    /**
     * Initialized before the secondary constructor body runs, so createDialog can already read it.
     */
    private val LAYOUT_RES = R.layout.dialog_chatbot_test_model

    constructor(activity: Activity, onClickListener: (ChatbotTestModel) -> Unit){
        this.activity = activity

        this.onClickListener = onClickListener

        dialog = createDialog(activity, LAYOUT_RES, false)

        configDialog()
        findViews()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // The lambda reads chatbotTestModelAdapter only when a row is clicked, after this
        // assignment has finished; the value the adapter passes in is turned into a model with
        // getItem.
        chatbotTestModelAdapter = TestUtilChatbotAdapter{
            onClickListener.invoke(chatbotTestModelAdapter.getItem(it))
            close()
        }
        with(chatbotTestModelRecycler){
            layoutManager = LinearLayoutManager(activity)
            adapter = chatbotTestModelAdapter
        }

        chatbotTestModelAdapter.setItems(TestUtilChatbot.getChatbotTestModelList())
    }

    private fun configDialog() {
        // Configuring dialog
        // Set area for dialog
        dialog.window!!.attributes = dialog.window!!.attributes.apply {
            this.height = WindowManager.LayoutParams.MATCH_PARENT
        }
    }

    private fun findViews() {
        // Find views to set logic
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
        chatbotTestModelRecycler = dialog.findViewById(R.id.rv_chatbot_test_model)
    }

    private fun close() {
        dialog.dismiss()
    }

    fun show() {
        // Showing popup dialog
        dialog.show()
    }


}
