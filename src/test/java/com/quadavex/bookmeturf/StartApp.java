package com.quadavex.bookmeturf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher activity in Robolectric, as the README's start command does,
 * and holds what a user does on its screens, for the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Stores the token as the sign-in would (none when null) and starts the launcher activity. */
    static Activity launch(String token) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (token != null) {
            app.getSharedPreferences("BookMeTurfPrefs", Context.MODE_PRIVATE).edit()
                    .putString("access_token", token).commit();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launcher).setup().get();
    }

    static void menu(Activity activity, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).getOptionsMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the texts of the screen's views, the way a user reads them. */
    static void print(Activity activity, String after) {
        System.out.println("-- after " + after + ":");
        print(activity.findViewById(R.id.fragmentcontainer));
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = launch(System.getProperty("token"));
        print(activity, "start");
    }
}
