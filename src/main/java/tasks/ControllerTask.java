/*
 * Runnable that starts the billing connection of the controller's manager, on whatever thread runs
 * it.
 */
package tasks;

import app.startup.StarterController;

public class ControllerTask implements Runnable {
    public final StarterController controller;

    public ControllerTask(StarterController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.billingManager.startConnection();
    }
}
