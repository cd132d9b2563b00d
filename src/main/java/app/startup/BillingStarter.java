/*
 * Runnable that takes the controller from its owner and hands its executor a new ControllerTask
 * for that controller.
 */
package app.startup;

import tasks.ControllerTask;

public class BillingStarter implements Runnable {
    public final StarterOwner owner;

    public BillingStarter(StarterOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StarterController controller = owner.controller;
        controller.executor.execute(new ControllerTask(controller));
    }
}
