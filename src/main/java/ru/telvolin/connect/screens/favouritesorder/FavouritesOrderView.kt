/*
 * The screen operations the presenter uses to show favourites and remove rows by index.
 */
package ru.telvolin.connect.screens.favouritesorder

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

interface FavouritesOrderView {

    fun showFavouritesUsers(users: List<ContactData>)

    fun deleteItem(itemIndex: Int)

}
