/*
 * Hamcrest matchers that compare screenshots against baseline images and report each difference.
 * Both matchers call checkFiles, which builds a temp screenshot path and an expected path for each
 * input file. When the baseline is absent, checkFiles copies the temp image into the expected
 * location; otherwise compareImages either flags a size mismatch or writes a diff image. Failures
 * are grouped by ImageComparatorError into a map that matchesSafely stores on the anonymous
 * matcher. The describe methods then read that map, so matches must run before
 * describeMismatchSafely. checkFiles deletes the temp screens directory after every check,
 * whatever the outcome.
 */
package com.allania.qautils.custommatchers;

import com.allania.qautils.enumerations.ImageComparatorError;
import com.allania.qautils.images.ImageHandler;
import com.allania.qautils.images.WebElementImageInfo;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.TypeSafeMatcher;
import org.openqa.selenium.WebDriver;

import static com.allania.qautils.images.ImageHandler.copyImage;
import static com.allania.qautils.images.ImageHandler.createFileName;
import static com.allania.qautils.images.ImageHandler.createPath;
import static com.allania.qautils.images.ImageHandler.deleteDirectory;
import static com.allania.qautils.images.ImageHandler.readImage;
import static com.allania.qautils.images.ImageHandler.writeImage;
import static com.allania.qautils.testnglisteners.Constants.ACTUAL_SCREENS_PATH;
import static com.allania.qautils.testnglisteners.Constants.EXPECTED_SCREENS_PATH;
import static com.allania.qautils.testnglisteners.Constants.TEMP_SCREENS_PATH;

/**
 * Hamcrest class for image validation
 */
public class ImageMatcher {

    /**
     * Shared by every matcher built here and appended to only from describeMismatchSafely, with
     * diff and size-diff files. Nothing in this class clears it, so it accumulates across
     * assertions.
     */
    public static List<File> failedOnes = new ArrayList<>();

    /**
     * Matches one screenshot file. Regions of the given web elements are blanked in both images
     * before the pixels are compared.
     */
    public static Matcher<File> isImageCorrect(WebDriver driver, WebElementImageInfo... excludedWebElementsImageInfos) {
        return new TypeSafeMatcher<File>() {

            // These are set by matchesSafely and read later by the describe methods of the same
            // matcher instance.
            Map<ImageComparatorError, List<File>> map;
            String filename;

            @Override
            protected boolean matchesSafely(File file) {
                // With no exclusions, a fresh empty array is passed, so compareImages cuts no
                // holes.
                if (excludedWebElementsImageInfos.length == 0) {
                    map = checkFiles(driver, new WebElementImageInfo[0], file);
                } else {
                    map = checkFiles(driver, excludedWebElementsImageInfos, file);
                }

                filename = file.getName();

                // Fails on any recorded error, including a baseline that was just created. A first
                // run against a new baseline therefore never passes.
                return map.size() == 0;
            }

            @Override
            public void describeTo(Description description) {
                description
                        .appendText("\nImage: ").appendValue(filename).appendText(" is correct.");
            }

            @Override
            public void describeMismatchSafely(File file, Description mismatchDescription) {
                // Each entry holds one error kind and the files reported for it. For a single
                // file, each list has one element.
                for (Map.Entry<ImageComparatorError, List<File>> entry : map.entrySet()) {
                    for (File f : entry.getValue()) {
                        if (entry.getKey().equals(ImageComparatorError.EXPECTED_IMAGE_NOT_FOUND)) {
                            // Replacing the temp root with the expected root gives the path where
                            // the new baseline was copied.
                            mismatchDescription.appendText("\nImage: ").appendValue(file.getName())
                                    .appendText(" does not exist in expected. It was added here: ").appendValue(f.getPath().replace(TEMP_SCREENS_PATH, EXPECTED_SCREENS_PATH));
                        } else if (entry.getKey().equals(ImageComparatorError.ACTUAL_NOT_AS_EXPECTED)) {
                            mismatchDescription.appendText("\nImage: ").appendValue(file.getName()).appendText(" was not as expected. Check here: ").appendValue(f);
                            // Only diff-producing failures are recorded in failedOnes; missing
                            // baselines are not.
                            failedOnes.add(f);
                        } else if (entry.getKey().equals(ImageComparatorError.NOT_EXPECTED_IMAGE_RESOLUTION)) {
                            mismatchDescription.appendText("\nImage").appendValue(file.getName()).appendText(" resolution is not as expected. Check here: ").appendValue(f);
                            failedOnes.add(f);
                        }
                    }
                }
            }
        };
    }

