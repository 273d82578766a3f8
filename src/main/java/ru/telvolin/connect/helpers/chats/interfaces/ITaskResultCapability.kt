/*
 * Task result contract with two calls that settle the capability outcome by default, either
 * capable or not capable.
 */
package ru.telvolin.connect.helpers.chats.interfaces

import ru.zenbeno.lib_async.interfaces.ITaskResultEx

interface ITaskResultCapability<T> : ITaskResultEx<T> {

    fun capableByDefault()
    fun notCapableByDefault()

}
