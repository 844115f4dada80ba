package com.allania.qautils.custommatchers;

import java.util.ArrayList;
import java.util.List;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;

/**
 * {@link Matcher} implementation that is using other matchers to create complex matcher.
 *
 * Match failures are stored when they occur and always reported in the description,
 * i.e. it provides no short-circuiting capabilities.
 *
 * @param <T> matcher type
 */
public class CombinableMatcher<T> extends BaseMatcher<T> {

    /**
     * All matchers, in the order they were added; every one is run on each match.
     */
    private final List<Matcher<? super T>> matchers = new ArrayList<>();
    /**
     * Matchers that failed in the last match; matches() refills this list and describeMismatch
     * reports from it.
     */
    private final List<Matcher<? super T>> failed = new ArrayList<>();

    /**
     * Private: instances are created through all() and extended with and().
     */
    private CombinableMatcher(Matcher<? super T> matcher) {
        this.matchers.add(matcher);
    }

    /**
     * Adds to this same instance and returns it, so calls can be chained.
     */
    public CombinableMatcher<T> and(Matcher<? super T> other) {
        this.matchers.add(other);
        return this;
    }

    @Override
    public boolean matches(Object o) {
        // Runs every matcher, even after one has failed, so that all failures are reported.
        this.failed.clear();
        for (Matcher<? super T> matcher : matchers) {
            if (!matcher.matches(o)) {
                this.failed.add(matcher);
            }
        }
        return failed.isEmpty();
    }

    @Override
    public void describeTo(Description description) {
        description.appendList("(", " and ", ")", matchers);
    }

    @Override
    public void describeMismatch(Object item, Description description) {
        // Reports each failed matcher's description followed by its own mismatch text.
        for (Matcher<? super T> matcher : this.failed) {
            description.appendText("\n").appendDescriptionOf(matcher).appendText(" but ");
            matcher.describeMismatch(item, description);
        }
    }

    public static <T> CombinableMatcher<T> all(Matcher<? super T> matcher) {
        return new CombinableMatcher<>(matcher);
    }
}
