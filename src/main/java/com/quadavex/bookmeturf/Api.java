/*
 * Joins the base and the path with nothing between them, so the base needs a trailing slash, as
 * the default and the tests give it.
 */
package com.quadavex.bookmeturf;

/** Where the venue API lives: the system property bookmeturf.api, read at each call. */
final class Api {

    static String url(String path) {
        return System.getProperty("bookmeturf.api", "https://venue-api.example/api/") + path;
    }
}
