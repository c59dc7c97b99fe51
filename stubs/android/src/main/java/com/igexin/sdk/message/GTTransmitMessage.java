/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), written for this project.
 * A pass-through ("transmission") message; only its payload, the member the app reads.
 */
package com.igexin.sdk.message;

/**
 * A push message whose payload is handed to the app unchanged.
 */
public class GTTransmitMessage {

    private final byte[] mPayload;

    /**
     * @param payload the message body as sent by the server, or null
     */
    public GTTransmitMessage(byte[] payload) {
        mPayload = payload;
    }

    /**
     * Returns the message body, or null when the message carried none.
     */
    public byte[] getPayload() {
        return mPayload;
    }
}
