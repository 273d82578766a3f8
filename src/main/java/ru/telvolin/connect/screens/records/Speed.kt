/*
 * Speed toggle states: the presenter applies 1.0 for X1 and 1.5 for X2.
 */
package ru.telvolin.connect.screens.records

enum class Speed {
    X1, X2
}
