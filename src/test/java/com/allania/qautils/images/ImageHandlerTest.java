/*
 * Checks ImageHandler's file round trip (write, copy, read, delete) and its element cropping,
 * using small in-memory images.
 */
package com.allania.qautils.images;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;

public class ImageHandlerTest {

    @Test
    public void writesReadsCopiesAndDeletesImages() throws Exception {
        String dir = Files.createTempDirectory("images").toString();
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        // A single red pixel lets the read-back check both the image size and its content.
        image.setRGB(2, 1, 0xff0000);

        // Neither the nested nor the copy folder exists yet, so writeImage and copyImage must
        // create them.
        File written = ImageHandler.writeImage(image, dir + "/nested/", "red.png");
        File copy = new File(dir, "copy/red.png");
        ImageHandler.copyImage(written, copy);
        BufferedImage read = ImageHandler.readImage(copy);
        assertEquals(read.getWidth() + "x" + read.getHeight(), "4x3");
        // getRGB returns alpha in the top byte, and the mask keeps only the RGB bytes.
        assertEquals(read.getRGB(2, 1) & 0xffffff, 0xff0000);

        // Must remove the folder together with its subfolders and files.
        ImageHandler.deleteDirectory(dir);
        assertFalse(new File(dir).exists());
    }

    @Test
    public void elementImageWithNegativeYIsCutFromTheImageHeightAbove() {
        BufferedImage page = new BufferedImage(10, 50, BufferedImage.TYPE_INT_RGB);
        page.setRGB(3, 40, 0x00ff00);
        page.setRGB(1, 2, 0x0000ff);

        // With y = -10 on a 50-pixel-high image, the crop starts at 50 - 10 = 40. Its top-left
        // pixel is therefore the green one at (3, 40).
        BufferedImage below = ImageHandler.createElementImage(page, new Point(3, -10), new Dimension(2, 5));
        assertEquals(below.getRGB(0, 0) & 0xffffff, 0x00ff00);
        // A non-negative point is used as given, so (1, 2) is the blue pixel.
        BufferedImage element = ImageHandler.createElementImage(page, new Point(1, 2), new Dimension(2, 2));
        assertEquals(element.getRGB(0, 0) & 0xffffff, 0x0000ff);
    }
}
