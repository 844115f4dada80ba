/*
 * Drives ImageMatcher's single-page and multi-element checks against a live Chrome page, and
 * clears the stored baselines first so each test starts with none. Each test follows one sequence:
 * a first check fails and records the shot as the baseline, a repeat check passes, and then a
 * style change made through injected script makes the next check report a mismatch. mismatchOf
 * returns the failure text, so assertions match fixed phrases such as "does not exist in
 * expected", "was not as expected" and "resolution is not as expected".
 */
package com.allania.qautils.selenium;

import com.allania.qautils.images.ImageHandler;
import com.allania.qautils.testnglisteners.Constants;

import java.io.File;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.testng.annotations.Test;

import static com.allania.qautils.Descriptions.mismatchOf;
import static com.allania.qautils.custommatchers.ImageMatcher.areImagesCorrect;
import static com.allania.qautils.custommatchers.ImageMatcher.isImageCorrect;
import static com.allania.qautils.selenium.WebDriverManager.takePageScreenShot;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

public class ImageMatcherTest extends ChromeBase {

    private void setStyle(String id, String style) {
        // The parts are joined into one statement, so setStyle("box", "background = '#cc3333'")
        // runs document.getElementById('box').style.background = '#cc3333'; the style argument
        // must carry its own assignment and quotes.
        JSExecutor.executeScript(driver, "document.getElementById('" + id + "').style." + style);
    }

    @Test
    public void pageIsCheckedAgainstItsBaseline() {
        String path = ImageHandler.createPath(driver);
        ImageHandler.deleteDirectory(Constants.EXPECTED_SCREENS_PATH + path);

        assertThat(mismatchOf(isImageCorrect(driver), takePageScreenShot(driver, "page")),
                containsString("\"page.png\" does not exist in expected. It was added here: "));
        // Passes only because the failed check above stored that shot as the new baseline.
        assertTrue(isImageCorrect(driver).matches(takePageScreenShot(driver, "page")));

        // A baseline removed after the shot is reported missing, and the shot is added as the new one.
        File shot = takePageScreenShot(driver, "page");
        ImageHandler.deleteDirectory(Constants.EXPECTED_SCREENS_PATH + path);
        assertThat(mismatchOf(isImageCorrect(driver), shot), containsString("\"page.png\" does not exist in expected"));
        assertTrue(isImageCorrect(driver).matches(takePageScreenShot(driver, "page")));

        setStyle("box", "background = '#cc3333'");
        assertThat(mismatchOf(isImageCorrect(driver), takePageScreenShot(driver, "page")),
                containsString("\"page.png\" was not as expected. Check here: "));
        // A content mismatch leaves three files under the actual-screens folder: the diff, a copy
        // of the baseline and the new shot.
        for (String name : new String[]{"page-diff.png", "page-expected.png", "page.png"}) {
            assertTrue(new File(Constants.ACTUAL_SCREENS_PATH + path + name).isFile(), name);
        }
        WebElement box = driver.findElement(By.id("box"));
        // The same changed page matches once the check is also given the image info of the box
        // element.
        assertTrue(isImageCorrect(driver, ElementActions.getWebElementImageInfo("box", box)).matches(takePageScreenShot(driver, "page")));
    }

    @Test
    public void elementsAreCheckedAgainstTheirBaselines() {
        ImageHandler.deleteDirectory(Constants.EXPECTED_SCREENS_PATH + ImageHandler.createPath(driver));

        String added = mismatchOf(areImagesCorrect(driver), elementShots("box", "label"));
        assertThat(added, containsString("\"box.png\" does not exist in expected"));
        assertThat(added, containsString("\"label.png\" does not exist in expected"));
        assertTrue(areImagesCorrect(driver).matches(elementShots("box", "label")));
        List<File> shots = elementShots("box", "label");
        // Deleting only box.png after the shots are taken shows that the multi-image check reports
        // the one missing baseline while label.png still exists.
        new File(Constants.EXPECTED_SCREENS_PATH + ImageHandler.createPath(driver) + "box.png").delete();
        assertThat(mismatchOf(areImagesCorrect(driver), shots), containsString("\"box.png\" does not exist in expected"));

        JSExecutor.executeScript(driver, "document.getElementById('label').textContent = 'Changed'");
        String changed = mismatchOf(areImagesCorrect(driver), elementShots("box", "label"));
        assertThat(changed, containsString("\"label.png\" was not as expected"));
        // box.png must not appear, because the check above re-added it as a baseline and the box
        // itself is unchanged.
        assertFalse(changed.contains("box.png"), changed);
    }

    @Test
    public void sizeChangeIsReportedAsResolution() {
        ImageHandler.deleteDirectory(Constants.EXPECTED_SCREENS_PATH + ImageHandler.createPath(driver));
        // These shots come before any style change, so the checks below report a size difference
        // rather than a missing baseline.
        takePageScreenShot(driver, "page");
        elementShots("box");

        setStyle("box", "width = '240px'");
        assertThat(mismatchOf(areImagesCorrect(driver), elementShots("box")), containsString("\"box.png\" resolution is not as expected"));

        // Making the box 3000px tall changes the size of the page shot, not just its pixels.
        setStyle("box", "height = '3000px'");
        assertThat(mismatchOf(isImageCorrect(driver), takePageScreenShot(driver, "page")),
                containsString("\"page.png\" resolution is not as expected"));
    }
}
