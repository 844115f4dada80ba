/*
 * Checks TCStyle's theme selection through the header style's fill colour, which is read back as
 * an ARGB hex string from a fresh workbook.
 */
package com.allania.qautils.testmanagement;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;

public class TCStyleTest {

    static String headerFill(String theme) {
        return new TCStyle(theme, new XSSFWorkbook()).getStyler().getHeaderStyle().getFillForegroundColorColor().getARGBHex();
    }

    @Test
    public void namedThemeSetsItsFillAndUnknownThemeFallsBackToDefault() {
        assertEquals(headerFill("bloody-Tom"), "FF8E0B0B");
        assertEquals(headerFill("no-such-theme"), headerFill("allania"));
        // A null theme falls back to the same default fill as an unknown name.
        assertEquals(headerFill(null), headerFill("allania"));
    }
}
