/*
 * Repeat-order response with no body of its own beyond ApiDataEmpty.
 */
package ru.telvolin.connect.backend.Data.virt.contract

import ru.telvolin.connect.backend.Data.ApiDataEmpty

class ApiDataVirtualRepeatOrderResponse : ApiDataEmpty()
