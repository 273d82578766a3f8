/*
 * Fixes a ControllerMessenger and six values at construction so that each invoke() calls its
 * _lambda$sendUploadedMessage$37$ControllerMessenger method with them and returns the result, the
 * call being carried as a Kotlin Function0.
 */
package ru.telvolin.connect.logic.controllers;

import java.io.File;

import kotlin.jvm.functions.Function0;

import ru.telvolin.connect.database.entity.Message;

public final class _$$Lambda$ControllerMessenger$yvCDqHKC_AOrLMO1BBC6Tm7B6JI implements Function0 {
    public final ControllerMessenger f$0;
    public final Message f$1;
    public final long f$2;
    public final long f$3;
    public final String f$4;
    public final File f$5;
    public final String f$6;

    /**
     * Stores the parameters in order; the Message, the Strings and the File are kept as given,
     * without null checks.
     */
    public _$$Lambda$ControllerMessenger$yvCDqHKC_AOrLMO1BBC6Tm7B6JI(ControllerMessenger controllerMessenger, Message message, long firstLong, long secondLong, String firstString, File file, String secondString) {
        this.f$0 = controllerMessenger;
        this.f$1 = message;
        this.f$2 = firstLong;
        this.f$3 = secondLong;
        this.f$4 = firstString;
        this.f$5 = file;
        this.f$6 = secondString;
    }

    @Override
    public final Object invoke() {
        // Uses the same six values, f$1 to f$6, on every call.
        return this.f$0._lambda$sendUploadedMessage$37$ControllerMessenger(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6);
    }
}
