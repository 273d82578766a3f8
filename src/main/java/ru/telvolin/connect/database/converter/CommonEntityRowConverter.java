/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package ru.telvolin.connect.database.converter;

public class CommonEntityRowConverter {
}
