/*
 * Function object that simply runs the wrapped function when invoked.
 */
package ru.telvolin.connect.helpers.chats

internal class RunInNewThreadAction(
    private val func: () -> Unit
) : () -> Unit {
    override fun invoke() { func() }
}
