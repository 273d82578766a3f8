/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package ru.telvolin.connect.screens.virt.interfaces;

public interface IChooseRegionsHandler {
}
