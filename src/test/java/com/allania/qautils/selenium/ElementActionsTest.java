/*
 * Drives ElementActions's static helpers against the form page. It covers tabs and alerts, select
 * lists, waits with timeouts, typing and clicking with stale-element retries, hovering, navigation
 * and window sizing. Each test starts from a freshly loaded page, through ChromeBase.
 */
package com.allania.qautils.selenium;

import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.testng.annotations.Test;

import static com.allania.qautils.selenium.ElementActions.*;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

public class ElementActionsTest extends ChromeBase {

    private WebElement find(String id) {
        return driver.findElement(By.id(id));
    }

    @Test
    public void switchesTabsAndAnswersAlerts() {
        // The tab control opens a second tab. Indexes are zero-based, so 1 is the new tab and 0
        // the form page.
        find("tab").click();
        switchToTab(driver, 1);
        assertEquals(driver.getCurrentUrl(), "about:blank#second");
        // After close the driver has no current window until it is switched back.
        driver.close();
        switchToTab(driver, 0);

        find("ask").click();
        // The page writes yes on accept and no on dismiss.
        acceptAlert(driver);
        assertEquals(find("answer").getText(), "yes");
        find("ask").click();
        dismissAlert(driver);
        assertEquals(find("answer").getText(), "no");
        // With no alert open, acceptAlert must not throw.
        acceptAlert(driver);
    }

    @Test
    public void selectsAndDeselectsOptions() {
        WebElement single = find("single");
        // Indexes are zero-based, so index 1 is Beta.
        selectElementByIndex(single, 1);
        assertEquals(getFirstSelectedOption(single).getText(), "Beta");
        selectElementByValue(single, "c");
        assertEquals(getFirstSelectedOption(single).getText(), "Gamma");
        selectElementByText(single, "Alpha");
        assertEquals(getAllSelectedOptions(single).get(0).getText(), "Alpha");
        assertEquals(getAllOptions(single).size(), 3);

        WebElement multi = find("multi");
        // All three options start selected. Deselecting index 0 and value b leaves only Gamma.
        deselectElementByIndex(multi, 0);
        deselectElementByValue(multi, "b");
        assertEquals(getAllSelectedOptions(multi).stream().map(WebElement::getText).collect(Collectors.joining()), "Gamma");
        deselectElementByText(multi, "Gamma");
        assertTrue(getAllSelectedOptions(multi).isEmpty());
    }

    @Test
    public void readsChecksAndTypes() {
        // Hidden and missing elements both give false rather than an exception.
        assertTrue(isElementDisplayed(By.id("label"), driver, 2));
        assertFalse(isElementDisplayed(By.id("hidden"), driver, 1));
        assertFalse(isElementDisplayed(By.id("missing"), driver, 1));
        // The WebElement overload gives false for a hidden element as well.
        assertFalse(isElementDisplayed(find("hidden"), driver, 1));
        assertTrue(isElementSelected(By.id("check"), driver));
        // A missing element gives false instead of throwing.
        assertFalse(isElementSelected(By.id("missing"), driver));
        assertEquals(getElementText(find("label"), driver, 2), "Hello QA");
        // Unlike isElementDisplayed, the text wait throws TimeoutException when the element stays
        // hidden.
        expectThrows(TimeoutException.class, () -> getElementText(find("hidden"), driver, 1));

        WebElement name = find("name");
        assertEquals(getElementAttribute(name, driver, "value", 2), "old");
        // Clearing first replaces "old" instead of appending to it.
        clearAndSendKeys(name, driver, "new", 2);
        assertEquals(name.getAttribute("value"), "new");
        waitAndSendKeys(name, driver, "again", 2);
        // The value must be exactly "again", not appended to "new".
        assertEquals(name.getAttribute("value"), "again");
        retryStaleClearAndSendKeys(By.id("name"), driver, "fresh", 2);
        // This helper appends, so "fresh" followed by "!" gives "fresh!".
        retryStaleAndSendKeys(By.id("name"), driver, "!", 2);
        // The page was not reloaded, so the element found earlier still refers to the live input.
        assertEquals(name.getAttribute("value"), "fresh!");

        waitAndClick(find("count"), driver, 2);
        retryStaleAndClick(By.id("count"), driver, 2);
        // One click from each helper gives a count of 2.
        assertEquals(find("count").getText(), "2");
        moveToElement(find("hover"), driver);
        assertEquals(find("hover").getText(), "hovered");
    }

    @Test
    public void displayedButDisabledElementIsDisplayed() {
        assertTrue(isElementDisplayed(find("disabled"), driver, 1));
    }

    @Test
    public void navigatesAndResizes() {
        find("count").click();
        refreshPage(driver);
        // Refreshing resets the counter to 0.
        assertEquals(find("count").getText(), "0");
        driver.get("about:blank");
        navigateBack(driver);
        // Going back returns to the form page, which is identified by its title.
        assertEquals(driver.getTitle(), "QA form");
        navigateForward(driver);
        assertEquals(driver.getCurrentUrl(), "about:blank");
        resizeWindow(driver, 900, 700);
        // The window's outer size must equal exactly what was requested.
        assertEquals(driver.manage().window().getSize(), new Dimension(900, 700));
    }
}
