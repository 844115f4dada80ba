/*
 * Runs VisualTestSample through a programmatic TestNG run with the project's log and report
 * listeners. It then checks, across three runs, the baseline, the screenshot and the HTML report
 * that the runs leave behind. A second test starts chromedriver as a local hub on port 4444 and
 * drives a page through getRemoteWebdriver.
 */
package com.allania.qautils.selenium;

import com.allania.qautils.images.ImageHandler;
import com.allania.qautils.randomgenerators.DateGenerator;
import com.allania.qautils.reports.ExtentReporterNG;
import com.allania.qautils.testnglisteners.Constants;
import com.allania.qautils.testnglisteners.TestLogListener;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.openqa.selenium.Platform;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.annotations.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

public class WebDriverManagerTest {

    /**
     * Runs VisualTestSample as a caller's testng.xml would, and returns its one result.
     */
    static ITestResult runSample() {
        TestNG testng = new TestNG();
        // With the default listeners turned off, only the three listeners added below see the run.
        testng.setUseDefaultListeners(false);
        testng.setTestClasses(new Class[]{VisualTestSample.class});
        TestListenerAdapter results = new TestListenerAdapter();
        testng.addListener(new TestLogListener());
        testng.addListener(new ExtentReporterNG());
        testng.addListener(results);
        testng.run();
        // The first failure wins; with no failure the first pass is returned, and a run with no
        // results of either kind throws IndexOutOfBoundsException.
        return results.getFailedTests().isEmpty() ? results.getPassedTests().get(0) : results.getFailedTests().get(0);
    }

    @Test
    public void callerRunChecksBaselinesAndReportsTheDiff() throws Exception {
        // Removing the Chrome baselines makes the first run fail with the "added" message and the
        // second run pass against the shot it stored.
        ImageHandler.deleteDirectory(Constants.EXPECTED_SCREENS_PATH + "/ChromeDriver");
        VisualTestSample.boxColor = "#3366cc";

        ITestResult first = runSample();
        assertEquals(first.getStatus(), ITestResult.FAILURE);
        assertThat(first.getThrowable().getMessage(), containsString("\"home.png\" does not exist in expected. It was added here"));
        assertEquals(runSample().getStatus(), ITestResult.SUCCESS);

        // A different colour makes the third run fail on content, which leaves the after-method
        // screenshot and the diff and expected-image links in today's report.
        VisualTestSample.boxColor = "#cc3333";
        ITestResult changed = runSample();
        assertThat(changed.getThrowable().getMessage(), containsString("\"home.png\" was not as expected"));
        String name = TestLogListener.getTestMethodName(changed);
        assertTrue(new File(Constants.SCREENSHOTS_PATH + name + ".png").isFile());
        String html = Files.readString(Paths.get(Constants.REPORTS_PATH, "TestReport_" + DateGenerator.getCurrentDate() + ".html"));
        assertThat(html, containsString(Constants.SCREENSHOTS_RELATIVE_PATH + name + ".png"));
        assertThat(html, containsString("Difference home-diff.png image: "));
        assertThat(html, containsString("/VisualTestSample/homePage/home-expected.png"));
    }

    @Test
    public void remoteWebDriverRunsOnTheGrid() throws Exception {
        Process grid = new ProcessBuilder("src/test/resources/chromedriver", "--port=4444", "--url-base=/wd/hub")
                .redirectErrorStream(true).redirectOutput(new File("target/grid.log")).start();
        try {
            // Polls up to 50 times at 100 ms, about 5 seconds in all; if the port never opens, the
            // loop just ends and the test goes on.
            for (int i = 0; i < 50 && !isListening(4444); i++) {
                Thread.sleep(100);
            }
            RemoteWebDriver driver = WebDriverManager.getRemoteWebdriver("linux", "chrome", "");
            try {
                driver.get(ChromeBase.PAGE);
                assertEquals(driver.getTitle(), "QA form");
                assertTrue(driver.getCapabilities().getPlatform().is(Platform.LINUX));
            } finally {
                driver.quit();
            }
        } finally {
            grid.destroy();
        }
    }

    /**
     * Returns true only if a TCP connection to localhost on that port succeeds; any exception,
     * such as a refused connection, yields false.
     */
    static boolean isListening(int port) {
        try (Socket ignored = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
