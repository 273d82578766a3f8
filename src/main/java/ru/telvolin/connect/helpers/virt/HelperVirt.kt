package ru.telvolin.connect.helpers.virt

import kotlin.random.Random

import ru.telvolin.connect.helpers.HelperSp

/**
 * Вспомогательные методы для виртуальных профилей
 */
object HelperVirt {
    /**
     * PrefsKey - описание для виртуального профиля
     */
    val SP_VIRTUAL_DESC = "virtual_desc"

    /**
     * Доступные описания для виртуальных профилей
     */
    val VIRTUAL_DESCS = arrayOf(
        "Без SIM-карты",
        "От 49 руб/мес",
        "В дополнение к основному",
        "Приложение вместо SIM-карты")

    /**
     * Возвращает описание виртуального профиля: при первом вызове выбирается случайно и сохраняется
     */
    fun getVirtualDesc(): String {
        // Once an index is stored, it is reused, so the same description is shown on every call.
        if (HelperSp.getSpCommon().contain(SP_VIRTUAL_DESC)) {
            return VIRTUAL_DESCS[HelperSp.getSpCommon().loadInteger(SP_VIRTUAL_DESC, 0)]
        }

        // Four 25-wide buckets over 0..99 give each description a one-in-four chance. nextInt
        // excludes 100, so the else branch is never taken.
        val rnd = Random.nextInt(0, 100)
        val pos = when {
            rnd in 0..24 -> 0
            rnd in 25..49 -> 1
            rnd in 50..74 -> 2
            rnd in 75..99 -> 3
            else -> 0
        }

        HelperSp.getSpCommon().saveInteger(SP_VIRTUAL_DESC, pos)
        return VIRTUAL_DESCS[pos]
    }
}
