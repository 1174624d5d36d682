package com.quadavex.bookmeturf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing the total earnings and unsettled amount of the first arena returned by payapi.
 */
public class payments extends Fragment {

    private static final String TAG = "PaymentFragment";

        TextView amount_yet_to_be_paid;
        TextView earnings ;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the access token from SharedPreferences
        String accessToken = getaccessToken();
        // With no stored token, no request is made and both TextViews keep their layout text.
        if (accessToken != null) {
            // Make the GET request if the token is available
            makeGetRequest(accessToken);
        } else {
            Toast.makeText(getContext(), "Access token not found!", Toast.LENGTH_SHORT).show();
        }
        View view = inflater.inflate(R.layout.fragment_payments, container, false);

        earnings = view.findViewById(R.id.earnings);
        amount_yet_to_be_paid = view.findViewById(R.id.amount_yet_to_paid);

        return view;
    }


    // Method to retrieve the access token from SharedPreferences
    private String getaccessToken() {
        // Access SharedPreferences using requireContext() to get the context
        // The token is read from the private "BookMeTurfPrefs" file under "access_token". An
        // absent key gives null.
        return Tokenmanager.getAccessToken(requireContext());  // Returns null if the token is not found
    }

    // Method to make the GET request
    private void makeGetRequest(String accessToken) {
        OkHttpClient client = new OkHttpClient();

        // Build the GET request
        Request request = new Request.Builder()
                .url(Api.url("payapi.php?action=fetch_arenas"))
                .addHeader("Authorization", "Bearer " + accessToken)  // Add Authorization header
                .build();

        // Make the GET request
        client.newCall(request).enqueue(new Callback() {
            // This runs off the main thread, so the toast is posted to the UI thread. It is
            // skipped when the fragment has no activity, as is the answer once the screen is left.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Log the failure
                Log.e(TAG, "Request failed: " + e.getMessage());

                // Show a failure message on a Toast
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() ->
                            Toast.makeText(activity, "Request failed!", Toast.LENGTH_SHORT).show()
                    );
                }
            }


                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // Non-2xx responses are dropped without any message.
                    if (response.isSuccessful()) {
                        // The body is read here, off the UI thread, because reading it does
                        // network I/O and it can be consumed only once.
                        String responseData = response.body().string();

                        Activity activity = getActivity();
                        if (activity != null) activity.runOnUiThread(() -> {
                            if (getView() == null) return;
                            try {
                                // Parsing total_earnings and unsettled_amount
                                JSONObject jsonObject = new JSONObject(responseData);
                                // Expects {"data":{"arenas":[...]}}. An empty arenas array or a
                                // missing key throws a JSONException, which is caught below, so
                                // the views stay unchanged.
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray arenasArray = data.getJSONArray("arenas");

                                // Only the first arena's data is shown
                                JSONObject firstArena = arenasArray.getJSONObject(0);
                                // getString also accepts numeric values and returns their text
                                // form.
                                String total_earnings = firstArena.getString("total_earnings");
                                String unsettled_amount = firstArena.getString("unsettled_amount");

                                // Update TextViews
                                // The value is shown as received with " Rs" appended, so "1500"
                                // becomes "1500 Rs".
                                earnings.setText(total_earnings + " Rs");
                                amount_yet_to_be_paid.setText(unsettled_amount + " Rs");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                    response.close();
                }

            });
        }

}
