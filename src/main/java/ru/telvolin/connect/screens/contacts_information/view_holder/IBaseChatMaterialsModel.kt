/*
 * An empty marker type: ChatMediaVH.bind accepts it and casts it to ChatMedia.
 */
package ru.telvolin.connect.screens.contacts_information.view_holder

interface IBaseChatMaterialsModel {

}
