package com.allania.qautils.reflectionutils;

import com.allania.qautils.annotations.TestInfo;

import java.lang.reflect.Method;

public class MethodInfoProvider {


    /**
     * Method that returns expected result from a test defined with TestInfo annotation
     *
     * @param className Class name of the test
     * @param methodName Method name of the test
     * @param printMissing Print: not available or empty string in case the annotation is missing
     *
     * @return String of expectedResult of the test case
     */
    public static String getTestMethodExpectedResult(String className, String methodName, boolean printMissing) {
        Class[] classes = null;
        Method method = null;
        try {
            // Overloads are not told apart: the parameter types of the last declared method with
            // this name are used.
            for (Method m : Class.forName(className).getDeclaredMethods()) {
                if (m.getName().equals(methodName)) {
                    classes = new Class[m.getParameters().length];
                    for (int i = 0; i < m.getParameters().length; i++) {
                        classes[i] = m.getParameters()[i].getType();
                    }
                }
            }
            // If no method matched, classes stays null, and getDeclaredMethod treats that as an
            // empty parameter list.
            method = Class.forName(className).getDeclaredMethod(methodName, classes);
        } catch (ClassNotFoundException | NoSuchMethodException e){
            e.printStackTrace();
        }

        TestInfo testInfo = method == null ? null : method.getAnnotation(TestInfo.class);
        if (testInfo != null) {
            return testInfo.expectedResult();
        } else if (printMissing){
            return "not available";
        } else {
            return "";
        }
    }


    /**
     * Starts at index 1 to skip getStackTrace's own frame and returns the first frame whose class
     * name contains "test" in any case. Otherwise it falls back to index 2, the direct caller of
     * this method.
     */
    public static StackTraceElement getCallerTestClass() {
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        for (int i=1; i<stElements.length; i++) {
            StackTraceElement ste = stElements[i];
            String className = ste.getClassName().toLowerCase();
            // Only the part from the last dot on is checked, so a package name containing "test"
            // does not count.
            className = className.substring(className.lastIndexOf(".", className.length()));
            if (className.contains("test")) {
                return ste;
            }
        }
        return stElements[2];
    }


}
