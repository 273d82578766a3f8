package ru.telvolin.connect.theme.stylers

import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

/**
 * Абстрактный Styler. Для создания стилей View необходимо унаследоваться от этого класса
 */
abstract class Styler<T> {

    /**
     * This is read from ThemeSwitcher on every access, so a reused styler follows the current
     * theme.
     */
    val theme: AppTheme
        get() = ThemeSwitcher.appTheme

    abstract fun applyStyle(targetView: T)

}
