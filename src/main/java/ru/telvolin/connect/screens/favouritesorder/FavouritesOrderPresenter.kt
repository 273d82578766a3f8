/*
 * Loads favourites from ContactManager into the view, saves whatever order the view reports, and
 * sends deletions back to the view so the adapter removes the row. Adding opens a contact chooser
 * and reloads the list after each pick.
 */
package ru.telvolin.connect.screens.favouritesorder

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.screens.ScreenContactChooser
import ru.telvolin.connect.utils.di.BaseFragmentProvider

class FavouritesOrderPresenter(val view: FavouritesOrderView) : BaseMvpPresenter<BaseFragmentProvider>() {

    override fun onViewReady() {
        super.onViewReady()

        initFavourites()
    }

    fun initFavourites() {
        val favourites = ContactManager.getFavourites()
        view.showFavouritesUsers(favourites)
    }

    override fun onBack() {
        replaceScreen(NavigationChatDesignPicker.pickContactsScreen())
    }

    /**
     * Called after each finished drag and after each removal, always with the whole list.
     */
    fun onItemsMove(newOrder: List<ContactData>) {
        ContactManager.replaceFavouritesList(newOrder)
    }

    fun onItemDelete(index: Int) {
        // Does not touch ContactManager here. The view's adapter removes the row and reports the
        // result through onItemsMove.
        view.deleteItem(index)
    }

    fun onAdd() {
        showScreen(ScreenContactChooser().apply {
            setModeFavourite()
            setAddToFavouriteListener {
                ContactManager.addFavourite(it)
                // Reloads the whole list so the new contact appears.
                initFavourites()
            }
        })
    }

}