    /**
     * Matches a list of screenshots with no excluded regions. A one-element list goes through the
     * single-file branch of checkFiles.
     */
    public static Matcher<List<File>> areImagesCorrect(WebDriver driver) {
        return new TypeSafeMatcher<List<File>>() {

            Map<ImageComparatorError, List<File>> map;
            String[] filenames;

            @Override
            protected boolean matchesSafely(List<File> files) {
                // The list is converted to an array for the checkFiles varargs, and the names are
                // kept for describeTo.
                File[] filesArr = new File[files.size()];
                filesArr = files.toArray(filesArr);
                filenames = new String[filesArr.length];

                for (int i = 0; i < files.size(); i++) {
                    filenames[i] = files.get(i).getName();
                }

                map = checkFiles(driver, new WebElementImageInfo[0], filesArr);

                return map.size() == 0;
            }

            @Override
            public void describeTo(Description description) {
                for (String filename : filenames) {
                    description
                            .appendText("\nImage: ").appendValue(filename).appendText(" is correct.");
                }
            }

            @Override
            public void describeMismatchSafely(List<File> files, Description mismatchDescription) {
                for (Map.Entry<ImageComparatorError, List<File>> entry : map.entrySet()) {
                    for (File f : entry.getValue()) {
                        if (entry.getKey().equals(ImageComparatorError.EXPECTED_IMAGE_NOT_FOUND)) {
                            mismatchDescription.appendText("\nImage: ").appendValue(f.getName())
                                    .appendText(" does not exist in expected. It was added here: ").appendValue(f.getPath().replace(TEMP_SCREENS_PATH, EXPECTED_SCREENS_PATH));
                        } else if (entry.getKey().equals(ImageComparatorError.ACTUAL_NOT_AS_EXPECTED)) {
                            // The original name is rebuilt by cutting the diff name at "-diff" and
                            // appending ".png", so "header-diff.png" becomes "header.png". This
                            // relies on the name containing "-diff".
                            mismatchDescription.appendText("\nImage: ").appendValue(f.getName().substring(0, f.getName().indexOf("-diff")) + ".png").appendText(" was not as expected. Check here: ").appendValue(f);
                            failedOnes.add(f);
                        } else if (entry.getKey().equals(ImageComparatorError.NOT_EXPECTED_IMAGE_RESOLUTION)) {
                            // The same approach is used at "-size-diff", so "logo-size-diff.png"
                            // becomes "logo.png".
                            mismatchDescription.appendText("\nImage: ").appendValue(f.getName().substring(0, f.getName().indexOf("-size-diff")) + ".png").appendText(" resolution is not as expected. Check here: ").appendValue(f);
                            failedOnes.add(f);
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns an empty map when every file matches. Only the single-file branch passes the
     * exclusions on to compareImages.
     */
    private static Map<ImageComparatorError, List<File>> checkFiles(WebDriver driver, WebElementImageInfo[] webElementImageInfos, File... files) {
        Map<ImageComparatorError, List<File>> errors = new HashMap<>();
        File tempFile;
        File expected;
        File diff;
        String path = ImageHandler.createPath(driver);

        if (files.length == 1) {
            // Only the input file's base name is used here. The temp image is looked up under
            // TEMP_SCREENS_PATH plus the driver-dependent subdirectory.
            tempFile = new File(TEMP_SCREENS_PATH + path + createFileName(FilenameUtils.removeExtension(files[0].getName())));
            // If the input path does not contain TEMP_SCREENS_PATH, replace changes nothing and
            // expected is the input file itself.
            expected = new File(files[0].getAbsolutePath().replace(TEMP_SCREENS_PATH, EXPECTED_SCREENS_PATH));
            if (!tempFile.exists()) {
                // A missing temp screenshot is reported under the same error kind as a missing
                // baseline.
                errors.put(ImageComparatorError.EXPECTED_IMAGE_NOT_FOUND, Collections.singletonList(tempFile));
            } else if (!expected.exists()) {
                // The baseline is gone since the shot was taken, so the shot becomes the new one.
                copyImage(tempFile, expected);
                // The new baseline is still reported as an error, so the test fails until a later
                // run compares against it.
                errors.put(ImageComparatorError.EXPECTED_IMAGE_NOT_FOUND, Collections.singletonList(tempFile));
            } else {
                // A null diff means the images have equal size and identical pixels outside the
                // cut holes.
                diff = compareImages(tempFile, expected, driver, webElementImageInfos);
                if (diff != null) {
                    // On mismatch, the expected image ("-expected" suffix) and the actual image
                    // are copied into the actual screens tree next to the diff, for side-by-side
                    // review.
                    File expectedCopy = new File(ACTUAL_SCREENS_PATH + path + createFileName(FilenameUtils.removeExtension(expected
                            .getName()) + "-expected"));
                    File actualCopy = new File(ACTUAL_SCREENS_PATH + path + createFileName(FilenameUtils.removeExtension(tempFile.getName())));
                    copyImage(expected, expectedCopy);
                    copyImage(tempFile, actualCopy);
                    // compareImages marks a resolution mismatch only through this file-name
                    // suffix, as in the many-file branch.
                    errors.put(diff.getName().contains("-size-diff.png") ? ImageComparatorError.NOT_EXPECTED_IMAGE_RESOLUTION
                            : ImageComparatorError.ACTUAL_NOT_AS_EXPECTED, Collections.singletonList(diff));
                }
            }
        } else {
            List<File> expectedFiles = new ArrayList<>();
            List<File> tempFiles = new ArrayList<>();
            List<File> diffFiles = new ArrayList<>();

            // These lists live across iterations, and errors.put stores the same list object each
            // time, so each map entry reflects every later addition.
            List<File> webElementsPicNamesExpectedNotExist = new ArrayList<>();
            List<File> webElementsPicNamesActualNotAsExpected = new ArrayList<>();
            List<File> imageResolutionNotAsExpected = new ArrayList<>();
            // i indexes tempFiles, which grows once per file. expectedFiles and diffFiles grow
            // only for files whose temp and expected images exist, so they are read by size() - 1.
            int i = 0;
            // Each file goes through the same steps as the single-file branch, but the results for
            // all files are collected in the shared lists.
            for (File file : files) {
                String elementPicName = FilenameUtils.removeExtension(file.getName());

                tempFiles.add(new File(TEMP_SCREENS_PATH + path + createFileName(elementPicName)));
                File expectedFile = new File(file.getAbsolutePath().replace(TEMP_SCREENS_PATH, EXPECTED_SCREENS_PATH));
                if (!tempFiles.get(i).exists()) {
                    webElementsPicNamesExpectedNotExist.add(tempFiles.get(i));
                    errors.put(ImageComparatorError.EXPECTED_IMAGE_NOT_FOUND, webElementsPicNamesExpectedNotExist);
                } else if (!expectedFile.exists()) {
                    // The baseline is gone since the shot was taken, so the shot becomes the new one.
                    copyImage(tempFiles.get(i), expectedFile);
                    webElementsPicNamesExpectedNotExist.add(tempFiles.get(i));
                    errors.put(ImageComparatorError.EXPECTED_IMAGE_NOT_FOUND, webElementsPicNamesExpectedNotExist);
                } else {
                    expectedFiles.add(expectedFile);
                    // No exclusions are passed here, so the full images are compared.
                    diffFiles.add(compareImages(tempFiles.get(i), expectedFiles.get(expectedFiles.size() - 1), driver));

                    if (diffFiles.get(diffFiles.size() - 1) != null) {
                        File expectedCopy = new File(ACTUAL_SCREENS_PATH + path + createFileName(elementPicName + "-expected"));
                        File actualCopy = new File(ACTUAL_SCREENS_PATH + path + createFileName(elementPicName));
                        copyImage(expectedFiles.get(expectedFiles.size() - 1), expectedCopy);
                        copyImage(tempFiles.get(i), actualCopy);

                        // A "-size-diff.png" name is the only sign that compareImages stopped at a
                        // dimension mismatch.
                        if (diffFiles.get(diffFiles.size() - 1).getName().contains("-size-diff.png")) {
                            imageResolutionNotAsExpected.add(diffFiles.get(diffFiles.size() - 1));
                            errors.put(ImageComparatorError.NOT_EXPECTED_IMAGE_RESOLUTION, imageResolutionNotAsExpected);
                        } else {
                            webElementsPicNamesActualNotAsExpected.add(diffFiles.get(diffFiles.size() - 1));
                            errors.put(ImageComparatorError.ACTUAL_NOT_AS_EXPECTED, webElementsPicNamesActualNotAsExpected);
                        }
                    }
                }
                // Incremented for every file, whatever the branch, so that tempFiles.get(i) stays
                // aligned with the current file.
                i++;
            }
        }
        // Runs on success and on failure alike. Matching the same file again then finds no temp
        // image and reports EXPECTED_IMAGE_NOT_FOUND.
        deleteDirectory(TEMP_SCREENS_PATH);

        return errors;
    }

    /**
     * Returns null when the images are equal. Otherwise it returns the written file: the actual
     * image named "-size-diff.png" for a dimension mismatch, or a pixel diff named "-diff.png".
     */
    private static File compareImages(File actualImage, File expectedImage, WebDriver driver, WebElementImageInfo... webElementImageInfos) {
        boolean isDifferent = false;
        File difference;

        String path = ACTUAL_SCREENS_PATH + createPath(driver) + createFileName("");
        // Keeps only the part of the built path before the first ".png", so the result is a
        // directory path.
        path = path.substring(0, path.indexOf(".png"));

        BufferedImage bufferedActual = readImage(actualImage);
        int widthA = bufferedActual.getWidth();
        int heightA = bufferedActual.getHeight();
        BufferedImage bufferedExpected = readImage(expectedImage);
        int widthB = bufferedExpected.getWidth();
        int heightB = bufferedExpected.getHeight();
        // The diff image takes the actual image's size and uses TYPE_INT_RGB, so no alpha is kept.
        BufferedImage bufferedDiff = new BufferedImage(widthA, heightA, BufferedImage.TYPE_INT_RGB);

        // When the dimensions differ, no pixels are compared; the unmodified actual image is saved
        // as the evidence.
        if (widthA != widthB || heightA != heightB) {
            return writeImage(bufferedActual, path, FilenameUtils.removeExtension(actualImage.getName()) + "-size-diff.png");
        }

        if (webElementImageInfos.length > 0) {
            for (WebElementImageInfo webElementImageInfo : webElementImageInfos) {
                // The same rectangle is cleared in both images, so any differences inside it
                // cannot count.
                bufferedActual = cutHole(bufferedActual, webElementImageInfo);
                bufferedExpected = cutHole(bufferedExpected, webElementImageInfo);
            }
        }

        int w = bufferedActual.getWidth();
        int h = bufferedActual.getHeight();
        // getRGB returns row-major ARGB ints with a scan width of w. Both arrays have w*h entries
        // because the sizes were checked equal.
        int[] p1 = bufferedActual.getRGB(0, 0, w, h, null, 0, w);
        int[] p2 = bufferedExpected.getRGB(0, 0, w, h, null, 0, w);
        int[] result = new int[p1.length];

        for (int i = 0; i < p1.length; i++) {
            // Whole ARGB ints are compared, so a difference in alpha alone also counts. For
            // example, actual 0xFF102030 becomes 0xFFEFDFCF in the diff.
            if (p1[i] != p2[i]) {
                // Mismatching pixels get the actual pixel's inverse colour, while equal ones keep
                // it. The diff is the actual image with changed pixels altered.
                result[i] = p1[i] ^ 0xFFFFFF;
                isDifferent = true;
            } else {
                result[i] = p1[i];
            }
        }

        bufferedDiff.setRGB(0, 0, w, h, result, 0, w);

        // Null tells checkFiles that there is nothing to report for this pair.
        if (!isDifferent) {
            difference = null;
        } else {
            // The diff is named from the expected image's base name. areImagesCorrect strips
            // "-diff" from this name to recover the original.
            difference = writeImage(bufferedDiff, path, FilenameUtils.removeExtension(expectedImage.getName()) + "-diff.png");
        }

        return difference;
    }

    /**
     * Returns a new image of the same size and type, in which the element's rectangle is left
     * unpainted.
     */
    private static BufferedImage cutHole(BufferedImage image, WebElementImageInfo webElementImageInfo) {
        Polygon holeShape = new Polygon();

        int originX = webElementImageInfo.getLocation().getX();
        int originY = webElementImageInfo.getLocation().getY();

        // The four corners of the element's rectangle, starting at its location and extending by
        // its width and height.
        holeShape.addPoint(originX, originY);
        holeShape.addPoint(originX, originY + webElementImageInfo.getSize().getHeight());
        holeShape.addPoint(originX + webElementImageInfo.getSize().getWidth(), originY + webElementImageInfo.getSize().getHeight());
        holeShape.addPoint(originX + webElementImageInfo.getSize().getWidth(), originY);

        BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
        Graphics2D g = newImage.createGraphics();
        Rectangle entireImage = new Rectangle(image.getWidth(), image.getHeight());
        // The clip is the whole image minus the hole. drawImage then skips the hole, whose pixels
        // keep the new image's initial zero value.
        Area clip = new Area(entireImage);
        clip.subtract(new Area(holeShape));
        g.clip(clip);
        g.drawImage(image, 0, 0, null);
        g.dispose();

        return newImage;
    }
}
