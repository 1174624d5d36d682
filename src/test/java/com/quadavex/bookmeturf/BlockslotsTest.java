/*
 * Checks the block-slots screen against the local VenueApi server in three cases. A full
 * pick-and-block flow ends with the server refusing a second identical slot. The button stays off
 * until a valid arena lookup arrives. A block request is answered only after the user has moved to
 * payments. The last two tests hold requests with StartApp.holdApi, so the test can act between a
 * request and its answer.
 */
package com.quadavex.bookmeturf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlockslotsTest {

    @Test
    public void blocksAFreeSlotOfTheLastArenaOnTheFirstPressAndNotTwice() throws Exception {
        Activity activity = StartApp.launch("owner-one-token");
        StartApp.pickDate(activity, "5/3/2027");
        StartApp.pickTime(activity, R.id.fromTimeButton, "21:05");
        StartApp.pickTime(activity, R.id.toTimeButton, "22:00");
        // The date label has no zero padding and times read HH:mm; the server below stores exactly
        // these strings, so the post sends the label texts.
        assertEquals("5/3/2027", StartApp.text(activity, R.id.dateButton));
        assertEquals("21:05", StartApp.text(activity, R.id.fromTimeButton));
        assertEquals("22:00", StartApp.text(activity, R.id.toTimeButton));
        // The owner's arenas are looked up when the screen opens; the last one is kept, and the
        // button is enabled then.
        blockslots screen = (blockslots) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentcontainer);
        // waitUntil keeps idling the looper so the lookup's answer can enable the button; after
        // ten seconds it gives false and the test fails here.
        assertTrue(StartApp.waitUntil(() -> activity.findViewById(R.id.blockslots).isEnabled()));
        assertEquals(5, screen.arenaId);

        activity.findViewById(R.id.blockslots).performClick();
        assertTrue(StartApp.waitUntil(() -> "Time slot blocked".equals(ShadowToast.getTextOfLatestToast())));
        // arena(5) returns the server's own arena object, so blocked is its live list and still
        // reflects later posts when read again after the second press.
        JSONArray blocked = StartApp.api.arena(5).getJSONArray("blocked");
        assertEquals(1, blocked.length());
        assertEquals("5/3/2027", blocked.getJSONObject(0).getString("date"));
        assertEquals("21:05", blocked.getJSONObject(0).getString("from_time"));
        assertEquals("22:00", blocked.getJSONObject(0).getString("to_time"));

        activity.findViewById(R.id.blockslots).performClick();
        // Same date and same times repeat the stored slot, so VenueApi answers 409 and the app's
        // toast should begin with this text.
        assertTrue(StartApp.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Time already blocked")));
        // Still one, because the server appended nothing for the refused slot.
        assertEquals(1, blocked.length());
    }

    @Test
    public void theBlockButtonWaitsForTheArenaAndABadLookupDoesNotCrash() throws Exception {
        Activity activity = StartApp.launch("owner-one-token");
        // From here new requests go to a socket that answers only when the test does, so a lookup
        // stays pending.
        try (ServerSocket held = StartApp.holdApi()) {
            // Picking block slots again makes a new screen, and its arena lookup is the request
            // accepted next.
            StartApp.menu(activity, R.id.block_slots);
            Socket lookup = held.accept();
            // While the lookup is unanswered the button must stay off, so no slot can be posted
            // without an arena id.
            assertFalse(activity.findViewById(R.id.blockslots).isEnabled());
            // An answer with no arenas key must not make the callback throw, and it must leave the
            // button off.
            assertNull(StartApp.answer(lookup, 200, "{}"));
            assertFalse(activity.findViewById(R.id.blockslots).isEnabled());
        }
    }

    @Test
    public void aPressIsAnsweredAfterTheScreenIsLeft() throws Exception {
        Activity activity = StartApp.launch("owner-one-token");
        try (ServerSocket held = StartApp.holdApi()) {
            // The press posts to the held server, which keeps the request open.
            activity.findViewById(R.id.blockslots).performClick();
            Socket post = held.accept();
            // Later requests, such as the payments screen's fetch, go back to VenueApi so that
            // they get answered.
            System.setProperty("bookmeturf.api", StartApp.api.baseUrl());
            // Leaving replaces the block-slots fragment, so the 201 below reaches a callback whose
            // screen is gone.
            StartApp.menu(activity, R.id.payments);
            // Even so, the callback must not throw, and the success toast must still appear.
            assertNull(StartApp.answer(post, 201, ""));
            assertTrue(StartApp.waitUntil(() -> "Time slot blocked".equals(ShadowToast.getTextOfLatestToast())));
        }
    }
}
