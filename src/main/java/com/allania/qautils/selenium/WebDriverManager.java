/*
 * Creates browser sessions and captures screenshots for tests. getWebDriver copies a bundled
 * driver binary out of the classpath, points the matching system property at it, starts a local
 * browser and applies window and timeout settings, while getRemoteWebdriver builds capabilities
 * for a remote hub instead. The screenshot methods stitch a full-page image with AShot and write
 * it under the expected-screens path or, once that file exists, under the temp path. For single
 * elements they cut the element's image out of that page first, and then delete AShot's leftover
 * files from the working directory.
 */
package com.allania.qautils.selenium;

import com.google.common.io.PatternFilenameFilter;
import com.allania.qautils.enumerations.BrowserType;
import com.allania.qautils.images.ImageHandler;
import com.allania.qautils.images.WebElementImageInfo;
import com.allania.qautils.testnglisteners.Constants;
import com.allania.qautils.testnglisteners.TestLogListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Platform;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.testng.ITestResult;

import ru.yandex.qatools.ashot.AShot;
import ru.yandex.qatools.ashot.Screenshot;
import ru.yandex.qatools.ashot.screentaker.ViewportPastingStrategy;

/**
 * Class that manages webdrivers by acting as a factory that returns a specific WebDriver instance
 * depending on the enum parameter which is corresponding to a name of the webdriver.
 */
public class WebDriverManager {

    private static final Logger LOGGER = LogManager.getLogger(WebDriverManager.class);
    private static final String FIREFOX_DRIVER_PROPERTY = "webdriver.gecko.driver";
    private static final String CHROME_DRIVER_PROPERTY = "webdriver.chrome.driver";

    public static WebDriver getWebDriver(BrowserType browserName) {
        WebDriver browserDriver = null;

        switch (browserName) {
            // Chrome and Firefox binaries are copied only when the OS name contains windows or
            // linux; on any other system the property is left as it is.
            case CHROME:
                if (System.getProperty("os.name").toLowerCase().contains("windows")) {
                    copyDriverAndSetProperty("chromedriver.exe", CHROME_DRIVER_PROPERTY);
                } else if (System.getProperty("os.name").toLowerCase().contains("linux")) {
                    copyDriverAndSetProperty("chromedriver", CHROME_DRIVER_PROPERTY);
                }

                browserDriver = new ChromeDriver();
                break;
            case FIREFOX:
                if (System.getProperty("os.name").toLowerCase().contains("windows")) {
                    copyDriverAndSetProperty("geckodriver.exe", FIREFOX_DRIVER_PROPERTY);
                } else if (System.getProperty("os.name").toLowerCase().contains("linux")) {
                    copyDriverAndSetProperty("geckodriver", FIREFOX_DRIVER_PROPERTY);
                }

                browserDriver = new FirefoxDriver();

                break;
            case IE:
                // The Internet Explorer server is copied as the .exe on every system.
                copyDriverAndSetProperty("IEDriverServer.exe", "webdriver.ie.driver");
                browserDriver = new InternetExplorerDriver();
                break;

            default:
                LOGGER.debug("No valid browser, please check config!");
        }
        browserDriver.manage().window().maximize();
        // The 3-second implicit wait applies to every findElement on this driver, so a missing
        // element costs up to 3 seconds; scripts may run 45 seconds and page loads 90.
        browserDriver.manage().timeouts().implicitlyWait(3, TimeUnit.SECONDS);
        browserDriver.manage().timeouts().setScriptTimeout(45, TimeUnit.SECONDS);
        browserDriver.manage().timeouts().pageLoadTimeout(90, TimeUnit.SECONDS);

        return browserDriver;
    }

    public static RemoteWebDriver getRemoteWebdriver(String OS, String browserName, String browserVersion) throws MalformedURLException {
        String nodeUrl = "http://localhost:4444/wd/hub";
        DesiredCapabilities cap = new DesiredCapabilities();

        // Names must match these lower-case strings exactly; an unmatched browser keeps the empty
        // capabilities and an unmatched OS leaves the platform unset.
        switch (browserName) {
            case "firefox":
                cap = DesiredCapabilities.firefox();
                break;
            case "chrome":
                cap = DesiredCapabilities.chrome();
                break;
            case "ie":
                cap = DesiredCapabilities.internetExplorer();
                break;
            case "safari":
                cap = DesiredCapabilities.safari();
                break;
        }

        switch (OS) {
            case "windows":
                cap.setPlatform(Platform.WINDOWS);
                break;
            case "linux":
                cap.setPlatform(Platform.LINUX);
                break;
            case "mac":
                cap.setPlatform(Platform.MAC);
                break;
        }

        cap.setVersion(browserVersion);

        return new RemoteWebDriver(new URL(nodeUrl), cap);
    }

    public static void takeScreenShot(WebDriver browserDriver, ITestResult result) {
        // The cast needs a driver implementing TakesScreenshot; the file is named after the test
        // method, so a later shot of the same method replaces the earlier one.
        File scrFile = ((TakesScreenshot) browserDriver).getScreenshotAs(OutputType.FILE);

        String destDir = Constants.SCREENSHOTS_PATH;
        String destFile = TestLogListener.getTestMethodName(result) + ".png";
        File targetFile = new File(destDir + "/" + destFile);
        copyFile(scrFile, targetFile);
    }

