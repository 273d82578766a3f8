/*
 * Shows the file browser. A tap on a folder pushes it onto the controller's stack and reloads the
 * list, while a tap on a file toggles its selection. The chosen files and the trimmed message text
 * go to the callback from setFileBackCallback, and then the screen closes. In default mode one tap
 * on a file sends at once; a long press switches the adapter to multi-select, where the input area
 * appears and sending waits for the button. Back steps up one folder until the root, then defers
 * to the base screen.
 */
package ru.telvolin.connect.screens.file_explorer

import android.view.WindowManager
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.dialogs.DialogAccessDenie
import ru.telvolin.connect.dialogs.DialogFileSizeTooLong
import ru.telvolin.connect.entity.EntityFileInformation
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.file_explorer.adapter.FileExplorerAdapter
import ru.telvolin.connect.screens.file_explorer.adapter.FileExplorerAdapter.AdapterType
import ru.telvolin.connect.screens.file_explorer.view_holder.BaseFolderVH
import ru.telvolin.connect.ui.customviews.ChatEditText
import ru.telvolin.connect.utils.show

import theme.ThemedImageButton

class ScreenFileExplorer : ABaseScreen() {
    private val sendMessageButton by lazy { findView<ThemedImageButton>(R.id.send_message_button) }
    private val message_input_edit_text by lazy { findView<ChatEditText>(R.id.message_input_edit_text) }
    private val controllerFileExplorer = ControllerFileExplorer()
    private var blockNavbar: BlockNavigationBar? = null
    private lateinit var fileExplorerAdapter: FileExplorerAdapter
    private lateinit var explorerRepository: RepositoryFileExplorer
    /**
     * Does nothing by default, so sending before setFileBackCallback only closes the screen.
     */
    private var onFileBackCallback: (List<EntityFileInformation>, String) -> Unit = { _, _ -> }

    override fun getScreenLayoutId() = R.layout.screen_file_explorer

    /**
     * Adapter and repository are created first because initRV loads the first listing through
     * both.
     */
    override fun init() {
        fileExplorerAdapter = FileExplorerAdapter(activity, AdapterType.DEFAULT, this::OnClickFile, this::OnLongClickFile)
        explorerRepository = RepositoryFileExplorer(activity, controllerFileExplorer)
        initNav()
        initRV()
        initViews()
    }

    override fun getSoftInputType(): Int = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    private fun OnClickFile(file: EntityFileInformation, position: Int) {
        // Runs for folders too: an unreadable folder shows the access dialog instead of opening.
        if (!controllerFileExplorer.canRead(file.path)) {
            DialogAccessDenie(activity).show()
            return
        }

        if (controllerFileExplorer.isFileSizeTooLong(file.byteSize)) {
            DialogFileSizeTooLong(activity).show()
            return
        }

        if (file.itemType == BaseFolderVH.FileType.File) {
            file.checked = !file.checked

            if (file.checked) {
                controllerFileExplorer.listSelect.add(file)
            } else {
                // No equal entry is found when the list was rebuilt by getNextPage after the file
                // was selected, so the stored entry with the same path is removed instead.
                if (controllerFileExplorer.listSelect.indexOf(file) < 0) {
                    controllerFileExplorer.listSelect.firstOrNull { it.path == file.path }?.let { controllerFileExplorer.listSelect.remove(it) }
                } else {
                    controllerFileExplorer.listSelect.remove(file)
                }
            }

            updateUI()

            // In DEFAULT mode a tap on a file selects it and sends at once; in MULTI_SELECT only
            // that row is redrawn.
            if (fileExplorerAdapter.adapterType == AdapterType.DEFAULT) {
                send()
            } else if (fileExplorerAdapter.adapterType == AdapterType.MULTI_SELECT) {
                fileExplorerAdapter.notifyItemChanged(position)
            }
        } else {
            // Pushed first so isMainCatalog sees the new depth and the title becomes the folder
            // name.
            controllerFileExplorer.addToStack(file)
            updatePathInfo(file)
        }
    }

