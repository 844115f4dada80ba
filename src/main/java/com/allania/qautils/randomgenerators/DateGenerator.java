/*
 * Both calls read the system clock in the default time zone at the moment of the call.
 */
package com.allania.qautils.randomgenerators;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Current date and time, as Joda types, for report and test-case file names and stamps.
 */
public class DateGenerator {

    /**
     * LocalDate prints as yyyy-MM-dd, which is the form the report file name embeds.
     */
    public static LocalDate getCurrentDate() {
        return LocalDate.now();
    }

    public static DateTime getCurrentDateAndTime() {
        return DateTime.now();
    }
}
