/*
 * Checks how AdResponse.splitUrls turns the raw impression string into an array. The split helper
 * sets the raw string on a fresh response each time.
 */
package com.smartadserver.android.library.model;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class AdResponseTest {

    private static String[] split(String rawUrls) {
        AdResponse response = new AdResponse();
        response.setRawUrls(rawUrls);
        return response.splitUrls();
    }

    @Test
    public void splitsTheImpressionUrls() {
        // Empty or null input gives an empty array, and a trailing comma adds no empty entry.
        assertArrayEquals(new String[0], split(""));
        assertArrayEquals(new String[0], split(null));
        assertArrayEquals(new String[] {"http://a.example/1"}, split("http://a.example/1,"));
        // A comma splits only where a new http or https URL follows, so the comma inside "x=1,2"
        // stays part of the first URL.
        assertArrayEquals(new String[] {"http://a.example/1?x=1,2", "https://b.example/2", "http://c.example/3"},
                split("http://a.example/1?x=1,2,https://b.example/2,http://c.example/3"));
    }
}
