package billingapi;

/**
 * Stand-in for Play billing's result: 0 is OK, 1 user cancelled, 3 billing unavailable, 6 error.
 */
public class BillingStatus {
    public final int responseCode;
    public final String debugMessage;

    public BillingStatus(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
