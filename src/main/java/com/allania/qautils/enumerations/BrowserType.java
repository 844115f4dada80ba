/*
 * Names the three browser kinds a caller can pass when asking for a driver.
 */
package com.allania.qautils.enumerations;

/**
 * Browsers that WebDriverManager.getWebDriver can start.
 */
public enum BrowserType {
    CHROME,
    FIREFOX,
    IE
}
