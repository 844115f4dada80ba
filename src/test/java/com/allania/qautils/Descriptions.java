/*
 * Test helper that turns a Hamcrest mismatch into a string, so tests can compare the exact
 * mismatch text.
 */
package com.allania.qautils;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.StringDescription;

/**
 * Its class name holds no "test", so image checks run through it still find the calling test
 * method for their folders.
 */
public class Descriptions {

    /**
     * Runs the matcher and returns its mismatch text, or "" when it matched.
     */
    public static <T> String mismatchOf(Matcher<? super T> matcher, T item) {
        Description description = new StringDescription();
        // describeMismatch is called only after a failed match. A passing item therefore leaves
        // the description empty.
        if (!matcher.matches(item)) {
            matcher.describeMismatch(item, description);
        }
        return description.toString();
    }
}
