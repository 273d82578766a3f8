/*
 * Subclass of ApiVirtualItem that passes all five constructor arguments through unchanged and
 * declares no fields of its own.
 */
package ru.telvolin.connect.backend.Data.virt

open class ApiVirtualOrderInfo (
    title: String?,
    desc: String?,
    url: String?,
    price: ApiVirtualTariffPrice?,
    unit_of_measure: ApiVirtualUnitOfMeasure?
) : ApiVirtualItem (title, desc, url, price, unit_of_measure) {
}
