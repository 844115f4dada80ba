/*
 * Checks CombinableMatcher and ResponseMatchers by comparing their exact mismatch texts through
 * Descriptions.mismatchOf.
 */
package com.allania.qautils.custommatchers;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.testng.annotations.Test;

import static com.allania.qautils.Descriptions.mismatchOf;
import static com.allania.qautils.custommatchers.CombinableMatcher.all;
import static com.allania.qautils.custommatchers.ResponseMatchers.hasContentType;
import static com.allania.qautils.custommatchers.ResponseMatchers.hasStatusCode;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.startsWith;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

public class MatchersTest {

    @Test
    public void combinableMatcherNeedsEveryMatcherAndReportsEachFailure() {
        // A chain built with all(...).and(...) matches only when every part matches.
        assertTrue(all(startsWith("qa")).and(containsString("ut")).and(endsWith("ils")).matches("qautils"));

        CombinableMatcher<String> matcher = all(startsWith("qa")).and(containsString("xx")).and(endsWith("yy"));
        // Only the failing parts are listed, each on its own line that begins with a newline.
        // startsWith("qa") passed, so it does not appear.
        assertEquals(mismatchOf(matcher, "qautils"),
                "\na string containing \"xx\" but was \"qautils\"\na string ending with \"yy\" but was \"qautils\"");
        // The same instance again: earlier failures are not carried over.
        assertTrue(matcher.matches("qaxxyy"));
        // "qaxx" satisfies the first two parts, so exactly one line is expected.
        assertEquals(mismatchOf(matcher, "qaxx"), "\na string ending with \"yy\" but was \"qaxx\"");
    }

    @Test
    public void responseMatchersCheckStatusAndContentType() {
        ResponseEntity<String> response = ResponseEntity.status(HttpStatus.CREATED).contentType(MediaType.APPLICATION_JSON).body("{}");

        assertTrue(hasStatusCode(HttpStatus.CREATED).matches(response));
        // The mismatch shows the actual status as HttpStatus prints it, code and then name.
        assertEquals(mismatchOf(hasStatusCode(HttpStatus.OK), response), "was <201 CREATED>");

        assertTrue(hasContentType(MediaType.APPLICATION_JSON).matches(response));
        // The mismatch shows the actual media type.
        assertEquals(mismatchOf(hasContentType(MediaType.TEXT_HTML), response), "was <application/json>");
        // A response with no Content-Type header must give false rather than throw.
        assertFalse(hasContentType(MediaType.TEXT_HTML).matches(ResponseEntity.ok().build()));
    }
}
