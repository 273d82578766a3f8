/*
 * Calls the presenter makes to confirm, fill list and set switch.
 */
package ru.telvolin.connect.screens.featretogglemock

interface FeatureMockView {

    fun showConfirm()

    fun initList(items: List<Triple<String, List<String>, Int>>)

    fun initSwitcher(isEnable: Boolean)
}
