/*
 * Declares bindTo, which hands an implementer a model of type T.
 */
package ru.telvolin.connect.helpers.chats

interface IBindViewHolder<T> {
    fun bindTo(model: T)
}
