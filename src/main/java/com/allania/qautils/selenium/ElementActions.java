package com.allania.qautils.selenium;

import com.allania.qautils.images.WebElementImageInfo;
import com.allania.qautils.testnglisteners.TestLogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Class that holds some helper methods which perform certain actions with WebElements.
 */
public class ElementActions {

    /**
     * The logger is taken under TestLogListener's name, so these messages follow that logger's
     * configuration, not one for ElementActions.
     */
    private static final Logger LOGGER = LogManager.getLogger(TestLogListener.class);

    /**
     * Logs the locator part of a Selenium exception message. The lazy pattern runs from the first
     * "-> " to the nearest following "]", and group(0) is the whole match, so the arrow and
     * bracket are logged too. For example, "x -> id: btn] y" logs "-> id: btn]". When there is no
     * such part, a generic line is logged instead.
     */
    private static void printElementNotFound(Exception e) {
        Pattern pattern = Pattern.compile("-> (.*?)]");
        Matcher matcher = pattern.matcher(e.getMessage());
        if (matcher.find()) {
            LOGGER.error("Element: " + matcher.group(0) + "was not found.");
        } else {
            LOGGER.error("Element not found. Matcher failed. Please investigate.");
        }
    }

    /**
     * When a new window, tab or iframe opens a new window handle appears
     * which is used to distinguish them and their index is used in order to switch to them
     * 0 is the first one, while 1 is the second and so on..
     *
     * @param index tab index
     */
    public static void switchToTab(WebDriver driver, int index) {
        // Handles are listed in the iteration order of the set from getWindowHandles, and index 0
        // is the first of them. An index outside the list throws IndexOutOfBoundsException from
        // ArrayList.get.
        ArrayList<String> tabs = new ArrayList<>(driver.getWindowHandles());
        driver.switchTo().window(tabs.get(index));
    }

    /**
     * Dismisses an alert popup.
     */
    public static void dismissAlert(WebDriver driver) {
        // Any exception here is caught and logged at debug level, so a failed dismiss never
        // reaches the caller.
        try {
            driver.switchTo().alert().dismiss();
        } catch (Exception e) {
            LOGGER.debug(e.getMessage());
        }
    }

    /**
     * Accepts an alert popup.
     */
    public static void acceptAlert(WebDriver driver) {
        // Only NoAlertPresentException is caught here. Other failures while accepting propagate,
        // unlike dismissAlert.
        try {
            driver.switchTo().alert().accept();
        } catch (NoAlertPresentException ex) {
            LOGGER.debug(ex.getMessage());
        }
    }

    /**
     * Select option by its order in select element
     *
     * @param element WebElement
     * @param value   index of option as an Integer
     */
    public static void selectElementByIndex(WebElement element, int value) {
        // Select accepts only a select element and throws for any other tag. selectByIndex uses
        // the zero-based index of the option.
        Select selectedElement = new Select(element);
        selectedElement.selectByIndex(value);
    }

    /**
     * Select option by its value attribute.
     *
     * @param element WebElement
     * @param value   value of option
     */
    public static void selectElementByValue(WebElement element, String value) {
        Select selectedElement = new Select(element);
        selectedElement.selectByValue(value);
    }

    /**
     * Select option by it display value.
     *
     * @param element WebElement
     * @param text    display value of option
     */
    public static void selectElementByText(WebElement element, String text) {
        Select selectedElement = new Select(element);
        selectedElement.selectByVisibleText(text);
    }

    /**
     * Deselect option by its order in select element
     *
     * @param element WebElement
     * @param value   index of option as an Integer
     */
    public static void deselectElementByIndex(WebElement element, int value) {
        // Select allows deselecting only on a multiple select and throws
        // UnsupportedOperationException otherwise. The same applies to the other deselect methods.
        Select selectedElement = new Select(element);
        selectedElement.deselectByIndex(value);
    }

    /**
     * Deselect option by its value attribute.
     *
     * @param element WebElement
     * @param value   value of option
     */
    public static void deselectElementByValue(WebElement element, String value) {
        Select selectedElement = new Select(element);
        selectedElement.deselectByValue(value);
    }

    /**
     * Deselect option by its display value.
     *
     * @param element WebElement
     * @param text    display value of option
     */
    public static void deselectElementByText(WebElement element, String text) {
        Select selectedElement = new Select(element);
        selectedElement.deselectByVisibleText(text);
    }

