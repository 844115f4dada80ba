/*
 * Runs JavaScript through a WebDriver, either as a bare script or as one that receives a
 * WebElement. Both methods first check that the driver implements JavascriptExecutor and throw
 * IllegalStateException when it does not.
 */
package com.allania.qautils.selenium;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Class that holds some helper methods which perform different JavaScript actions.
 */
public class JSExecutor {

    /**
     * Executes Javascript.
     */
    public static void executeScript(WebDriver driver, String jsScript) {
        if (driver instanceof JavascriptExecutor) {
            ((JavascriptExecutor) driver).executeScript(jsScript);
        } else {
            throw new IllegalStateException("This driver does not support JavaScript!");
        }
    }

    /**
     * Executes Javascript.
     */
    public static void executeScript(WebDriver driver, WebElement webElement, String jsScript) {
        if (driver instanceof JavascriptExecutor) {
            ((JavascriptExecutor) driver).executeScript(jsScript, webElement);
        } else {
            throw new IllegalStateException("This driver does not support JavaScript!");
        }
    }
}
