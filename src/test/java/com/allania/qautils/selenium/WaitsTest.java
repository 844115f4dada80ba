/*
 * Exercises the Waits helpers against the Chrome page, covering waits that succeed as the page
 * changes and waits that time out. A last test checks that two concurrent waits do not share a
 * timeout. It uses WebDriver and WebElement objects built with Proxy, so the stale-element retry
 * path runs without a browser.
 */
package com.allania.qautils.selenium;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.testng.annotations.Test;

import static com.allania.qautils.selenium.Waits.*;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

public class WaitsTest extends ChromeBase {

    @Test
    public void waitsForTheStatesOfThePage() {
        waitForPageLoad(driver, 5);
        waitForElementVisible(By.id("label"), driver, 2);
        WebElement name = driver.findElement(By.id("name"));
        assertEquals(waitForElementVisible(name, driver, 2), name);
        waitForElementClickable(driver.findElement(By.id("count")), driver, 2);
        waitForElementEnabled(name, 2, 100);

        driver.findElement(By.id("later")).click();
        // Clicking "later" fills "delayed" after a delay; the wait returns once that element's
        // text contains "at last".
        waitForPartialTextInElement(driver, By.id("delayed"), "at last", 5, 100);
        assertEquals(driver.findElement(By.id("delayed")).getText(), "Loaded at last");
        waitForElementInvisible(By.id("label"), driver, 5);

        driver.navigate().refresh();
        // The refresh replaced the page, so the element found before it goes stale.
        waitForStalenessOfElement(name, driver, 5);
        retryStaleWait(driver.findElement(By.id("name")), driver, 2, 1);
    }

    @Test
    public void waitThatTimesOutThrows() {
        expectThrows(TimeoutException.class, () -> waitForElementVisible(By.id("hidden"), driver, 1));
        expectThrows(TimeoutException.class, () -> waitForElementEnabled(driver.findElement(By.id("disabled")), 1, 100));
    }

    /** An element whose isDisplayed answers with the given check. */
    private static WebElement element(Callable<Boolean> displayed) {
        // Every method except isDisplayed returns the String "element", so only methods whose
        // return type accepts a String, such as toString, work on this proxy.
        return (WebElement) Proxy.newProxyInstance(WaitsTest.class.getClassLoader(), new Class[]{WebElement.class},
                (proxy, method, args) -> method.getName().equals("isDisplayed") ? displayed.call() : "element");
    }

    /**
     * A wait started in another thread while the first one retries after a stale element does not
     * change the first one's timeout.
     */
    @Test
    public void concurrentWaitsKeepTheirOwnTimeouts() throws Exception {
        CountDownLatch firstChecking = new CountDownLatch(1);
        CountDownLatch secondWaiting = new CountDownLatch(1);
        AtomicInteger checks = new AtomicInteger();
        // The first isDisplayed call signals that the first wait is checking, blocks until the
        // second wait has started, and then throws a stale-element exception; every later call
        // returns false, so this wait can only time out.
        WebElement first = element(() -> {
            if (checks.getAndIncrement() == 0) {
                firstChecking.countDown();
                secondWaiting.await();
                throw new StaleElementReferenceException("replaced");
            }
            return false;
        });
        WebDriver fake = (WebDriver) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{WebDriver.class}, (proxy, method, args) -> null);

        CompletableFuture<TimeoutException> firstWait = CompletableFuture.supplyAsync(
                () -> expectThrows(TimeoutException.class, () -> waitForElementVisible(first, fake, 1)));
        firstChecking.await();
        // Starts only once the first wait is inside its check, with a 3-second timeout; its
        // element releases the first wait and reports visible at once, so this wait returns.
        waitForElementVisible(element(() -> {
            secondWaiting.countDown();
            return true;
        }), fake, 3);
        // The message must still name the first wait's 1 second, not the second wait's 3.
        assertThat(firstWait.get().getMessage(), containsString("tried for 1 second(s)"));
    }
}
