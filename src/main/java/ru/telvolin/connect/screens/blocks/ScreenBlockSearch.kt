/*
 * Sets up a search bar inside a fragment's content view. It finds the bar, its edit field and its
 * clear icon, and stores them in the implementer's properties, which stay null until
 * initSearchBlock runs. A text watcher updates the clear icon and passes each change to the
 * caller's callback.
 */
package ru.telvolin.connect.screens.blocks

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import ru.tormevex.utils.text.UtilText
import ru.telvolin.connect.R

/**
 * Контракт блока search
 */
interface ScreenBlockSearch
{
    var searchBar: ViewGroup?
    var searchEdit: EditText?
    var searchClearIcon: ImageView?

    /**
     * Инициализация блока поиска
     * @param view Контент фрагмента, содержащего блок поиска
     * @param afterTextChange Callback для отслеживания изменений текста в поле поиска
     */
    fun initSearchBlock(view: View, afterTextChange: (text:String) -> Unit) {
        // If searchbar_ios is absent, searchBar is null, so the edit and icon also stay null and
        // no listeners are attached.
        searchBar = view.findViewById(R.id.searchbar_ios)
        searchEdit = searchBar?.findViewById(R.id.searchbar_edit)
        searchClearIcon = searchBar?.findViewById(R.id.searchbar_clear)

        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The icon is VISIBLE when UtilText.isNotBlank returns true for the current text,
                // and GONE otherwise.
                if (UtilText.isNotBlank(s.toString())) {
                    searchClearIcon?.visibility = View.VISIBLE
                } else {
                    searchClearIcon?.visibility = View.GONE
                }

                // The callback runs after the icon's visibility is set and receives the whole
                // current text.
                afterTextChange.invoke(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Clearing goes through setText, so the watcher fires again, hides the icon and gives the
        // callback the empty text.
        searchClearIcon?.setOnClickListener { searchEdit?.setText("") }
    }
}
