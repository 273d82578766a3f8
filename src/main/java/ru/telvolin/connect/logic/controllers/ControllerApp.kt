/*
 * Declares an APP_GLOBAL_STATE enum, with no constants, inside the ControllerApp object.
 */
package ru.telvolin.connect.logic.controllers

object ControllerApp{

    enum class APP_GLOBAL_STATE

}
