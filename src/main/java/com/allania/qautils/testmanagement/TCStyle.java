/*
 * Creates the report's cell styles in a given workbook for a named theme. getStyler builds a base
 * style for each font, then picks colours by theme. Those colours are the fill of the header,
 * header info and odd-row styles and the header font. Even rows keep the base style with no fill.
 * A null or unknown theme falls through to the same colours as the allania branch. Every call
 * creates new fonts and styles in the workbook.
 */
package com.allania.qautils.testmanagement;

import com.allania.qautils.enumerations.Themes;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

class TCStyle {

    /**
     * Compared against the Themes values with the constant on the left, so null is allowed here.
     */
    private String theme;
    /**
     * Owns every font and style made here; the styles belong to this workbook and are meant for
     * its cells.
     */
    private XSSFWorkbook workbook;

    TCStyle(String theme, XSSFWorkbook workbook) {
        this.theme = theme;
        this.workbook = workbook;
    }

    Styler getStyler() {
        Styler styler = new Styler();
        // The short argument goes to setColor as a font colour index, not a size; every font is 10
        // points.
        XSSFFont font = getFont((short) 8, false, false);
        XSSFFont headerInfoFont = getFont((short) 8, true, true);
        // Even rows get no fill pattern, so they show no shading, while odd rows are filled by the
        // theme branches below.
        styler.setEvenRowStyle(getGeneralCellStyle(font));

        XSSFCellStyle headerInfoStyle = getGeneralCellStyle(headerInfoFont);
        // The colours set in the theme branches only show because each filled style uses a solid
        // foreground pattern.
        headerInfoStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        XSSFCellStyle headerStyle = getGeneralCellStyle(font);
        headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        XSSFCellStyle rowStyle = getGeneralCellStyle(font);
        rowStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

        // A config without a "theme" key leaves theme null, which gets the default in the else
        // branch.
        if (Themes.BLOODY_PAUL.getValue().equals(theme)) {
            headerStyle.setFillForegroundColor(getColor("8e0b0b"));
            // This branch, like BLU, gives the header font colour index 9 instead of 8, still
            // bold.
            headerStyle.setFont(getFont((short) 9, true, false));
            styler.setHeaderStyle(headerStyle);
            rowStyle.setFillForegroundColor(getColor("f9ecec"));
            headerInfoStyle.setFillForegroundColor(getColor("f9ecec"));
            styler.setOddRowStyle(rowStyle);
            styler.setHeaderInfoStyle(headerInfoStyle);
        } else if (Themes.GLOOMY_IOANA.getValue().equals(theme)) {
            headerStyle.setFillForegroundColor(getColor("C2C2D6"));
            headerStyle.setFont(getFont((short) 8, true, false));
            rowStyle.setFillForegroundColor(getColor("F2F2F2"));
            headerInfoStyle.setFillForegroundColor(getColor("F2F2F2"));
            styler.setHeaderStyle(headerStyle);
            styler.setOddRowStyle(rowStyle);
            styler.setHeaderInfoStyle(headerInfoStyle);
        } else if (Themes.ALLANIA.getValue().equals(theme)) {
            headerStyle.setFillForegroundColor(getColor("70dbdb"));
            headerStyle.setFont(getFont((short) 8, true, false));
            rowStyle.setFillForegroundColor(getColor("ebfafa"));
            headerInfoStyle.setFillForegroundColor(getColor("ebfafa"));
            styler.setHeaderStyle(headerStyle);
            styler.setOddRowStyle(rowStyle);
            styler.setHeaderInfoStyle(headerInfoStyle);
        } else if (Themes.BLU.getValue().equals(theme)) {
            headerStyle.setFillForegroundColor(getColor("0059b3"));
            headerStyle.setFont(getFont((short) 9, true, false));
            rowStyle.setFillForegroundColor(getColor("e6f2ff"));
            headerInfoStyle.setFillForegroundColor(getColor("e6f2ff"));
            styler.setHeaderStyle(headerStyle);
            styler.setOddRowStyle(rowStyle);
            styler.setHeaderInfoStyle(headerInfoStyle);
        } else if (Themes.BORA_BORA.getValue().equals(theme)) {
            headerStyle.setFillForegroundColor(getColor("00cc99"));
            headerStyle.setFont(getFont((short) 8, true, false));
            rowStyle.setFillForegroundColor(getColor("e6fff9"));
            headerInfoStyle.setFillForegroundColor(getColor("e6fff9"));
            styler.setHeaderStyle(headerStyle);
            styler.setOddRowStyle(rowStyle);
            styler.setHeaderInfoStyle(headerInfoStyle);
        } else if (Themes.FLORANGE.getValue().equals(theme)) {
            headerStyle.setFillForegroundColor(getColor("ffa366"));
            headerStyle.setFont(getFont((short) 8, true, false));
            rowStyle.setFillForegroundColor(getColor("fff0e6"));
            headerInfoStyle.setFillForegroundColor(getColor("fff0e6"));
            styler.setHeaderStyle(headerStyle);
            styler.setOddRowStyle(rowStyle);
            styler.setHeaderInfoStyle(headerInfoStyle);
        } else {
            headerStyle.setFillForegroundColor(getColor("70dbdb"));
            headerStyle.setFont(getFont((short) 8, true, false));
            rowStyle.setFillForegroundColor(getColor("ebfafa"));
            headerInfoStyle.setFillForegroundColor(getColor("ebfafa"));
            styler.setHeaderStyle(headerStyle);
            styler.setOddRowStyle(rowStyle);
            styler.setHeaderInfoStyle(headerInfoStyle);
        }
        return styler;
    }


    /**
     * Each call returns a new colour object set from the hex string, so no two styles share one.
     */
    XSSFColor getColor(String colorHex) {
        XSSFColor color = new XSSFColor();
        color.setARGBHex(colorHex);
        return color;
    }

    /**
     * Creates a new font in the workbook on every call. The face is fixed at Liberation Sans and
     * the height at 10 points, and only the colour, bold and italic vary.
     */
    XSSFFont getFont(short color, boolean isBold, boolean isItalic) {
        XSSFFont font = workbook.createFont();
        font.setFontHeightInPoints((short) 10);
        font.setFontName("Liberation Sans");
        font.setBold(isBold);
        font.setItalic(isItalic);
        font.setColor(color);
        return font;
    }

    /**
     * Base style under all four report styles. It wraps text, aligns it to the top, draws hair
     * borders on all four sides and uses the given font.
     */
    private XSSFCellStyle getGeneralCellStyle(XSSFFont font) {
        XSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setVerticalAlignment(VerticalAlignment.TOP);
        cellStyle.setBorderBottom(BorderStyle.HAIR);
        cellStyle.setBorderTop(BorderStyle.HAIR);
        cellStyle.setBorderRight(BorderStyle.HAIR);
        cellStyle.setBorderLeft(BorderStyle.HAIR);
        cellStyle.setFont(font);
        return cellStyle;
    }
}
