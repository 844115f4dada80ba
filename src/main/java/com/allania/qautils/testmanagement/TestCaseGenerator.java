/*
 * Turns TestNG suite results and per-method log lines into an .xlsx test case document. writeFile
 * reads header details from TCInfo and styles from TCStyle. It writes an Overview sheet, then one
 * sheet per suite result listing each test method. Each listed method gets its description, the
 * preconditions and steps parsed from its log lines by getPreconditions and getSteps, and the
 * expected result from MethodInfoProvider. After each sheet it adds an Overview row with that
 * sheet's case count, and at the end the grand total. The workbook is then written to the given
 * path.
 */
package com.allania.qautils.testmanagement;

import com.allania.qautils.randomgenerators.DateGenerator;
import com.allania.qautils.reflectionutils.MethodInfoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.ISuiteResult;
import org.testng.ITestContext;
import org.testng.ITestNGMethod;

public class TestCaseGenerator {

    private static final Logger LOGGER = LogManager.getLogger(TestCaseGenerator.class);

    /**
     * Collection starts at the first log line that does not contain "TEST PRECONDITIONS" and runs
     * to the first line containing "TEST STEPS". Only lines with "**" are kept. Each is cut after
     * its first "]" and has "**" replaced by a running number. For example, "[x] ** Open app" then
     * "[x] ** Log in" give " 1 Open app\n 2 Log in\n". A line without "]" is kept whole, since
     * indexOf gives -1. An unknown method name gives "".
     */
    private static String getPreconditions(String testMethodName, Map<String, List<String>> logsMap) {
        StringBuilder stringBuilder = new StringBuilder();
        if (logsMap.keySet().contains(testMethodName)) {
            List<String> methodLogs = logsMap.get(testMethodName);
            int i = 0;
            while (i < methodLogs.size()) {
                if (methodLogs.get(i).contains("TEST PRECONDITIONS")) {
                    i++;
                    continue;
                }
                int count = 1;
                for (; i < methodLogs.size() && !methodLogs.get(i).contains("TEST STEPS"); i++) {
                    String s = methodLogs.get(i).substring(methodLogs.get(i).indexOf("]") + 1);
                    if (s.contains("**")) {
                        s = s.replace("**", Integer.toString(count));
                        count++;
                        stringBuilder.append(s).append("\n");
                    }
                }
                // Only one block is read; this ends the scan once "TEST STEPS" or the end of the
                // list is reached.
                break;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Skips lines up to the first containing "TEST STEPS", then reads from that line to the first
     * containing the rerun notice. Lines with "**" are numbered the same way as in
     * getPreconditions. Without the marker, or for an unknown name, the result is "".
     */
    private static String getSteps(String testMethodName, Map<String, List<String>> logsMap) {
        StringBuilder stringBuilder = new StringBuilder();
        if (logsMap.keySet().contains(testMethodName)) {
            List<String> methodLogs = logsMap.get(testMethodName);
            int i = 0;
            while (i < methodLogs.size()) {
                if (!methodLogs.get(i).contains("TEST STEPS")) {
                    i++;
                    continue;
                }
                int count = 1;
                for (; methodLogs.size() > i && !methodLogs.get(i).contains("marked as skipped and will rerun for "); i++) {
                    String s = methodLogs.get(i).substring(methodLogs.get(i).indexOf("]") + 1);
                    if (s.contains("**")) {
                        s = s.replace("**", Integer.toString(count));
                        stringBuilder.append(s).append("\n");
                        count++;
                    }
                }
                break;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Each map key is expected to start with the test instance's hash code followed by the method
     * name. A "[" starts any parameter suffix.
     */
    public static void writeFile(String fileNamePath, Map<String, ISuiteResult> result, Map<String, List<String>> map) {
        XSSFWorkbook workbook = new XSSFWorkbook();
        // Every call builds a new TCInfo, which loads tc-config into the shared PropertyLoader
        // again.
        TCInfo tcInfo = new TCInfo();
        TCStyle tcStyle = new TCStyle(tcInfo.getTheme(), workbook);
        Styler styler = tcStyle.getStyler();
        XSSFCellStyle headerStyle = styler.getHeaderStyle();
        // Created before the suite sheets, so Overview is the first tab.
        XSSFSheet overviewSheet = workbook.createSheet("Overview");
        overviewSheet.setColumnWidth(0, 10000);
        overviewSheet.setColumnWidth(1, 10000);
        overviewSheet.setColumnWidth(2, 10000);
        overviewSheet.setColumnWidth(3, 10000);
        int overviewIndexer = 0;

        // Overview data table creation
        ExcelUtils.writeRow(overviewSheet, headerStyle, ++overviewIndexer);
        // Row 1 is a spacer, so the Client row is row 2.
        XSSFRow clientRow = ExcelUtils.writeRow(overviewSheet, headerStyle, ++overviewIndexer, "Client: ", "", "Execution date: ");
        XSSFRow projectRow = ExcelUtils.writeRow(overviewSheet, headerStyle, ++overviewIndexer, "Project name: ", "", "Execution environment: ");
        XSSFRow createdRow = ExcelUtils.writeRow(overviewSheet, headerStyle, ++overviewIndexer, "Created by: ", "", "References: ");
        XSSFRow totalTCRow = ExcelUtils.writeRow(overviewSheet, headerStyle, ++overviewIndexer, "Creation date: ", "", "Total test cases: ");
        // An offset of 0 puts each info value in column 1, between the two labels of its row.
        ExcelUtils.writeCell(clientRow, styler.getHeaderInfoStyle(), 0, tcInfo.getClient());
        ExcelUtils.writeCell(projectRow, styler.getHeaderInfoStyle(), 0, tcInfo.getProjectName());
        ExcelUtils.writeCell(createdRow, styler.getHeaderInfoStyle(), 0, tcInfo.getAuthor());
        // The creation date goes in column 1 of the fourth row. Column 3 of that row is filled
        // with the total after the loop, once totalTC is known.
        ExcelUtils.writeCell(totalTCRow, styler.getHeaderInfoStyle(), 0, DateGenerator.getCurrentDate().toString());
        // An offset of 2 puts an empty info cell in column 3 beside each right-hand label.
        ExcelUtils.writeCell(clientRow, styler.getHeaderInfoStyle(), 2, "");
        ExcelUtils.writeCell(projectRow, styler.getHeaderInfoStyle(), 2, "");
        ExcelUtils.writeCell(createdRow, styler.getHeaderInfoStyle(), 2, "");
        ExcelUtils.writeRow(overviewSheet, headerStyle, ++overviewIndexer);
        ExcelUtils.writeRow(overviewSheet, headerStyle, ++overviewIndexer, "Functionality", "# of test cases", "Execution status", "Comments");

        int totalTC = 0;
        // Creating Tabs data
        for (ISuiteResult r : result.values()) {
            // The XML test name serves as both sheet name and functionality name. POI rejects a
            // duplicate sheet name, so two results with the same test name make this call throw.
            String sheetName = r.getTestContext().getCurrentXmlTest().getName();
            XSSFSheet sheet = ExcelUtils.createSheet(workbook, sheetName);
            int indexer = 0;
            // Each sheet has a title row, a spacer and the column header in rows 1 to 3, so cases
            // start at row 4.
            ExcelUtils.writeRow(sheet, headerStyle, ++indexer, "", "Functionality tested: ", sheetName, "");
            ExcelUtils.writeRow(sheet, headerStyle, ++indexer);
            ExcelUtils.writeRow(sheet, headerStyle, ++indexer, "ID", "Description", "Preconditions", "Steps", "Expected", "Actual", "Status");

            ITestContext context = r.getTestContext();
            // i is the 1-based case number used in IDs and for shading; after the loop, i - 1 is
            // this sheet's case count.
            int i = 1;
            for (ITestNGMethod method : context.getAllTestMethods()) {
                String testMethodPreconditions;
                String testMethodSteps;
                String methodNameWithoutParams = method.getInstance().hashCode() + method.getMethodName();
                // These placeholders remain only when no key matches the name on a repeated
                // invocation. A single invocation with no key yields "" instead.
                testMethodPreconditions = "Not found in Log. Check test case generator for errors.";
                testMethodSteps = "Not found in Log. Check test case generator for errors.";
                // With more than one invocation, keys also carry parameters. The first key that is
                // the bare name, with or without its parameters, is used, and which one comes first
                // depends on the map's iteration order.
                if (method.getCurrentInvocationCount() > 1) {
                    Iterator<String> iterator = map.keySet().iterator();
                    String methodNameWithParams;
                    while (iterator.hasNext()) {
                        methodNameWithParams = iterator.next();
                        // Splitting on "[" keeps the text before any parameter list. For example,
                        // "12345login[a, b]" matches "12345login".
                        if (methodNameWithParams.split("\\[")[0].equals(methodNameWithoutParams)) {
                            testMethodPreconditions = getPreconditions(methodNameWithParams, map);
                            testMethodSteps = getSteps(methodNameWithParams, map);
                            break;
                        }
                    }
                } else {
                    testMethodPreconditions = getPreconditions(methodNameWithoutParams, map);
                    testMethodSteps = getSteps(methodNameWithoutParams, map);
                }
                XSSFCellStyle rowStyle;
                // Odd case numbers get the shaded odd style and even numbers the unshaded one, so
                // the first case row is shaded.
                if (i % 2 == 0) {
                    rowStyle = styler.getEvenRowStyle();
                } else {
                    rowStyle = styler.getOddRowStyle();
                }
                // Writes the ID (prefix, "_" and case number, e.g. TC_1), description,
                // preconditions, steps and expected result, then empty Actual and Status cells.
                ExcelUtils.writeRow(sheet, rowStyle, ++indexer, tcInfo.getTcPrefix() + "_" + i, method.getDescription(), testMethodPreconditions, testMethodSteps, MethodInfoProvider.getTestMethodExpectedResult(method.getTestClass().getName(), method.getMethodName(), false), "", "");
                i++;
            }
            XSSFCellStyle rowStyle;
            // The shade follows the index before it is incremented. After the header at row 7, the
            // first functionality row is written at row 8 with the odd style.
            if (overviewIndexer % 2 == 0) {
                rowStyle = styler.getEvenRowStyle();
            } else {
                rowStyle = styler.getOddRowStyle();
            }
            // One row per sheet with its name and case count; the status and comment cells are
            // left empty.
            ExcelUtils.writeRow(overviewSheet, rowStyle, ++overviewIndexer, sheetName, Integer.toString(i - 1), "", "");
            totalTC += i - 1;
        }
        // Column 3 of the creation-date row holds the grand total. For example, sheets with 3 and
        // 4 cases give "7".
        XSSFCell totalTCCell = totalTCRow.createCell(3);
        totalTCCell.setCellValue(Integer.toString(totalTC));
        totalTCCell.setCellStyle(styler.getHeaderInfoStyle());

        // A write failure is only printed, and the method returns normally without leaving a
        // complete file.
        try (FileOutputStream out = new FileOutputStream(new File(fileNamePath))) {
            workbook.write(out);
            LOGGER.trace("Test case file generated! Check " + fileNamePath + ".");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
