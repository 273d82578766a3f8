package ru.telvolin.connect.logic.controllers

/**
 * A plain val, not const, so it is not a compile-time constant; the string equals its name.
 */
val VIRTUAL_HAS_ACTIVE_CONTRACT = "VIRTUAL_HAS_ACTIVE_CONTRACT"
