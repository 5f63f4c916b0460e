/*
 * Stand-in for com.nexmo.messaging.sdk.SmsSubmissionResult of the legacy Nexmo SMS SDK, which no
 * registry serves: the outcome of one message part as returned by the SMS REST API
 * ("status" 0 = sent, "message-id", "error-text").
 */
package com.nexmo.messaging.sdk;

public class SmsSubmissionResult {

    /**
     * Only the success status has a constant here; the SDK also names its error statuses.
     */
    public static final int STATUS_OK = 0;

    private final int status;
    private final String messageId;
    private final String errorText;

    public SmsSubmissionResult(int status, String messageId, String errorText) {
        this.status = status;
        this.messageId = messageId;
        this.errorText = errorText;
    }

    public int getStatus() {
        return status;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getErrorText() {
        return errorText;
    }
}
