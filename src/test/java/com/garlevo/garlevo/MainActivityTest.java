/*
 * Checks start-up. The connection runs on the controller's executor, owned purchases are
 * acknowledged, and both purchase queries either reach the listeners or, on error, are logged.
 * Also checks the favorites group name.
 */
package com.garlevo.garlevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import app.startup.BillingStarter;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startUpConnectsOnTheExecutorAndAnswersBothPurchaseQueries() throws Exception {
        a_2.owned.add(new Purchase("fullscreen", true));
        MainActivity activity = start(null);
        assertEquals(0, activity.billingManager.setupResponseCode);
        // Start-up is expected to have acknowledged the purchase that was added before it.
        assertTrue(a_2.owned.get(0).acknowledged);

        Recorder recorder = new Recorder();
        activity.billingManager.addListener(recorder);
        // The executor thread's name is fetched from a task run on that thread, to compare against
        // the thread name the recorder writes down.
        String executorThread = activity.starterOwner.controller.executor.submit(() -> Thread.currentThread().getName()).get();
        // The first start's answers came before the recorder existed, so the starter runs again to
        // replay both queries.
        new BillingStarter(activity.starterOwner).run();
        finishStartup(activity);
        // The in-app answer comes first, then the empty subscription answer, both on the executor
        // thread.
        assertEquals(Arrays.asList("updated [fullscreen acknowledged] on " + executorThread, "updated [] on " + executorThread), recorder.events);
    }

    @Test
    public void aQueryErrorIsLoggedAndDispatchesNothing() throws Exception {
        a_2.queryCode = 6;
        MainActivity activity = start(null);
        Recorder recorder = new Recorder();
        activity.billingManager.addListener(recorder);
        ShadowLog.clear();
        new BillingStarter(activity.starterOwner).run();
        finishStartup(activity);
        assertEquals(Collections.emptyList(), recorder.events);
        assertEquals("Problem getting in-app purchases: query 6", ShadowLog.getLogsForTag("BillingManager").get(0).msg);
        assertEquals("Problem getting subscriptions: query 6", ShadowLog.getLogsForTag("BillingManager").get(1).msg);
    }

    @Test
    public void favoritesGroupNameIsItsString() {
        assertEquals("Favorites", GroupStrings.getFavoritesGroupName(RuntimeEnvironment.getApplication()));
    }
}
