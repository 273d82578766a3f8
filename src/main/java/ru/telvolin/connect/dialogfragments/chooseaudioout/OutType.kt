/*
 * Audio routes offered by the chooser, passed through arguments as Serializable.
 */
package ru.telvolin.connect.dialogfragments.chooseaudioout

enum class OutType {
    BLUETOOTH, SPEAKER, PHONE
}
