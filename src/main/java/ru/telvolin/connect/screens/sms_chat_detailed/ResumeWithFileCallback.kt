/*
 * Resumes a suspended coroutine with the file a callback delivers.
 */
package ru.telvolin.connect.screens.sms_chat_detailed

import java.io.File

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class ResumeWithFileCallback(
    private val cont: CancellableContinuation<File?>
) : (File?) -> Unit {
    override fun invoke(file: File?) {
        // Resumes only while the continuation is active, so a cancelled one is not resumed.
        if (cont.isActive) {
            cont.resume(file)
        }
    }
}
