/*
 * Pairs each foreign person document type with an integer code. Declaration order differs from
 * code order, and no lookup by code is defined here.
 */
package ru.telvolin.connect.logic.entities.vn.contract

enum class ForeignPersonDocumentType(val code: Int) {
    RUSSIAN_PASSPORT(21),
    RUSSIAN_TEMPORARY_PASSPORT(14),
    FOREIGN_PASSPORT(10),
    RESIDENCE_DOCUMENT(12),
    RUSSIAN_REFUGEE_DOCUMENT(13),
    DIPLOMATIC_CARD(33),
    VISA(61),
    DIPLOMATIC_PASSPORT(95),
    BELARUS_PASSPORT(94),
    BELARUS_OFFICIAL_PASSPORT(96),
    BELARUS_DIPLOMATIC_PASSPORT(97),
    RUSSIAN_REFUGEE_TEMPORARY_CERTIFICATE(100),
    RUSSIAN_RESETTlEMENT_PROGRAM_CERTIFICATE(103),

}
