/*
 * Entry activity. onCreate sets up the key-value store, builds the billing manager and its
 * start-up chain, starts billing and, when launched with a data URI, makes that URI the open
 * playlist. The options menu offers support, billing and the QR offer; the billing item is hidden
 * while premium, and updatePremiumState rebuilds the menu so that rule is applied again.
 */
package com.garlevo.garlevo;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.garlevo.garlevo.playlists.Playlist;
import com.tencent.mmkv.MMKV;

import app.billing.ui.BillingFragment;
import app.billing.ui.BillingManager;
import app.startup.BillingStarter;
import app.startup.StarterController;
import app.startup.StarterOwner;

import helpers.PremiumUtils;

import session.PlaylistSession;

import storage.Storage;

/**
 * The start. Menu items take the id of their title string.
 */
public class MainActivity extends AppCompatActivity {
    public BillingManager billingManager;
    public StarterOwner starterOwner;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Storage.mmkv is static, so each onCreate, a recreated activity included, replaces it.
        Storage.mmkv = new MMKV(this);
        this.billingManager = new BillingManager(this);
        this.starterOwner = new StarterOwner(new StarterController(this.billingManager));
        // The tests see the connection itself finish on the controller's executor, so it may still
        // be pending when onCreate returns.
        new BillingStarter(this.starterOwner).run();
        // A launch without data, as with start(null) in the tests, leaves the current playlist as
        // it was.
        Uri data = getIntent().getData();
        if (data != null) {
            PlaylistSession.setCurrentPlaylist(new Playlist(data.toString()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.string.item_support_us, 0, R.string.item_support_us);
        // isPremium is read only while the menu is built, so the item's visibility changes only
        // after invalidateOptionsMenu.
        menu.add(0, R.string.billing_title, 0, R.string.billing_title).setVisible(!PremiumUtils.isPremium());
        menu.add(0, R.string.tvipnet_title, 0, R.string.tvipnet_title);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.tvipnet_title) {
            new Handler(getMainLooper()).post(new TvipnetShow(this, getString(R.string.tvipnet_message), getString(R.string.tvipnet_plan_id)));
            return true;
        }
        // Every item other than the QR offer opens the billing sheet. Only the billing item turns
        // on demo mode, so the support item and any other id open the sheet in support mode.
        BillingFragment billingFragment = new BillingFragment();
        billingFragment.billingManager = this.billingManager;
        billingFragment.isDemoMode = item.getItemId() == R.string.billing_title;
        billingFragment.show(getSupportFragmentManager(), "billing");
        return true;
    }

    public void updatePremiumState() {
        invalidateOptionsMenu();
    }
}