    private fun OnLongClickFile(file: EntityFileInformation) {
        if (fileExplorerAdapter.adapterType == AdapterType.MULTI_SELECT) return

        // Starts a fresh selection holding only the pressed entry, then redraws every row in
        // multi-select mode.
        controllerFileExplorer.listSelect = mutableListOf()
        file.checked = true
        controllerFileExplorer.listSelect.add(file)
        fileExplorerAdapter.adapterType = AdapterType.MULTI_SELECT
        fileExplorerAdapter.notifyDataSetChanged()

        updateUI()
    }

    private fun updatePathInfo(file: EntityFileInformation) {
        if (controllerFileExplorer.isMainCatalog()) {
            blockNavbar?.setTitle(getString(R.string.screen_file_explorer))
        } else {
            blockNavbar?.setTitle(file.fileName)
        }

        val files = explorerRepository.getNextPage(file)

        // getNextPage creates new entries on each call, so checked flags are copied from selected
        // entries with the same path to keep ticks after moving between folders.
        if (fileExplorerAdapter.adapterType == AdapterType.MULTI_SELECT && controllerFileExplorer.listSelect.size > 0) {
            files.forEach {
                controllerFileExplorer.listSelect.firstOrNull { select -> it.path == select.path }?.let { select -> it.checked = select.checked }
            }
        }

        fileExplorerAdapter.setItems(files)
    }

    private fun initNav() {
        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.toolbar), getString(R.string.screen_file_explorer))

        // The toolbar arrow acts like system back: it goes up one folder, or closes the screen at
        // the root.
        blockNavbar?.setBackCallback {
            if (!onActivityBack()) {
                this@ScreenFileExplorer.exit()
            }

            blockNavbar?.setTitlesToCenterOnScreen()
        }
        blockNavbar?.setTitlesToCenterOnScreen()
    }

    private fun initRV() {
        val filesRv = view.findViewById<RecyclerView>(R.id.files_rv)
        filesRv?.itemAnimator = null

        // The first listing comes from the root entry that the controller pushed in its init.
        controllerFileExplorer.getCurrentPathFromStack()?.let { updatePathInfo(it) }
        fileExplorerAdapter.setHasStableIds(false)
        filesRv.adapter = fileExplorerAdapter
    }

    private fun initViews() {
        sendMessageButton?.setOnClickListener { send() }
    }

    private fun updateUI() {
        val rootLayout = view.findViewById<FrameLayout>(R.id.chat_edit_text)
        // The input area is visible only in multi-select. The send button's tag is taken from one
        // of two string resources, depending on whether anything is selected, and applyTheme then
        // restyles the button.
        rootLayout.show(fileExplorerAdapter.adapterType == AdapterType.MULTI_SELECT)

        sendMessageButton.tag = if (controllerFileExplorer.listSelect.size > 0)
                UtilResources.getString(R.string.tag_tinned_img_blue_blue_dark)
            else UtilResources.getString(R.string.tag_tinned_img_white_smoke_grey_stone)
        sendMessageButton.applyTheme()
    }

    fun setFileBackCallback(onFileBackCallback: (List<EntityFileInformation>, String) -> Unit) {
        this.onFileBackCallback = onFileBackCallback
    }

    override fun onActivityBack(): Boolean {
        // With [root, A] on the stack this pops A, reloads root and returns true; at the root it
        // sets the soft input mode and lets the base screen handle back.
        if (!controllerFileExplorer.isMainCatalog()) {
            controllerFileExplorer.backToStack()?.let {
                updatePathInfo(it)
                return true
            }
        } else {
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        return super.onActivityBack()
    }

    private fun send() {
        // Hands over the controller's own selection list, not a copy, with the trimmed message
        // text, then closes the screen.
        onFileBackCallback.invoke(controllerFileExplorer.listSelect, message_input_edit_text.text.toString().trim())
        this@ScreenFileExplorer.exit()
    }

    private fun exit() {
        backScreen()
    }
}
