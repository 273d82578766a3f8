/*
 * Subclass of ApiVirtualPrice that passes value and units straight through and adds no members.
 */
package ru.telvolin.connect.backend.Data.virt

open class ApiVirtualTariffPrice (
    value: String?,
    units: String?
) : ApiVirtualPrice (value, units) {
}
