/*
 * Holds the report's four cell styles: header, header info, odd data rows and even data rows. It
 * keeps only what the setters are given. TCStyle fills it and TestCaseGenerator reads from it. A
 * style that is never set stays null.
 */
package com.allania.qautils.testmanagement;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;

class Styler {

    private XSSFCellStyle headerStyle;
    private XSSFCellStyle headerInfoStyle;
    private XSSFCellStyle oddRowStyle;
    private XSSFCellStyle evenRowStyle;

    public XSSFCellStyle getHeaderStyle() {
        return headerStyle;
    }

    public XSSFCellStyle getHeaderInfoStyle() {
        return headerInfoStyle;
    }

    public XSSFCellStyle getOddRowStyle() {
        return oddRowStyle;
    }

    public XSSFCellStyle getEvenRowStyle() {
        return evenRowStyle;
    }

    public void setHeaderStyle(XSSFCellStyle headerStyle) {
        this.headerStyle = headerStyle;
    }

    public void setHeaderInfoStyle(XSSFCellStyle headerInfoStyle) {
        this.headerInfoStyle = headerInfoStyle;
    }

    public void setOddRowStyle(XSSFCellStyle oddRowStyle) {
        this.oddRowStyle = oddRowStyle;
    }

    public void setEvenRowStyle(XSSFCellStyle evenRowStyle) {
        this.evenRowStyle = evenRowStyle;
    }
}