    /**
     * Gets all options of an select element's dropdown.
     *
     * @param element WebElement
     * @return List<WebElement>
     */
    public static List<WebElement> getAllOptions(WebElement element) {
        Select selectedElement = new Select(element);
        return selectedElement.getOptions();
    }

    /**
     * Gets all selected options of an select element's dropdown.
     *
     * @param element WebElement
     * @return List<WebElement>
     */
    public static List<WebElement> getAllSelectedOptions(WebElement element) {
        Select selectedElement = new Select(element);
        return selectedElement.getAllSelectedOptions();
    }

    /**
     * Gets first selected options of an select element's dropdown.
     *
     * @param element WebElement
     * @return WebElement
     */
    public static WebElement getFirstSelectedOption(WebElement element) {
        Select selectedElement = new Select(element);
        return selectedElement.getFirstSelectedOption();
    }

    /**
     * Moves the mouse on an element.
     *
     * @param element WebElement
     */
    public static void moveToElement(WebElement element, WebDriver driver) {
        Actions action = new Actions(driver);
        action.moveToElement(element).perform();
    }

    /**
     * Checks whether a WebElement is present and displayed on the page or not.
     *
     * @param element WebElement
     * @return Boolean
     */
    public static boolean isElementDisplayed(WebElement element, WebDriver driver, int timeOut) {
        // Waits for the element to be visible, so a displayed but disabled element yields true.
        // StaleElementReferenceException is not caught and propagates.
        try {
            Waits.waitForElementVisible(element, driver, timeOut);
            if (element.isDisplayed()) {
                return true;
            } else {
                return false;
            }
        } catch (NoSuchElementException | TimeoutException e) {
            printElementNotFound(e);
            return false;
        }
    }

    /**
     * Checks whether a WebElement is present and displayed on the page or not.
     *
     * @param by By
     * @return Boolean
     */
    public static boolean isElementDisplayed(By by, WebDriver driver, int timeOut) {
        // The wait requires every element matched by the locator to be visible, but only the first
        // match from findElement is then checked.
        try {
            Waits.waitForElementVisible(by, driver, timeOut);
            if (driver.findElement(by).isDisplayed()) {
                return true;
            } else {
                return false;
            }
        } catch (NoSuchElementException | TimeoutException e) {
            printElementNotFound(e);
            return false;
        }
    }

    /**
     * Checks whether a WebElement is selected or not. E.g in case of checkboxes, radio buttons.
     *
     * @param by By
     * @return Boolean
     */
    public static boolean isElementSelected(By by, WebDriver driver) {
        // There is no explicit wait here, so a missing element fails after the driver's implicit
        // wait (3 seconds for drivers built by WebDriverManager.getWebDriver).
        try {
            if (driver.findElement(by).isSelected()) {
                return true;
            } else {
                return false;
            }
        } catch (NoSuchElementException | TimeoutException e) {
            printElementNotFound(e);
            return false;
        }
    }

    /**
     * Gets the display text from a WebElement if found.
     *
     * @param element WebElement
     * @param timeOut timeOut
     * @return String
     */
    public static String getElementText(WebElement element, WebDriver driver, int timeOut) {
        // The failure is logged and then rethrown, so callers still see it; this method never
        // returns a fallback text.
        try {
            Waits.waitForElementVisible(element, driver, timeOut);
            return element.getText();
        } catch (NoSuchElementException | TimeoutException e) {
            printElementNotFound(e);
            throw e;
        }
    }

    /**
     * Gets the value of a given attribute.
     *
     * @param element  WebElement
     * @param attr     attribute
     * @param timeOut timeOut
     * @return String
     */
    public static String getElementAttribute(WebElement element, WebDriver driver, String attr, int timeOut) {
        // The returned value may be null when the element lacks the attribute.
        try {
            Waits.waitForElementVisible(element, driver, timeOut);
            return element.getAttribute(attr);
        } catch (NoSuchElementException | TimeoutException e) {
            printElementNotFound(e);
            throw e;
        }
    }

