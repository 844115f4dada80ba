/*
 * Provides file and image helpers: reading and writing PNG files, copying files, deleting folders,
 * cropping an element's region out of a larger image, and building a folder path from the calling
 * test, the browser class and the window size. I/O errors are logged at trace level and swallowed.
 * As a result, readImage returns null on failure, and the write methods return the target File
 * even when nothing was written.
 */
package com.allania.qautils.images;

import com.allania.qautils.reflectionutils.MethodInfoProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;

public class ImageHandler {

    private static final Logger LOGGER = LogManager.getLogger(ImageHandler.class);

    public static BufferedImage readImage(File file) {
        try {
            return ImageIO.read(file);
        } catch (IOException e) {
            LOGGER.trace("Could not read image: " + file.getAbsolutePath());
            return null;
        }
    }

    public static File writeImage(BufferedImage image, String destDir, String fileName) {
        File dir = new File(destDir);
        // destDir is joined to fileName with no separator added, so it must end with one; the path
        // built by createPath does.
        File finalFile = new File(destDir + fileName);

        try {
            dir.mkdirs();
            ImageIO.write(image, "png", finalFile);
        } catch (IOException e) {
            LOGGER.trace("Could not write image: " + finalFile);
        }

        return finalFile;
    }

    /**
     * Unlike the three-argument overload, this one does not create parent directories.
     */
    public static File writeImage(BufferedImage image, File finalFile) {
        try {
            ImageIO.write(image, "png", finalFile);
        } catch (IOException e) {
            LOGGER.trace("Could not write image: " + finalFile);
        }
        return finalFile;
    }

    public static void copyImage(File src, File dest) {
        try {
            FileUtils.copyFile(src, dest);
        } catch (IOException e) {
            LOGGER.trace("Could not copy file: " + src);
        }
    }

    public static void deleteDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            try {
                FileUtils.deleteDirectory(dir);
                LOGGER.trace("Directory " + path + " was deleted.");
            } catch (IOException e) {}
        }
    }

    public static BufferedImage createElementImage(BufferedImage originalImage, Point location, Dimension size){

        // A negative Y location is shifted by the image height
        int y;
        if (location.getY() < 0){
            // For example, a 1000-pixel-high image with y = -200 is cropped starting at row 800. X
            // is never adjusted, and getSubimage throws if the rectangle falls outside the image.
            y = originalImage.getHeight() + location.getY();
        } else {
            y = location.getY();
        }
        return originalImage.getSubimage(location.getX(), y, size.getWidth(), size.getHeight());
    }


    public static String createPath(WebDriver driver) {
        // Both calls resolve the same frame: the first stack entry whose lowercased text after the
        // last dot contains "test".
        String method = MethodInfoProvider.getCallerTestClass().getMethodName();
        String fullClassName = MethodInfoProvider.getCallerTestClass().getClassName();
        // Keeps only the part after the last dot, so a fully qualified name reduces to its simple
        // class name.
        String className = fullClassName.substring(fullClassName.lastIndexOf(".")+1, fullClassName.length());
        String browser = driver.getClass().getSimpleName();
        Dimension dimension = driver.manage().window().getSize();
        String res = dimension.getWidth() + "-" + dimension.getHeight();
        // For example, a ChromeDriver at 1920x1080 called from a.b.LoginTest.signIn yields
        // /ChromeDriver/1920-1080/LoginTest/signIn/, ending in a separator so file names can be
        // appended directly.
        return "/" + browser + "/" + res + "/" + className + "/" + method + "/";
    }

    public static String createFileName(String fileName) {
        return fileName + ".png";
    }


}
