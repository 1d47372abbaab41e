/*
 * Waits about one second on its own thread and then finishes the help home screen; an interruption
 * only cuts the wait short.
 */
package com.bratavio.platform.components.activities;

final class HelpHomeExitThread extends Thread {
     HelpHomeExitThread(ScrHelpHome scrhelphome) {
        super();
        screen = scrhelphome;
    }
     public final void run() {
        try {
            sleep(1000L);
        } catch (InterruptedException interruptedexception) {}
        screen.finish();
    }
     final ScrHelpHome screen;
}
