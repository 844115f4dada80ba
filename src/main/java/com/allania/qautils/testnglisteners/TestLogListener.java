/*
 * Writes fixed-text log lines at each test event: a class line and a started line with a unique
 * method name when a test starts, then one result line. Only the order of these lines links a
 * result to its test.
 */
package com.allania.qautils.testnglisteners;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.testng.ITestListener;
import org.testng.ITestResult;

/**
 * Logs the start and result of every test method, in the lines LogReader parses to build the
 * report and the test-case workbook. Register it in testng.xml beside ExtentReporterNG.
 */
public class TestLogListener implements ITestListener {

    private static final Logger LOGGER = LogManager.getLogger(TestLogListener.class);

    /**
     * The test instance's hash code followed by the method name, e.g. "1829164700login", plus the
     * parameters when there are any, e.g. "1829164700login[admin, 42]".
     */
    public static String getTestMethodName(ITestResult result) {
        // Adding the int hash code to a string puts its digits first. Two instances of one class,
        // or two classes with the same method name, then log different names.
        String name = result.getInstance().hashCode() + result.getMethod().getMethodName();
        // Data-provider runs of one method differ only by their parameters, so the parameters are
        // appended to keep the names apart.
        if (result.getParameters().length > 0) {
            name = name + Arrays.toString(result.getParameters());
        }
        return name;
    }

    @Override
    public void onTestStart(ITestResult result) {
        // Logged before the started line, so the class line always sits just above its method
        // line.
        LOGGER.info("Test class: " + result.getTestClass().getName());
        LOGGER.info("Test method " + getTestMethodName(result) + " started");
    }

    @Override
    public void onTestSuccess(ITestResult result) {
        // Result lines carry no method name, so they belong to the most recently started test.
        LOGGER.info("Test result: success");
    }

    @Override
    public void onTestFailure(ITestResult result) {
        LOGGER.info("Test result: failure");
    }

    @Override
    public void onTestSkipped(ITestResult result) {
        LOGGER.info("Test result: skip");
    }
}
