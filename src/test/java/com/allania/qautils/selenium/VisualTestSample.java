/*
 * Models a caller's visual test: one browser per class, a page screenshot compared to its
 * baseline, and a screenshot after every test method for the report.
 */
package com.allania.qautils.selenium;

import com.allania.qautils.custommatchers.ImageMatcher;
import com.allania.qautils.enumerations.BrowserType;

import org.openqa.selenium.WebDriver;
import org.testng.ITestResult;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import static org.hamcrest.MatcherAssert.assertThat;

/**
 * A caller's test class, as README's example shows it, run by WebDriverManagerTest through TestNG.
 */
public class VisualTestSample {

    /**
     * Static so WebDriverManagerTest can change the injected colour between runs and force a
     * mismatch against the stored baseline.
     */
    static String boxColor = "#3366cc";

    private WebDriver driver;

    @BeforeClass
    public void openBrowser() {
        driver = WebDriverManager.getWebDriver(BrowserType.CHROME);
    }

    @Test
    public void homePage() {
        driver.get(ChromeBase.PAGE);
        JSExecutor.executeScript(driver, "document.getElementById('box').style.background = '" + boxColor + "'");
        assertThat(WebDriverManager.takePageScreenShot(driver, "home"), ImageMatcher.isImageCorrect(driver));
    }

    @AfterMethod
    public void screenshot(ITestResult result) {
        // Runs after each test method whether it passed or failed; WebDriverManagerTest expects a
        // file named after the test method in the screenshots folder.
        WebDriverManager.takeScreenShot(driver, result);
    }

    @AfterClass
    public void closeBrowser() {
        driver.quit();
    }
}
