/*
 * Stand-in for com.nexmo.messaging.sdk.messages.TextMessage of the legacy Nexmo SMS SDK, which no
 * registry serves: a plain text SMS (sender, recipient number, text). Only what
 * com.jaldelor.messaging.SMSText uses.
 */
package com.nexmo.messaging.sdk.messages;

public class TextMessage {

    private final String from;
    private final String to;
    private final String messageBody;

    public TextMessage(String from, String to, String messageBody) {
        this.from = from;
        this.to = to;
        this.messageBody = messageBody;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMessageBody() {
        return messageBody;
    }
}
