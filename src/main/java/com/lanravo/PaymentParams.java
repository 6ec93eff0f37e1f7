package com.lanravo;

/**
 * What a PayPal (MPL) checkout needs: the PayPal app id and server, the payment's recipient,
 * merchant name, IPN url and memo from the server's {@link PaymentConfig}, and the player's id and
 * device session, which goes with the payment as its custom id.
 */
public final class PaymentParams {

    /**
     * Every field is set by callers; this class checks none of them.
     */
    public String userId;

    public String appId;

    /** "deviceId,userId": the session the server matches the payment notification against. */
    public String deviceSession;

    /** PayPal server: 0 sandbox, 1 live, anything else none (mock). */
    public int serverInfo;

    public String merchant;

    public String recipient;

    public String ipnUrl;

    public String memo;

    /** Must stay false in builds that take real payments. */
    public boolean testMode;

    /**
     * A new instance starts with serverInfo 0 (sandbox), testMode false and every string null.
     */
    public PaymentParams() {
    }
}
