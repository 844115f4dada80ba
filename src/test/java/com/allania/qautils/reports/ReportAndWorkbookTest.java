/*
 * Runs LoggedTestSample through an embedded TestNG whose only listeners are TestLogListener,
 * ExtentReporterNG and one that keeps the suite results. It then checks the HTML report named for
 * today's date and a workbook that TestCaseGenerator writes from those results and the parsed log.
 * The run must finish, writing both the log and the report, before either file is read.
 */
package com.allania.qautils.reports;

import com.allania.qautils.randomgenerators.DateGenerator;
import com.allania.qautils.testmanagement.TestCaseGenerator;
import com.allania.qautils.testnglisteners.Constants;
import com.allania.qautils.testnglisteners.TestLogListener;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.ISuiteResult;
import org.testng.TestNG;
import org.testng.annotations.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.testng.Assert.assertEquals;

public class ReportAndWorkbookTest {

    /**
     * Set by the anonymous suite listener when the suite finishes, and null before the run.
     */
    private Map<String, ISuiteResult> results;

    static String cell(Sheet sheet, int row, int column) {
        // DataFormatter returns a cell's text as it is displayed, so a count shows as "2" rather
        // than "2.0".
        return new DataFormatter().formatCellValue(sheet.getRow(row).getCell(column));
    }

    @Test
    public void runBuildsReportAndWorkbookFromTheLog() throws Exception {
        File report = new File(Constants.REPORTS_PATH, "TestReport_" + DateGenerator.getCurrentDate() + ".html");
        // Removes a report left from an earlier run today, so the file read below comes from this
        // run. The return value is ignored because the file may not exist.
        report.delete();
        TestNG testng = new TestNG();
        // With TestNG's default reporters turned off, only the listeners added here react to the
        // run.
        testng.setUseDefaultListeners(false);
        testng.setTestClasses(new Class[]{LoggedTestSample.class});
        testng.addListener(new TestLogListener());
        testng.addListener(new ExtentReporterNG());
        testng.addListener(new ISuiteListener() {
            @Override
            public void onFinish(ISuite suite) {
                results = suite.getResults();
            }
        });
        testng.run();

        String html = Files.readString(report.toPath());
        assertThat(html, containsString("<b>Test description:</b> Saves a customer<br><b>Expected result:</b> The customer is saved"));
        // deleteCustomer has no @TestInfo.
        assertThat(html, containsString("<b>Expected result:</b> not available"));
        assertThat(html, containsString("<b>1</b> Open the customer page"));
        // Steps are numbered from 1 within each section and joined by <br> and a space.
        assertThat(html, containsString("<b>1</b> Type the name<br> <b>2</b> Press save"));
        assertThat(html, containsString("Test passed"));
        // The failure text is the AssertionError's message.
        assertThat(html, containsString("Test failed: customer still listed"));

        File workbookFile = new File(Constants.REPORTS_PATH, "test-cases.xlsx");
        // Combines the suite results captured by the listener with the map LogReader parses from
        // the log file.
        TestCaseGenerator.writeFile(workbookFile.getPath(), results, LogReader.getMethodLogsMapFromFile(Constants.LOG_FILE_PATH));
        try (XSSFWorkbook workbook = new XSSFWorkbook(workbookFile)) {
            Sheet overview = workbook.getSheet("Overview");
            // Each label sits in column 0 and its value in column 1, so joining the two gives one
            // line.
            assertEquals(cell(overview, 2, 0) + cell(overview, 2, 1), "Client: Allania Shop");
            assertEquals(cell(overview, 3, 0) + cell(overview, 3, 1), "Project name: Checkout");
            assertEquals(cell(overview, 4, 0) + cell(overview, 4, 1), "Created by: QA Team");
            assertEquals(cell(overview, 5, 1), DateGenerator.getCurrentDate().toString());
            // The total number of test cases, one per sample method.
            assertEquals(cell(overview, 5, 3), "2");
            assertEquals(cell(overview, 7, 0), "Functionality");
            // The sheet is named after the XML test that TestNG creates for the run, and the run
            // holds exactly one.
            String sheetName = results.values().iterator().next().getTestContext().getCurrentXmlTest().getName();
            assertEquals(cell(overview, 8, 0) + "|" + cell(overview, 8, 1), sheetName + "|2");

            Sheet tests = workbook.getSheet(sheetName);
            assertEquals(cell(tests, 3, 2), "Preconditions");
            // The two test rows are 4 and 5 in no fixed order, so each row is identified by its
            // description.
            for (int row = 4; row <= 5; row++) {
                // Ids follow row order: CHK_1, then CHK_2.
                assertEquals(cell(tests, row, 0), "CHK_" + (row - 3));
                if (cell(tests, row, 1).equals("Saves a customer")) {
                    // Every step line begins with a space and ends with a newline.
                    assertEquals(cell(tests, row, 2), " 1 Open the customer page\n");
                    assertEquals(cell(tests, row, 3), " 1 Type the name\n 2 Press save\n");
                    assertEquals(cell(tests, row, 4), "The customer is saved");
                } else {
                    assertEquals(cell(tests, row, 1), "Deletes a customer");
                    assertEquals(cell(tests, row, 3), " 1 Press delete\n");
                    // A missing @TestInfo gives an empty cell here, unlike the report's "not
                    // available".
                    assertEquals(cell(tests, row, 4), "");
                }
            }
        }
    }
}
