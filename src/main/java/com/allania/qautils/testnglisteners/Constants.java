/*
 * Every path is built by string concatenation. REPORTS_PATH and SCREENSHOTS_RELATIVE_PATH end in a
 * slash so they join directly, while the three image folders end without one.
 */
package com.allania.qautils.testnglisteners;

/**
 * Paths used by the listeners, reports and image checks, relative to the working folder.
 * SCREENSHOTS_PATH is REPORTS_PATH joined with SCREENSHOTS_RELATIVE_PATH, so the report links
 * screenshots relative to itself. Actual images and diffs lie under SCREENSHOTS_PATH; expected
 * images (the baselines) are kept between runs, temp images only for one check.
 */
public class Constants {

    public static final String REPORTS_PATH = "test-reports/";
    public static final String SCREENSHOTS_RELATIVE_PATH = "screenshots/";
    /**
     * Resolves to test-reports/screenshots/.
     */
    public static final String SCREENSHOTS_PATH = REPORTS_PATH + SCREENSHOTS_RELATIVE_PATH;
    public static final String ACTUAL_SCREENS_PATH = SCREENSHOTS_PATH + "actual-screens";
    /**
     * Not under REPORTS_PATH, unlike the actual images.
     */
    public static final String EXPECTED_SCREENS_PATH = "qautils-screens/expected-screens";
    public static final String TEMP_SCREENS_PATH = "qautils-screens/temp-screens";
    /**
     * Resolves to test-reports/test-log.log, which LogReader reads back in the report test.
     */
    public static final String LOG_FILE_PATH = REPORTS_PATH + "test-log.log";
}