    public static File takePageScreenShot(WebDriver browserDriver, String fileName) {
        String targetFolderPath = ImageHandler.createPath(browserDriver);
        File scrFile = getScrolledScreenImageFile(browserDriver);
        String expectedFilePath = Constants.EXPECTED_SCREENS_PATH + targetFolderPath + ImageHandler.createFileName(fileName);
        File targetFile = createFile(expectedFilePath);
        // The first shot for a name goes to the expected-screens path; once that file exists,
        // later shots go to the same relative path under the temp folder and the existing file is
        // kept.
        if (targetFile.exists()) {
            String tempFilePath = Constants.TEMP_SCREENS_PATH + targetFolderPath + ImageHandler.createFileName(fileName);
            targetFile = createFile(tempFilePath);
        }
        copyFile(scrFile, targetFile);
        // Cleanup comes after the copy because the stitched image was written into the working
        // directory and must be read first.
        deleteAshotFilesCreatedInUserDir();
        return targetFile;
    }

    private static File getScrolledScreenImageFile(WebDriver browserDriver) {
        // ViewportPastingStrategy scrolls through the page and pastes each viewport capture into
        // one image, waiting 1000 ms after each scroll.
        Screenshot screenshot = new AShot()
                .shootingStrategy(new ViewportPastingStrategy(1000))
                .takeScreenshot(browserDriver);
        // The PNG is named after the screenshot object's string form and, being a relative path,
        // lands in the working directory; a write failure is rethrown unchecked.
        File scrFile = new File(String.valueOf(screenshot));
        try {
            ImageIO.write(screenshot.getImage(), "PNG", scrFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return scrFile;
    }

    private static void deleteAshotFilesCreatedInUserDir() {
        File folder = new File(System.getProperty("user.dir"));
        try {
            // PatternFilenameFilter matches file names against a regular expression; a null
            // listing from an unreadable folder ends in the catch and is only printed.
            File[] listOfFiles = folder.listFiles(new PatternFilenameFilter("ru.yandex.qatools.ashot.*"));
            for (File ashotFile : listOfFiles) {
                if (ashotFile.exists()) {
                    ashotFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File takeElementScreenShot(WebDriver browserDriver, WebElementImageInfo webElementImageInfo) {
        String targetFolderPath = ImageHandler.createPath(browserDriver);
        File scrFile = getScrolledScreenImageFile(browserDriver);
        String expectedFilePath = Constants.EXPECTED_SCREENS_PATH + targetFolderPath + ImageHandler.createFileName(webElementImageInfo.getWebElementName());
        File targetFile = createFile(expectedFilePath);
        BufferedImage image = ImageHandler.readImage(scrFile);
        // The element image is derived from the full-page image using the location and size stored
        // in webElementImageInfo.
        BufferedImage elementImage = ImageHandler.createElementImage(image, webElementImageInfo.getLocation(), webElementImageInfo.getSize());
        // As in takePageScreenShot, the temp path is used when the expected file exists, though
        // the expected path's folders have already been created.
        if (targetFile.exists()) {
            String tempFilePath = Constants.TEMP_SCREENS_PATH + targetFolderPath + ImageHandler.createFileName(webElementImageInfo.getWebElementName());
            targetFile = createFile(tempFilePath);
        }
        deleteAshotFilesCreatedInUserDir();
        return ImageHandler.writeImage(elementImage, targetFile);
    }

    private static File createFile(String filePath) {
        File createdFile = new File(filePath);
        // The folder is the text before the first occurrence of the file name, e.g.
        // "shots/chrome/home.png" gives "shots/chrome/"; only directories are created, never the
        // file itself.
        String destDir = filePath.substring(0, filePath.indexOf(createdFile.getName()));
        File file = new File(destDir);
        file.mkdirs();
        return createdFile;
    }

    private static void copyFile(File scrFile, File targetFile) {
        try {
            FileUtils.copyFile(scrFile, targetFile);
        } catch (IOException e) {
            // Wrapping in UncheckedIOException lets the screenshot methods fail without a throws
            // clause.
            throw new UncheckedIOException(e);
        }
    }

    private static void copyDriverAndSetProperty(String driverFileName, final String propertyName) {
        // The copy lives under this path relative to the working directory, and the property is
        // set to that same relative path.
        String driverCopyLocation = "src/main/resources/drivers/";
        URL inputUrl = WebDriverManager.class.getClassLoader().getResource(driverFileName);
        File dirCopy = new File(driverCopyLocation);
        dirCopy.mkdirs();
        File fileCopy = new File(driverCopyLocation, driverFileName);
        // An existing copy is reused, so a changed bundled driver is not copied again until this
        // file is removed.
        if (fileCopy.exists()) {
            LOGGER.trace(driverFileName + " exists, nothing to do here...just setting system property.");
            System.setProperty(propertyName, driverCopyLocation + driverFileName);
            return;
        }
        // The bundled driver is opened first, so a missing one leaves no empty copy behind.
        try (InputStream is = inputUrl.openStream(); FileOutputStream fos = new FileOutputStream(fileCopy)) {
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            int readBytes = is.read(buffer);
            while (readBytes != -1) {
                fos.write(buffer, 0, readBytes);
                readBytes = is.read(buffer);
            }
            // If setting the executable bit fails, nothing is logged and the copy is still used.
            if (fileCopy.setExecutable(true)) {
                LOGGER.trace(driverFileName + " created and set as executable.");
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the next call copies the driver again.
            fileCopy.delete();
        }
        System.setProperty(propertyName, driverCopyLocation + driverFileName);
    }
}
