/*
 * Supplies two TestNG tests whose log lines use the section markers and the "** " step prefix that
 * the report and workbook builders read. One test passes and has a @TestInfo expected result, and
 * the other fails without one.
 */
package com.allania.qautils.reports;

import com.allania.qautils.annotations.TestInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.testng.annotations.Test;

/**
 * A caller's test class, run by ReportAndWorkbookTest through TestNG.
 */
public class LoggedTestSample {

    private static final Logger LOGGER = LogManager.getLogger(LoggedTestSample.class);

    @Test(description = "Saves a customer")
    @TestInfo(expectedResult = "The customer is saved")
    public void saveCustomer() {
        // A marker line opens a section, and each following "** " line becomes a numbered step in
        // it.
        LOGGER.info("TEST PRECONDITIONS");
        LOGGER.info("** Open the customer page");
        LOGGER.info("TEST STEPS");
        LOGGER.info("** Type the name");
        LOGGER.info("** Press save");
    }

    @Test(description = "Deletes a customer")
    public void deleteCustomer() {
        // This test has no preconditions section.
        LOGGER.info("TEST STEPS");
        LOGGER.info("** Press delete");
        // Thrown without a stack trace, as the JVM's fast-throw exceptions are.
        AssertionError error = new AssertionError("customer still listed");
        // The report must still show the failure message when the stack trace is empty.
        error.setStackTrace(new StackTraceElement[0]);
        throw error;
    }
}
