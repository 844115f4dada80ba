/*
 * Hamcrest matchers for Spring ResponseEntity objects: one checks the HTTP status and one the
 * Content-Type header. Each describes the expected value and, on mismatch, reports the value
 * actually found.
 */
package com.allania.qautils.custommatchers;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.TypeSafeMatcher;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

public class ResponseMatchers {

    public static Matcher<ResponseEntity> hasStatusCode(final HttpStatus statusCode) {

        return new TypeSafeMatcher<ResponseEntity>() {
            @Override
            protected boolean matchesSafely(ResponseEntity actualResponse) {
                // Calling equals on the expected status means a null actual status yields a
                // mismatch rather than an exception.
                return statusCode.equals(actualResponse.getStatusCode());
            }

            @Override
            public void describeTo(Description description) {
                description.appendText("status code: ").appendValue(statusCode);
            }

            @Override
            public void describeMismatchSafely(ResponseEntity item, Description mismatchDescription) {
                mismatchDescription.appendText("was ").appendValue(item.getStatusCode());
            }
        };
    }

    public static Matcher<ResponseEntity> hasContentType(final MediaType contentType) {

        return new TypeSafeMatcher<ResponseEntity>() {
            @Override
            protected boolean matchesSafely(ResponseEntity actualResponse) {
                // MediaType equality includes parameters, so application/json does not match
                // application/json;charset=UTF-8. A missing header gives null and fails.
                return contentType.equals(actualResponse.getHeaders().getContentType());
            }

            @Override
            public void describeTo(Description description) {
                description.appendText("content type: ").appendValue(contentType);
            }

            @Override
            public void describeMismatchSafely(ResponseEntity item, Description mismatchDescription) {
                mismatchDescription.appendText("was ").appendValue(item.getHeaders().getContentType());
            }
        };
    }
}
