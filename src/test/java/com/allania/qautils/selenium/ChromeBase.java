/*
 * Opens one Chrome driver per subclass before its tests and quits it after them. It reloads the
 * local form page before every test, so state from one test does not carry into the next.
 */
package com.allania.qautils.selenium;

import com.allania.qautils.enumerations.BrowserType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;

/**
 * One Chromium per test class, opened by WebDriverManager, on the form page the tests ship.
 */
public abstract class ChromeBase {

    /**
     * A file URI resolved against the working folder, so the tests must run from the project root.
     */
    public static final String PAGE = new File("src/test/resources/pages/form.html").toURI().toString();

    protected WebDriver driver;

    @BeforeClass
    public void openChrome() {
        driver = WebDriverManager.getWebDriver(BrowserType.CHROME);
    }

    @AfterClass(alwaysRun = true)
    public void closeChrome() {
        // alwaysRun quits the browser even after failures or skips.
        driver.quit();
    }

    /**
     * Element screenshots of the elements with these ids. Its class name holds no "test", so the
     * shots land in the calling test method's folders.
     */
    protected List<File> elementShots(String... ids) {
        List<File> shots = new ArrayList<>();
        for (String id : ids) {
            // Finds each element, builds its image info and takes one shot, giving one file per id
            // in the order given. findElement throws NoSuchElementException for an unknown id.
            shots.add(WebDriverManager.takeElementScreenShot(driver, ElementActions.getWebElementImageInfo(id, driver.findElement(By.id(id)))));
        }
        return shots;
    }

    @BeforeMethod
    public void openPage() {
        // Reloading resets form values, counters and any open tabs' effect on the page.
        driver.get(PAGE);
    }
}
