/*
 * Holds one StarterController so it can be handed to BillingStarter as a single object.
 */
package app.startup;

public class StarterOwner {
    public final StarterController controller;

    public StarterOwner(StarterController controller) {
        this.controller = controller;
    }
}
