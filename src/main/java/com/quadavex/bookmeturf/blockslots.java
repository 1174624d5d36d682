/*
 * Lets an arena owner pick a date and a time range and send them to the server as a blocked slot.
 * onCreateView wires three picker buttons that store the choice in the selected* fields, which
 * start at the current date and time, and it starts fetch_arena_id, which fills arenaId from the
 * arenas lookup and enables the block button. A click then runs sendBlockSlotData, which formats
 * those fields and arenaId into a JSON body, POSTs it with the bearer token and reports the
 * outcome in a toast. The button stays disabled until the lookup returns at least one arena, so a
 * sent request carries a fetched id.
 */
package com.quadavex.bookmeturf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class blockslots extends Fragment {

    /**
     * blockButton is the view with id blockslots; the other three open pickers and show the chosen
     * value as their text.
     */
    private Button dateButton, fromTimeButton, toTimeButton,blockButton;
    /**
     * selectedMonth is zero-based, as Calendar and DatePickerDialog give it, and 1 is added only
     * when it is formatted, so month index 2 is sent as 3.
     */
    private int selectedYear , selectedMonth , selectedDay;
    /**
     * Hours are 0 to 23 as the picker callback delivers them, even though the dialogs are opened
     * in 12-hour mode.
     */
    private int selectedFromHour = 0, selectedFromMinute = 0;
    private int selectedToHour = 0, selectedToMinute = 0;

    /**
     * request, client, body and mediaType are shared scratch fields that each request method
     * overwrites with its own values.
     */
    Request request;
    OkHttpClient client;
    RequestBody body;
    MediaType mediaType;
    /**
     * Written by the lookup callback on an OkHttp thread and read on the main thread when the
     * button is clicked; it is 0 until a lookup succeeds.
     */
    int arenaId ;
     String access_token ;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blockslots, container, false);

        // Initialize buttons
        dateButton = view.findViewById(R.id.dateButton);
        fromTimeButton = view.findViewById(R.id.fromTimeButton);
        toTimeButton = view.findViewById(R.id.toTimeButton);
        blockButton = view.findViewById(R.id.blockslots);


        // Default to the current date
        Calendar calendar = Calendar.getInstance();
        // These defaults mean that a press without any picking sends today's date.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Set default time for from_time and to_time
        selectedFromHour = calendar.get(Calendar.HOUR_OF_DAY);
        selectedFromMinute = calendar.get(Calendar.MINUTE);
        // The to-time starts equal to the from-time, so if neither is picked, both are sent as the
        // same value, for example 14:05 and 14:05.
        selectedToHour = selectedFromHour;
        selectedToMinute = selectedFromMinute;

        // Date Picker
        dateButton.setOnClickListener(v -> {
            // The dialog opens on the last chosen date, because the selected fields are passed in
            // as its initial value.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                    (DatePicker datePicker, int year, int month, int dayOfMonth) -> {
                        selectedYear = year;
                        selectedMonth = month;
                        selectedDay = dayOfMonth;
                        // Day, then the 1-based month, then the year, unpadded: day 5 with month
                        // index 2 shows as 5/3 followed by the year.
                        dateButton.setText(String.format("%d/%d/%d", selectedDay, selectedMonth + 1, selectedYear));
                    }, selectedYear, selectedMonth, selectedDay);
            datePickerDialog.show();
        });

        // From Time Picker
        fromTimeButton.setOnClickListener(v -> {
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                    (view1, hourOfDay, minute) -> {
                        selectedFromHour = hourOfDay;
                        selectedFromMinute = minute;
                        // %02d pads each part, so 9:05 shows as "09:05", the same text later sent
                        // as from_time.
                        fromTimeButton.setText(String.format("%02d:%02d", selectedFromHour, selectedFromMinute));
                    }, selectedFromHour, selectedFromMinute, false);
            timePickerDialog.show();
        });

        // To Time Picker
        toTimeButton.setOnClickListener(v -> {
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                    (view1, hourOfDay, minute) -> {
                        selectedToHour = hourOfDay;
                        selectedToMinute = minute;
                        toTimeButton.setText(String.format("%02d:%02d", selectedToHour, selectedToMinute));
                    }, selectedToHour, selectedToMinute, false);
            timePickerDialog.show();
        });
         // The token is read and the owner's arena looked up once when the view is created, and
         // every click reuses both. The button waits for the arena.
         access_token = Tokenmanager.getAccessToken(getContext());
         // Disabled until the lookup's callback enables it, so a click before then does nothing.
         blockButton.setEnabled(false);
         fetch_arena_id(access_token);
        blockButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendBlockSlotData(access_token);
                        }
        });

        // Return the view for the fragment
        return view;
    }



    /**
     * Requests the arenas for the token's owner and writes an arena id into arenaId from the
     * response callback, then enables the block button.
     */
    public int fetch_arena_id (String access_token){
        client = new OkHttpClient();

        request = new Request.Builder()
                .addHeader("Authorization","Bearer "+access_token)
                .url(Api.url("fetch_arenas.php"))
                .build();

            // enqueue returns at once and the callback runs on an OkHttp thread, which is why it
            // touches blockButton only through post.
            client.newCall(request).enqueue(new Callback() {

                // A failed lookup leaves arenaId and the button as they were, and says so.
                @Override
                public void onFailure(@NonNull Call call , @NonNull IOException e){
                    blockButton.post(() -> Toast.makeText(blockButton.getContext(), "Arena lookup failed: " + e.getMessage(), Toast.LENGTH_SHORT).show());
                }
                @Override
                public void onResponse(@NonNull Call call , @NonNull Response response) throws IOException{

                    if(response.isSuccessful()) {
                        // The body is read into a string once here and parsed afterwards.
                        String responsebody = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responsebody);
                            JSONArray arenasArray = jsonObject.getJSONArray("arenas");

                            // Each arena overwrites arenaId, so the last one in the array remains:
                            // arenas with ids 3 and then 7 leave 7.
                            for (int i = 0; i < arenasArray.length(); i++) {
                                JSONObject arena = arenasArray.getJSONObject(i);

                                arenaId = arena.getInt("id");
                                Log.i("arena_id_inside_fetch", String.valueOf(arenaId));

                            }
                            // An empty "arenas" array leaves the button disabled.
                            if (arenasArray.length() > 0) {
                                blockButton.post(() -> blockButton.setEnabled(true));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing "arenas" or "id" key, is logged and
                            // leaves the button disabled.
                            e.printStackTrace();
                        }
                    }
                    // The response is closed after both successful and unsuccessful statuses.
                    response.close();
                }
            });
        return arenaId;
    }

    /**
     * Reads the selected fields and arenaId at the moment of the click, so the values sent are
     * whatever the pickers and the lookup last stored.
     */
    private void sendBlockSlotData(String access_token) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Populate JSON data
            jsonObject.put("arena_id", arenaId);
            // Uses the same unpadded day/month/year text as the date button shows.
            jsonObject.put("date", String.format("%d/%d/%d", selectedDay, selectedMonth + 1, selectedYear));
            jsonObject.put("from_time", String.format("%02d:%02d", selectedFromHour, selectedFromMinute));
            jsonObject.put("to_time", String.format("%02d:%02d", selectedToHour, selectedToMinute));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Prepare OkHttp request
        client = new OkHttpClient();
        mediaType = MediaType.parse("application/json");

        // The JSON text becomes the POST body, tagged as application/json.
        body = RequestBody.create(jsonObject.toString(), mediaType);

        request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + access_token)
                .url(Api.url("blockslots.php"))
                .post(body)
                .build();

        // Execute the request
        Activity activity = requireActivity();
        // The activity was captured on the main thread before queueing, because requireActivity
        // throws if it is called once the fragment is detached.
        client.newCall(request).enqueue(new Callback() {
            // OkHttp runs these callbacks off the main thread, so toasts are posted to the UI thread
            // of the activity the press came from, also once this screen is left.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Show error message on failure
                activity.runOnUiThread(() -> Toast.makeText(activity, "Request failed: " + e.getMessage(), Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                // Only status 201 counts as success; any other status, such as 200 or 409, shows
                // the "already blocked" text with the HTTP reason phrase appended directly.
                if (response.code()==201){
                    // Show success message
                    activity.runOnUiThread(() -> Toast.makeText(activity, "Time slot blocked", Toast.LENGTH_SHORT).show());
                }
                else {
                    // Show failure message
                    activity.runOnUiThread(() -> Toast.makeText(activity, "Time already blocked" + response.message(), Toast.LENGTH_SHORT).show());
                }
                // Closed on every status once the toast is posted.
                response.close();
            }
        });
    }

}
