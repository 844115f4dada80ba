package com.allania.qautils.selenium;

import com.allania.qautils.testnglisteners.TestLogListener;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Class that holds some helper methods which perform different wait actions.
 */
public class Waits {

    private static final Logger LOGGER = LogManager.getLogger(TestLogListener.class);

    /**
     * Wait for a element to be visible
     *
     * @param by      Selenium By
     * @param timeOut timeOut
     */
    public static void waitForElementVisible(By by, WebDriver driver, int timeOut) {
        WebDriverWait wait = new WebDriverWait(driver, timeOut);
        wait.until(ExpectedConditions.visibilityOfAllElementsLocatedBy(by));
    }

    /**
     * Wait checking for a WebElement to be visible
     *
     * @param webElement WebElement
     * @param timeOut    timeOut
     */
    public static WebElement waitForElementVisible(WebElement webElement, WebDriver driver, int timeOut) {
        // At most two attempts are made, each retried only on StaleElementReferenceException.
        // After a second stale the loop ends and the element is returned without visibility
        // confirmed. A TimeoutException propagates immediately.
        WebDriverWait wait = new WebDriverWait(driver, timeOut);
        int attempts = 0;
        while (attempts < 2) {
            try {
                wait.until(ExpectedConditions.visibilityOf(webElement));
                break;
            } catch (StaleElementReferenceException e) {
                LOGGER.debug("Stale element exception caught on element " + webElement + ".");
                attempts++;
            }
        }
        return webElement;
    }

    /**
     * Wait checking for a WebElement to be clickable
     *
     * @param webElement WebElement
     * @param timeOut    timeOut
     */
    public static void waitForElementClickable(WebElement webElement, WebDriver driver, int timeOut) {
        WebDriverWait wait = new WebDriverWait(driver, timeOut);
        wait.until(ExpectedConditions.elementToBeClickable(webElement));
    }

    /**
     * Wait checking for a WebElement to be enabled
     *
     * @param elem WebElement
     * @param time how much time the wait will last
     * @param freq how often the wait will check
     */
    public static void waitForElementEnabled(WebElement elem, int time, final int freq) {
        // Polls the element itself: time is in seconds and freq in milliseconds, so time 10 and
        // freq 500 gives up to about 20 checks. No exceptions are ignored, so a stale or missing
        // element ends the wait at once.
        Wait<WebElement> wait = new FluentWait<WebElement>(elem)
                .withTimeout(time, TimeUnit.SECONDS)
                .pollingEvery(freq, TimeUnit.MILLISECONDS);
        wait.until(new Function<WebElement, Boolean>() {
            @Override
            public Boolean apply(WebElement w) {
                return w.isDisplayed() && w.isEnabled();
            }
        });
    }

    /**
     * Set code to stop for a certain amount of time.
     *
     * @param seconds how much time the code will suspend
     */
    public static void sleep(int seconds) {
        try {
            // The argument is multiplied in int arithmetic, so values above 2147483 seconds
            // overflow. An interrupt ends the sleep early, is printed, and stays set on the thread.
            Thread.sleep(seconds * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Wait checking for an element to be invisible.
     *
     * @param by      Selenium By
     * @param timeOut timeOut
     */
    public static void waitForElementInvisible(By by, WebDriver driver, int timeOut) {
        WebDriverWait wait = new WebDriverWait(driver, timeOut);
        // This is also satisfied when no element matches the locator at all.
        wait.until(ExpectedConditions.invisibilityOfElementLocated(by));
    }

    /**
     * Wait checking for StaleElement to not appear.
     *
     * @param element         Selenium element
     * @param waitsInSeconds  timeOut
     * @param noOfRetries     number of retries
     */
    public static void retryStaleWait(WebElement element, WebDriver driver, int waitsInSeconds, int noOfRetries) {
        WebDriverWait wait = new WebDriverWait(driver, waitsInSeconds);

        // With noOfRetries 2 there are up to 3 attempts before the stale exception is rethrown. A
        // TimeoutException is not retried.
        int retries = 0;
        while (true) {
            try {
                wait.until(ExpectedConditions.visibilityOf(element));
                return;
            } catch (StaleElementReferenceException e) {
                if (retries >= noOfRetries) {
                    throw e;
                }
                retries++;
            }
        }
    }

    /**
     * Wait checking for StaleElement to not appear.
     *
     * @param element Selenium element
     * @param timeOut timeOut
     */
    public static void waitForStalenessOfElement(WebElement element, WebDriver driver, int timeOut) {
        WebDriverWait wait = new WebDriverWait(driver, timeOut);
        // Completes once the element is detached from the DOM, for example after a reload or a
        // re-render replaces it.
        wait.until(ExpectedConditions.stalenessOf(element));
    }

    /**
     * Wait checking for partial text to be present in a web element.
     *
     * @param by      Selenium By
     * @param timeOut timeOut
     * @param freq    frequency
     */
    public static void waitForPartialTextInElement(WebDriver driver, final By by, final String text, int timeOut, final int freq) {
        // NoSuchElementException is ignored, so an element that is not yet present keeps the wait
        // polling every freq milliseconds until timeOut seconds pass.
        Wait<WebDriver> wait = new FluentWait<WebDriver>(driver)
                .withTimeout(timeOut, TimeUnit.SECONDS)
                .pollingEvery(freq, TimeUnit.MILLISECONDS).ignoring(NoSuchElementException.class);

        wait.until(new ExpectedCondition<Boolean>() {
            public Boolean apply(WebDriver wd) {
                WebElement element = wd.findElement(by);
                // contains is case-sensitive, and an empty text matches as soon as the element
                // exists.
                return element.getText().contains(text);
            }
        });

    }

    /**
     * Wait for page to load.
     *
     * @param timeOut number of one-second checks of the page ready state
     */
    public static void waitForPageLoad(WebDriver driver, int timeOut) {
        // Wait for JavaScript to load
        JavascriptExecutor js = (JavascriptExecutor) driver;
        // The cast fails with ClassCastException for a driver without JavascriptExecutor. An
        // already loaded page returns without any sleep.
        if (js.executeScript("return document.readyState").toString().equals("complete")) {
            LOGGER.debug("Page Is loaded.");
            return;
        }
        // With timeOut 5 there are at most 5 one-second sleeps, about 5 seconds in all. If the
        // page never completes, the method simply returns without an exception. An interrupt
        // ends the polling and stays set on the thread.
        for (int i = 0; i < timeOut; i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            //To check page ready state.
            if (js.executeScript("return document.readyState").toString().equals("complete")) {
                break;
            }
        }
    }
}
