/*
 * Checks both forms of JSExecutor.executeScript on the Chrome page: a script run alone, seen
 * through the changed title, and a script given an element, which it reaches as arguments[0].
 */
package com.allania.qautils.selenium;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;

public class JSExecutorTest extends ChromeBase {

    @Test
    public void executesScriptsWithAndWithoutAnElement() {
        JSExecutor.executeScript(driver, "document.title = 'Changed by script'");
        assertEquals(driver.getTitle(), "Changed by script");
        WebElement label = driver.findElement(By.id("label"));
        JSExecutor.executeScript(driver, label, "arguments[0].textContent = 'Set by script'");
        assertEquals(label.getText(), "Set by script");
    }
}
