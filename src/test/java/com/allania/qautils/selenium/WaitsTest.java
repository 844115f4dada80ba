package com.allania.qautils.selenium;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.testng.annotations.Test;

import static com.allania.qautils.selenium.Waits.*;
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
        waitForPartialTextInElement(driver, By.id("delayed"), "at last", 5, 100);
        assertEquals(driver.findElement(By.id("delayed")).getText(), "Loaded at last");
        waitForElementInvisible(By.id("label"), driver, 5);

        driver.navigate().refresh();
        waitForStalenessOfElement(name, driver, 5);
        retryStaleWait(driver.findElement(By.id("name")), driver, 2, 1);
    }

    @Test
    public void waitThatTimesOutThrows() {
        expectThrows(TimeoutException.class, () -> waitForElementVisible(By.id("hidden"), driver, 1));
        expectThrows(TimeoutException.class, () -> waitForElementEnabled(driver.findElement(By.id("disabled")), 1, 100));
    }
}
