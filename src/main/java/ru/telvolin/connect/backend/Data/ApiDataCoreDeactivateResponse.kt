/*
 * A deactivation response with no fields of its own, built on ApiDataEmpty.
 */
package ru.telvolin.connect.backend.Data

open class ApiDataCoreDeactivateResponse(
):ApiDataEmpty()
