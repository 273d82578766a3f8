/*
 * Packs a ControllerMessenger and ten values into a Runnable whose run() calls its
 * _lambda$handleOutgoingVideoMessage$19$ControllerMessenger method with them. This lets the call
 * be queued on an executor or thread; run() gives back nothing.
 */
package ru.telvolin.connect.logic.controllers;

import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.Message;

public final class _$$Lambda$ControllerMessenger$jsF6qzOvWjMzcIYKbJc9LKJhVuU implements Runnable {
    public final ControllerMessenger f$0;
    public final Message f$1;
    public final long f$2;
    public final String f$3;
    public final String f$4;
    public final String f$5;
    public final String f$6;
    public final String f$7;
    public final ChatInfo f$8;
    public final String f$9;
    public final String f$10;

    /**
     * The seven String parameters are spread over f$3 to f$7, f$9 and f$10, with the ChatInfo
     * placed between them in f$8. This order must stay aligned with the call in run().
     */
    public _$$Lambda$ControllerMessenger$jsF6qzOvWjMzcIYKbJc9LKJhVuU(ControllerMessenger controllerMessenger, Message message, long firstLong, String firstString, String secondString, String thirdString, String fourthString, String fifthString, ChatInfo chatInfo, String sixthString, String seventhString) {
        this.f$0 = controllerMessenger;
        this.f$1 = message;
        this.f$2 = firstLong;
        this.f$3 = firstString;
        this.f$4 = secondString;
        this.f$5 = thirdString;
        this.f$6 = fourthString;
        this.f$7 = fifthString;
        this.f$8 = chatInfo;
        this.f$9 = sixthString;
        this.f$10 = seventhString;
    }

    @Override
    public final void run() {
        // Passes f$1 through f$10 in index order, matching the constructor's parameter order after
        // the controller.
        this.f$0._lambda$handleOutgoingVideoMessage$19$ControllerMessenger(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10);
    }
}
