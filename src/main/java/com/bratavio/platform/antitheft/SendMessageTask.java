package com.bratavio.platform.antitheft;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.platform.network.SmsSender;

/*
 * Sends a message on a background thread and retries a few times if sending fails.
 */
public final class SendMessageTask implements Runnable {

    // number to which message has to be sent
    private String phoneNumber;

    // message to be sent
    private String text;

    private String command;

    /**
     * Three retries 40 s apart: up to four attempts within about 120 s of the first.
     */
    private static long delayms = 40 * 1000;
    private static int numOfRetries = 3;

    private SendMessageTask(String command, String phoneNumber, String message) {
        this.command = command;
        this.phoneNumber = phoneNumber;
        this.text = message;
    }

    /**
     * Starts a sendMessageservice to send SMS
     * 
     * @param command
     *            channel the message is sent over
     * @param number
     * @param messagesms
     *            message to be sent
     */

    public static final void send(String command, String number, String messagesms) {

        // Each send gets its own thread, so the retry sleeps never block the caller.
        new Thread(new SendMessageTask(command, number, messagesms), "SendMessageServiceThread").start();
    }

    @Override
    public final void run() {

        // Only the SMS channel sends from this task.
        if (command.equals(MessageInfo.CHANNEL_SMS)) {
            SmsSender smsManager = new SmsSender(phoneNumber, text);

            int response = SmsSender.sendMessage(smsManager);
            Logger.log("AT", 3, "Send Response=" + response);
            // A response of 4 counts as sent and stops the retries.
            for (int count = 0; count < numOfRetries && response != 4; count++) {

                try {
                    // An interrupt only shortens the wait; the next attempt still runs.
                    Thread.sleep(delayms);
                } catch (InterruptedException e) {
                }
                response = SmsSender.sendMessage(smsManager);
                Logger.log("AT", 3, "Resend Response=" + response);

            }

        } else if (command.equals(MessageInfo.CHANNEL_HTTP)) {
        }
    }

}
