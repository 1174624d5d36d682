/*
 * Drives the app as a user would, inside Robolectric. launch stores the token and starts the
 * manifest's launcher activity against a local VenueApi server, and menu, pickDate, pickTime and
 * clicks then act on its screens. Every helper idles the main looper afterwards, so pending
 * fragment commits and posted callbacks have run before the caller checks the views. holdApi and
 * answer let a test hold one request, change the screen, then reply and collect whatever the app's
 * callback threw. run replays a step list from system properties and prints the visible texts
 * after each step.
 */
package com.quadavex.bookmeturf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import venue.VenueApi;

/**
 * Starts the app from its launcher activity in Robolectric against the venue API stand-in, as the
 * README's start command does, and holds what a user does on its screens, for the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Created on the first launch and reused after it, so slots blocked through one launch are
     * still stored for later launches that share this field.
     */
    static VenueApi api;

    /**
     * Points the app at the stand-in, stores the token as the sign-in would (none when null) and
     * starts the launcher activity.
     */
    static Activity launch(String token) throws Exception {
        if (api == null) {
            api = new VenueApi("stubs/venue.json");
        }
        // Set before the activity starts so the first screen's requests reach this server; it also
        // undoes a base left by an earlier holdApi.
        System.setProperty("bookmeturf.api", api.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        // A null token writes nothing and leaves the preferences as they are.
        if (token != null) {
            // commit writes before returning, so the token is in place when the activity reads it.
            app.getSharedPreferences("BookMeTurfPrefs", Context.MODE_PRIVATE).edit()
                    .putString("access_token", token).commit();
        }
        // The launcher is read from the manifest rather than named, so whatever activity the
        // manifest declares is the one tested; without a launcher, getComponent fails here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so onCreate has added the
        // first screen.
        return Robolectric.buildActivity(activity, launcher).setup().get();
    }

    static void menu(Activity activity, int item) {
        // Idling first finishes any pending commit and menu creation, so the options menu exists.
        shadowOf(Looper.getMainLooper()).idle();
        // performIdentifierAction leads to onOptionsItemSelected with the item of this id.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(item, 0);
        // Idling again runs the replace transaction, so the new screen's views can be found on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses day/month/year ("5/3/2027") in the date button's dialog. */
    static void pickDate(Activity activity, String date) {
        String[] dayMonthYear = date.split("/");
        activity.findViewById(R.id.dateButton).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so a month of 3 becomes 2. A day of 5 and month of 3
        // give updateDate(year, 2, 5).
        dialog.updateDate(Integer.parseInt(dayMonthYear[2]), Integer.parseInt(dayMonthYear[1]) - 1,
                Integer.parseInt(dayMonthYear[0]));
        // The positive button makes the dialog call the app's date listener, which is what updates
        // the date button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses "HH:mm" in the time dialog of the from or to button. */
    static void pickTime(Activity activity, int button, String time) {
        String[] hourMinute = time.split(":");
        activity.findViewById(button).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // parseInt drops leading zeros, so "21:05" gives hour 21 and minute 5.
        dialog.updateTime(Integer.parseInt(hourMinute[0]), Integer.parseInt(hourMinute[1]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where the API's answers arrive, until done or ten seconds pass. */
    static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        // Sleeping 20 ms between rounds lets the HTTP threads progress, and each round idles the
        // looper so their posted callbacks run. The result is false only when ten seconds pass
        // without the condition holding.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Points the app at a server that holds each request until the test answers it. */
    static ServerSocket holdApi() throws Exception {
        // Port 0 takes any free port. Connections queue in the backlog of 50 until accepted, and
        // nothing is answered until answer writes to the socket.
        ServerSocket held = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("bookmeturf.api", "http://127.0.0.1:" + held.getLocalPort() + "/");
        return held;
    }

    /** Answers a held request and waits for the app's callback to end; returns what it threw. */
    static Throwable answer(Socket request, int code, String json) throws Exception {
        // The request's local port is the server's port, so this picks the thread whose name
        // contains ":port/", the client thread named after the request URL. get() throws if no
        // such thread exists.
        Thread call = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().contains(":" + request.getLocalPort() + "/")).findFirst().get();
        Throwable[] thrown = new Throwable[1];
        // Anything the callback throws lands here instead of killing the thread unseen, and it is
        // returned so tests can assert null.
        call.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        // Content-Length counts characters, which equal bytes only for ASCII bodies such as "{}".
        request.getOutputStream().write(("HTTP/1.1 " + code + "\r\nContent-Length: " + json.length()
                + "\r\n\r\n" + json).getBytes());
        // The call has ended once the thread dies or goes back to timed waiting, as a pooled
        // thread does while idle.
        if (!waitUntil(() -> !call.isAlive() || call.getState() == Thread.State.TIMED_WAITING)) {
            throw new AssertionError("the app's callback did not end");
        }
        // The socket is closed only after the callback finished, so the client has read the whole
        // answer first.
        request.close();
        return thrown[0];
    }

    static String text(Activity activity, int id) {
        // Buttons are TextViews too, so this reads button labels as well.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void print(View view) {
        // Each TextView is printed by its resource entry name, so every TextView in the tree needs
        // an id; getResourceEntryName throws for a view without one.
        if (view instanceof TextView) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Does the steps of -Dsteps in order (date=5/3/2027 from=21:05 to=22:00 block menu=payments
     * menu=block_slots) and prints what the screen shows after each, and the toasts.
     */
    @Test
    public void run() throws Exception {
        // Without -Dtoken the launch stores no token. As a test, run also executes with the others
        // and then only prints the starting screen.
        Activity activity = launch(System.getProperty("token"));
        // "start" is prepended so the first block printed shows the screen before any step; an
        // empty or missing steps property gives just that one.
        for (String step : ("start " + System.getProperty("steps", "")).trim().split("\\s+")) {
            // For a step without "=", indexOf gives -1 and value is the whole step.
            String value = step.substring(step.indexOf('=') + 1);
            // Counted before the step, so a toast is printed only when this step showed a new one.
            int toasts = ShadowToast.shownToastCount();
            if (step.startsWith("date=")) {
                pickDate(activity, value);
            } else if (step.startsWith("from=")) {
                pickTime(activity, R.id.fromTimeButton, value);
            } else if (step.startsWith("to=")) {
                pickTime(activity, R.id.toTimeButton, value);
            } else if (step.equals("block")) {
                activity.findViewById(R.id.blockslots).performClick();
            } else if (step.startsWith("menu=")) {
                // The item id is found by its resource name, as in menu=payments. An unknown name
                // gives 0, which matches no item. Unknown steps do nothing but still print the
                // screen.
                menu(activity, activity.getResources().getIdentifier(value, "id", activity.getPackageName()));
            }
            // The looper is idled for this fixed 1.5 s, so answers that arrive in time are on
            // screen when printing starts.
            long settled = System.currentTimeMillis() + 1500;  // time for the API to answer
            waitUntil(() -> System.currentTimeMillis() > settled);
            System.out.println("-- after " + step + (ShadowToast.shownToastCount() > toasts
                    ? ", toast: " + ShadowToast.getTextOfLatestToast() : "") + ":");
            print(activity.findViewById(R.id.fragmentcontainer));
        }
    }
}
