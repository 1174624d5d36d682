/*
 * Keeps one screen at a time in the fragment container and swaps it on menu choices. Each choice
 * creates a new fragment, so a screen never carries over the picks or results of an earlier visit.
 */
package com.quadavex.bookmeturf;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Launcher activity: shows the block-slots screen first, and the options menu switches between
 * it and the payments screen.
 */
public class DashboardActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // On recreation the fragment manager restores the current screen itself; showing one here
        // would replace it with a fresh block-slots screen.
        if (savedInstanceState == null) {
            show(new blockslots());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items of bottom_nav_menu appear as an options menu, and their ids are matched in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.bottom_nav_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.block_slots) {
            show(new blockslots());
        } else if (item.getItemId() == R.id.payments) {
            show(new payments());
        } else {
            // Other items are left to the framework and the fragments.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void show(Fragment fragment) {
        // replace drops the current fragment without a back-stack entry, so Back leaves the
        // activity instead of returning to the earlier screen. commit runs later on the main
        // thread, which is why the tests idle the looper after a menu pick.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentcontainer, fragment)
                .commit();
    }
}
