/*
 * Builds the report's sheets, rows and cells in a workbook. createSheet sets fixed widths on the
 * first eight columns. writeRow creates a row at a given index and fills it from column 0.
 * writeCell adds more cells to an existing row after a given column. Every cell gets the style
 * passed in and a string value.
 */
package com.allania.qautils.testmanagement;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

class ExcelUtils {

    static XSSFSheet createSheet(XSSFWorkbook workbook, String sheetName) {
        XSSFSheet sheet = workbook.createSheet(sheetName);
        sheet.setColumnWidth(0, 2000);
        sheet.setColumnWidth(1, 7000);
        sheet.setColumnWidth(2, 10000);
        sheet.setColumnWidth(3, 10000);
        sheet.setColumnWidth(4, 10000);
        sheet.setColumnWidth(5, 10000);
        sheet.setColumnWidth(6, 7000);
        sheet.setColumnWidth(7, 4000);
        return sheet;
    }

    /**
     * With no values the row is created empty, which callers use as a styled-less spacer row.
     */
    static XSSFRow writeRow(XSSFSheet sheet, XSSFCellStyle cellStyle, int index, String... values) {
        XSSFRow row = sheet.createRow(index);
        int i = 0;
        for (String s : values) {
            XSSFCell cell = row.createCell(i++);
            cell.setCellStyle(cellStyle);
            cell.setCellValue(s);
        }
        return row;
    }

    /**
     * lastWrittenIndex is advanced before each write, so passing 0 puts the first value in column
     * 1.
     */
    static public void writeCell(XSSFRow row, XSSFCellStyle cellStyle, int lastWrittenIndex, String... values) {
        for (String s : values) {
            lastWrittenIndex++;
            XSSFCell cell = row.createCell(lastWrittenIndex);
            cell.setCellStyle(cellStyle);
            cell.setCellValue(s);
        }
    }
}
