/*
 * Checks the payments screen in three cases: the figures for the owner's first arena, and the
 * toast and untouched layout when no token is stored. It also checks that a late answer after
 * leaving the screen does not crash the app.
 */
package com.quadavex.bookmeturf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    @Test
    public void showsTheEarningsOfTheOwnersFirstArena() throws Exception {
        Activity activity = StartApp.launch("owner-one-token");
        StartApp.menu(activity, R.id.payments);
        // stubs/venue.json: bookings of 1500 (settled), 800 and 1200 on the first arena.
        assertTrue(StartApp.waitUntil(() -> StartApp.text(activity, R.id.earnings).equals("3500 Rs")));
        assertEquals("2000 Rs", StartApp.text(activity, R.id.amount_yet_to_paid));
    }

    @Test
    public void withoutATokenSaysSoAndKeepsTheLayoutTexts() throws Exception {
        // With a null token, launch writes nothing, so no access_token is stored.
        Activity activity = StartApp.launch(null);
        StartApp.menu(activity, R.id.payments);
        assertEquals("Access token not found!", ShadowToast.getTextOfLatestToast());
        // The earnings view keeps its layout text, so no fetched figure replaced it.
        assertEquals("Total earnings", StartApp.text(activity, R.id.earnings));
    }

    @Test
    public void anAnswerAfterTheScreenIsLeftDoesNotCrash() throws Exception {
        Activity activity = StartApp.launch("owner-one-token");
        // Requests made from here are held until the test answers them.
        try (ServerSocket held = StartApp.holdApi()) {
            StartApp.menu(activity, R.id.payments);
            Socket request = held.accept();
            // The base goes back to VenueApi, so the lookup of the block-slots screen opened next
            // is answered.
            System.setProperty("bookmeturf.api", StartApp.api.baseUrl());
            StartApp.menu(activity, R.id.block_slots);
            // The "{}" answer has no data key and arrives after the payments screen is gone, and
            // the callback must still not throw.
            assertNull(StartApp.answer(request, 200, "{}"));
        }
    }
}
