/*
 * Stand-in for com.nexmo.messaging.sdk.NexmoSmsClientSSL of the legacy Nexmo SMS SDK, which no
 * registry serves. Like the SDK it posts the message as a form (api_key, api_secret, from, to,
 * text) over HTTPS to Nexmo's SMS REST API and reads the JSON reply. The address is taken from the
 * system property "nexmo.sms.url" (default https://rest.nexmo.com/sms/json), so that a local fake
 * can receive the messages.
 */
package com.nexmo.messaging.sdk;

import com.nexmo.messaging.sdk.messages.TextMessage;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class NexmoSmsClientSSL {

    public static final String URL_PROPERTY = "nexmo.sms.url";
    private static final String DEFAULT_URL = "https://rest.nexmo.com/sms/json";

    private final String apiKey;
    private final String apiSecret;

    public NexmoSmsClientSSL(String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    /** Sends the message; one result per message part, as listed in the reply. */
    public SmsSubmissionResult[] submitMessage(TextMessage message) throws Exception {
        String form = "api_key=" + enc(apiKey) + "&api_secret=" + enc(apiSecret)
                + "&from=" + enc(message.getFrom()) + "&to=" + enc(message.getTo())
                + "&text=" + enc(message.getMessageBody());
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty(URL_PROPERTY, DEFAULT_URL)))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form))
                .build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            throw new Exception("SMS submission failed: HTTP " + response.statusCode() + " " + response.body());
        }
        JSONArray messages = new JSONObject(response.body()).optJSONArray("messages");
        int n = messages == null ? 0 : messages.length();
        SmsSubmissionResult[] results = new SmsSubmissionResult[n];
        for (int i = 0; i < n; i++) {
            JSONObject m = messages.getJSONObject(i);
            // The reply's client-ref, remaining-balance, message-price and network fields are not
            // read, though the SDK's result carries them.
            results[i] = new SmsSubmissionResult(Integer.parseInt(m.optString("status", "-1")),
                    m.optString("message-id", null), m.optString("error-text", null));
        }
        return results;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
