/*
 * Turns a log file whose lines carry thread tags into HTML-ready descriptions for each test
 * method. putLogsFromFileIntoMap groups raw lines by thread, getMethodLogsMapFromFile walks each
 * thread's lines to collect precondition and step lines under the method name, and
 * getTestMethodDescription renders one method's lines with numbered steps. Callers build the map
 * once with getMethodLogsMapFromFile and then ask for each method's description.
 */
package com.allania.qautils.reports;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used to read information from the log file
 */
public class LogReader {

    /**
     * Builds test method description that will be added to the log
     *
     * @param testMethodName
     * @param logsMap
     * @return
     */
    public static String getTestMethodDescription(String testMethodName, Map<String, List<String>> logsMap) {
        StringBuilder sb = new StringBuilder();

        // An unknown method name gives an empty string.
        if (logsMap.keySet().contains(testMethodName)) {
            int i = 1;
            List<String> methodLogs = logsMap.get(testMethodName);
            for (String s : methodLogs) {
                // Each "**" becomes a bold running number, so the lines "TEST STEPS", "** open"
                // and "** click" render as "<br>TEST STEPS<br><b>1</b> open<br><b>2</b> click"
                // followed by a newline.
                if (s.contains("**")) {
                    s = s.replace("**", "<b>" + Integer.toString(i) + "</b>");
                    i++;
                }

                // The counter is reset after this line's "**" has been numbered. Numbering
                // therefore restarts at 1 after a rerun notice or a section header.
                if (s.contains("marked as skipped and will rerun for ")) {
                    s = "<b> <font color=\"#FF9933\">" + s + "</font> </b>";
                    i = 1;
                }

                if (s.contains("TEST PRECONDITIONS") || s.contains("TEST STEPS")) {
                    i = 1;
                }

                sb.append("<br>").append(s);
            }
            sb.append("\n");
        }
        return sb.toString();
    }


    /**
     * Builds a map<testMethodName, logs> from the logs file
     *
     * @param fileName Log file name
     * @return Map<String, List < String>>
     */
    public static Map<String, List<String>> getMethodLogsMapFromFile(String fileName) {
        // Lines stay grouped per thread here, so the blocks of one test are not mixed with lines
        // that other threads wrote in between.
        Map<String, List<String>> mapFromFile = putLogsFromFileIntoMap(fileName);
        Map<String, List<String>> map = new HashMap<>();

        for (Map.Entry<String, List<String>> entry : mapFromFile.entrySet()) {
            List<String> values = entry.getValue();
            String methodName = null;
            List<String> finalValues = new ArrayList<>();
            ArrayList<String> methodPreconditions = new ArrayList<>();
            String value;
            int i = 0;

            // The loop stops one short of the end, so the last line of a thread never starts a
            // block. methodName carries over between iterations within the same thread.
            while (i < values.size() - 1) {
                value = values.get(i);

                // Precondition lines are collected until a "Test method" or "Test result:" line.
                // That stopping line is left in value so the method block below handles it in the
                // same pass.
                if (value.contains("TEST PRECONDITIONS")) {
                    while (true) {
                        if (values.get(i).contains("Test method") || values.get(i).contains("Test result:")) {
                            break;
                        }
                        // Drops everything up to "]" and keeps the leading space. If the line has
                        // no "] ", indexOf gives -1 and the whole line is kept.
                        String s = values.get(i).substring(values.get(i).indexOf("] ") + 1);
                        if (s.trim().equals("TEST PRECONDITIONS")) {
                            s = "<b>" + s + "</b>";
                        }
                        // Repeated precondition lines and separator lines are dropped.
                        if (!methodPreconditions.contains(s) && !s.contains("-------")) {
                            methodPreconditions.add(s);
                        }
                        i++;
                        if (i >= values.size()) {
                            break;
                        }
                        value = values.get(i);
                    }
                }

                if (value.contains("Test method")) {
                    methodName = getMethodName(values.get(i));

                    while (true) {
                        if (value.contains("Test result:")) {
                            break;
                        }
                        // The class and method header lines are skipped. Lines tagged "TR=" lose
                        // their prefix, while other lines are kept verbatim.
                        if (!value.contains("Test class:") && !value.contains("Test method")) {
                            if (values.get(i).contains("TR=")) {
                                String s = value.substring(values.get(i).indexOf("] ") + 1);

                                if (s.contains("TEST STEPS")) {
                                    s = "<b>" + s + "</b>";
                                }
                                finalValues.add(s);
                            } else {
                                finalValues.add(value);
                            }
                        }
                        i++;
                        if (i >= values.size()) {
                            break;
                        }
                        value = values.get(i);
                    }
                }

                if (methodName != null) {

                    // A method that is seen again gets its new preconditions and steps appended
                    // only when it logged steps. A new method takes the precondition list as its
                    // own, which is why a fresh list is created afterwards.
                    if (map.keySet().contains(methodName)) {
                        if (finalValues.size() > 0) {
                            methodPreconditions.addAll(finalValues);
                            map.get(methodName).addAll(methodPreconditions);
                            methodPreconditions = new ArrayList<>();
                        }
                    } else {
                        methodPreconditions.addAll(finalValues);
                        map.put(methodName, methodPreconditions);
                        methodPreconditions = new ArrayList<>();
                    }
                }

                if (finalValues.size() > 0) {
                    finalValues = new ArrayList<>();
                }
                // This skips the "Test result:" line that ended the method block.
                i++;
            }
        }
        return map;
    }

    /**
     * Return a map<threadName, List<String>> from the whole log file
     *
     * @param fileName Log file name
     * @return Map<String, List<String>>
     */
    private static Map<String, List<String>> putLogsFromFileIntoMap(String fileName) {
        Map<String, List<String>> map = new HashMap<>();

        try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {

            String line = br.readLine();
            String threadName = null;

            while (line != null) {

                List<String> values = new ArrayList<>();

                // Lines without "TR=" are filed under the last thread seen. Lines before the first
                // tagged line go under the null key, which HashMap allows.
                if (line.contains("TR=")) {
                    threadName = getThreadName(line);
                }

                values.add(line);

                if (map.keySet().contains(threadName)) {
                    map.get(threadName).addAll(values);
                } else {
                    map.put(threadName, values);
                }

                line = br.readLine();
            }

        } catch (IOException e) {
            // On a read error, the lines read so far are returned.
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Return thread name from log line
     *
     * @param line String representing a log w/ Thread name
     * @return String with the thread name
     */
    private static String getThreadName(String line) {
        // The non-greedy match takes the first bracketed part. For example, "[main] TR=..." gives
        // "main".
        Pattern p = Pattern.compile("\\[.*?\\]");
        Matcher m = p.matcher(line);
        m.find();
        return m.group().subSequence(1, m.group().length() - 1).toString();
    }

    /**
     * Return method name from a String
     *
     * @param line
     * @return
     */
    private static String getMethodName(String line) {
        // The text between "Test method" and "started" includes the surrounding spaces, which the
        // subSequence trims. For example, "Test method login started" gives "login".
        Pattern p = Pattern.compile("(?<=Test method)(.*?)(?=started)");
        Matcher m = p.matcher(line);
        m.find();
        return m.group().subSequence(1, m.group().length() - 1).toString();
    }
}
