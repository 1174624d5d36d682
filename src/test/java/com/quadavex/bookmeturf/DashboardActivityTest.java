/*
 * Checks screen switching by looking up known view ids inside the fragment container. Ids that are
 * present show which screen is shown, and absent ones show the old screen was replaced rather than
 * stacked. It runs without a token, since only the layouts matter here.
 */
package com.quadavex.bookmeturf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void launcherShowsBlockSlotsAndTheMenuSwitchesScreens() throws Exception {
        Activity activity = StartApp.launch(null);
        View container = activity.findViewById(R.id.fragmentcontainer);
        // The date button marks the block-slots screen, which the launcher shows first.
        assertNotNull(container.findViewById(R.id.dateButton));

        StartApp.menu(activity, R.id.payments);
        assertNotNull(container.findViewById(R.id.earnings));
        assertNotNull(container.findViewById(R.id.amount_yet_to_paid));
        // Null here shows that replace removed the block-slots views instead of adding payments on
        // top of them.
        assertNull(container.findViewById(R.id.dateButton));

        StartApp.menu(activity, R.id.block_slots);
        // Coming back builds a fresh block-slots screen, with all four controls present again.
        for (int id : new int[] {R.id.dateButton, R.id.fromTimeButton, R.id.toTimeButton, R.id.blockslots}) {
            assertNotNull(container.findViewById(id));
        }
        assertNull(container.findViewById(R.id.earnings));
    }
}
