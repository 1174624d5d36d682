/*
 * Reads the value afresh on each call, so a token written later is seen. StartApp.launch writes it
 * that way before starting the activity.
 */
package com.quadavex.bookmeturf;

import android.content.Context;

/**
 * Reads the owner's access token that the sign-in stores in the private "BookMeTurfPrefs" file
 * under "access_token".
 */
public class Tokenmanager {

    public static String getAccessToken(Context context) {
        return context.getSharedPreferences("BookMeTurfPrefs", Context.MODE_PRIVATE)
                .getString("access_token", null);  // null if the token is not found
    }
}
