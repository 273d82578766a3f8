/*
 * Captures a ControllerMessenger plus eight values. When invoke() is called, it hands them to its
 * _lambda$handleOutgoingVideoMessage$17$ControllerMessenger method and returns whatever that
 * method returns, letting the call travel as a Kotlin Function0.
 */
package ru.telvolin.connect.logic.controllers;

import java.io.File;

import kotlin.jvm.functions.Function0;

import ru.telvolin.connect.database.entity.Message;

public final class _$$Lambda$ControllerMessenger$VhMEQ19FyOapRA3KkhwR8A94eW8 implements Function0 {
    public final ControllerMessenger f$0;
    public final Message f$1;
    public final long f$2;
    public final long f$3;
    public final String f$4;
    public final File f$5;
    public final String f$6;
    public final Long f$7;
    public final String f$8;

    /**
     * Keeps each argument in the field with the matching index. The boxed Long in f$7 may hold
     * null and is stored as is.
     */
    public _$$Lambda$ControllerMessenger$VhMEQ19FyOapRA3KkhwR8A94eW8(ControllerMessenger controllerMessenger, Message message, long firstLong, long secondLong, String firstString, File file, String secondString, Long boxedLong, String thirdString) {
        this.f$0 = controllerMessenger;
        this.f$1 = message;
        this.f$2 = firstLong;
        this.f$3 = secondLong;
        this.f$4 = firstString;
        this.f$5 = file;
        this.f$6 = secondString;
        this.f$7 = boxedLong;
        this.f$8 = thirdString;
    }

    @Override
    public final Object invoke() {
        // Argument order must match the target's parameter list exactly, from f$1 first to f$8
        // last.
        return this.f$0._lambda$handleOutgoingVideoMessage$17$ControllerMessenger(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8);
    }
}