    /**
     * Clears the given Element field before entering text
     * and it waits for the element to be visible.
     *
     * @param element WebElement
     * @param text    text to be input to the field
     * @param timeOut timeOut
     */
    public static void clearAndSendKeys(WebElement element, WebDriver driver, String text, int timeOut) {
        // The field is cleared first, so existing content is replaced rather than appended to.
        Waits.waitForElementVisible(element, driver, timeOut);
        element.clear();
        element.sendKeys(text);
    }

    /**
     * Clears the given Element field before entering text
     * ignoring Stale Element Exception
     *
     * @param findBy  Selenium By findBy
     * @param text    text to be input to the field
     * @param timeOut timeOut
     */
    public static void retryStaleClearAndSendKeys(final By findBy, WebDriver driver, final String text, int timeOut) {
        // WebDriverWait also ignores NotFoundException by default. Both a missing element and a
        // stale one are retried until timeOut seconds pass, and then a TimeoutException is thrown.
        new WebDriverWait(driver, timeOut)
                .ignoring(StaleElementReferenceException.class)
                .until(wd -> {
                    // The element is looked up afresh for each step. A stale reference in either
                    // step restarts the whole lambda, so the field is cleared again before typing.
                    driver.findElement(findBy).clear();
                    driver.findElement(findBy).sendKeys(text);
                    return true;
                });
    }

    /**
     * Clicks on a given Element and it waits for the element to be visible.
     *
     * @param element WebElement
     * @param timeOut timeOut
     */
    public static void waitAndClick(WebElement element, WebDriver driver, int timeOut) {
        Waits.waitForElementVisible(element, driver, timeOut);
        element.click();
    }

    /**
     * Clicks on a given Element ignoring Stale Element Exception
     *
     * @param findBy  Selenium By findBy
     * @param timeOut timeOut
     */
    public static void retryStaleAndClick(final By findBy, WebDriver driver, int timeOut) {
        // Each retry looks the element up again, so a reference made stale by a re-render is
        // replaced instead of failing the click.
        new WebDriverWait(driver, timeOut)
                .ignoring(StaleElementReferenceException.class)
                .until(wd -> {
                    driver.findElement(findBy).click();
                    return true;
                });
    }

    /**
     * Clears the given Element field before entering text
     * and it waits for the element to be visible.
     *
     * @param element WebElement
     * @param text    text to be input to the field
     * @param timeOut timeOut
     */
    public static void waitAndSendKeys(WebElement element, WebDriver driver, String text, int timeOut) {
        // Same steps as clearAndSendKeys: the field's content is replaced, not appended to.
        Waits.waitForElementVisible(element, driver, timeOut);
        element.clear();
        element.sendKeys(text);
    }

    /**
     * Sends text to the given Element
     * ignoring Stale Element Exception
     *
     * @param findBy  Selenium By findBy
     * @param text    text to be input to the field
     * @param timeOut timeOut
     */
    public static void retryStaleAndSendKeys(final By findBy, WebDriver driver, final String text, int timeOut) {
        new WebDriverWait(driver, timeOut)
                .ignoring(StaleElementReferenceException.class)
                .until(wd -> {
                    // Nothing is cleared here, so the text is added to whatever the field already
                    // holds.
                    driver.findElement(findBy).sendKeys(text);
                    return true;
                });
    }

    /**
     * Gets location and size of an element
     *
     * @param elementName name of the element
     * @param element     WebElement
     * @return WebElementImageInfo new object
     */
    public static WebElementImageInfo getWebElementImageInfo(String elementName, WebElement element) {
        // Location and size are read once, at this call; later layout changes are not reflected in
        // the returned object.
        return new WebElementImageInfo(elementName, element.getLocation(), element.getSize());
    }

    /**
     * Refreshes the page.
     */
    public static void refreshPage(WebDriver driver) {
        driver.navigate().refresh();
    }

    /**
     * Browser goes forward.
     */
    public static void navigateForward(WebDriver driver) {
        driver.navigate().forward();
    }

    /**
     * Browser goes backwards.
     */
    public static void navigateBack(WebDriver driver) {
        driver.navigate().back();
    }

    /**
     * Resizes the browser window according to given parameters.
     *
     * @param width  width
     * @param height height
     */
    public static void resizeWindow(WebDriver driver, int width, int height) {
        Dimension dimension = new Dimension(width, height);
        // Width and height are in pixels and set the outer window size.
        driver.manage().window().setSize(dimension);
    }
}
