/*
 * Abstract fragment base for a tab that shows a list of items. onCreateView inflates the subclass
 * layout, stores the host activity and reads dialogHeight, then calls the subclass init. Items
 * passed to setItems are kept and forwarded to setAdapterItem, so a subclass can replay the stored
 * items once its views exist.
 */
package ru.telvolin.connect.blocks.mediatabs

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R

abstract class BaseMediaTabs<T> : Fragment(){
    protected var viewInflated: View? = null

    var dialogHeight: Int = 0

    protected var chatsRecycler: RecyclerView? = null
    protected var listOfItems: List<T>? = null
    protected var hostActivity: Activity? = null


    var readyToInit = false

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewInflated = inflater.inflate(getTabLayoutId(), container, false)
        hostActivity = activity
        initTabViews()
        init()
        return viewInflated
    }

    private fun initTabViews() {
        dialogHeight = resources.getDimensionPixelSize(R.dimen.d_common_24dp)
    }

    /**
     * A null list is ignored, so any items stored earlier stay in place.
     */
    fun setItems(list: List<T>?) {
        list?.apply {
            listOfItems = this
            setAdapterItem(listOfItems)
        }
    }

    fun getItems(): List<T> {
        if (listOfItems == null)
            listOfItems = ArrayList()
        return listOfItems!!
    }

    abstract fun setAdapterItem(list: List<T>?)
    protected abstract fun init()
    protected abstract fun getTabLayoutId(): Int
}
