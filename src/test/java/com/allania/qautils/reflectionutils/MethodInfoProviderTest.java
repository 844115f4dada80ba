/*
 * Checks that MethodInfoProvider reads the expected result from @TestInfo by class name and method
 * name. It also checks what the boolean flag returns for a method without the annotation.
 */
package com.allania.qautils.reflectionutils;

import com.allania.qautils.annotations.TestInfo;

import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;

public class MethodInfoProviderTest {

    /**
     * The lookup passes no parameter types, and this method's String parameter shows that the
     * method is still found by name.
     */
    @TestInfo(expectedResult = "The user is logged in")
    public void annotated(String user) {
    }

    public void plain() {
    }

    @Test
    public void expectedResultComesFromTestInfo() {
        String name = MethodInfoProviderTest.class.getName();
        assertEquals(MethodInfoProvider.getTestMethodExpectedResult(name, "annotated", false), "The user is logged in");
        // Without @TestInfo, the flag chooses between "not available" (true) and an empty string
        // (false).
        assertEquals(MethodInfoProvider.getTestMethodExpectedResult(name, "plain", true), "not available");
        assertEquals(MethodInfoProvider.getTestMethodExpectedResult(name, "plain", false), "");
    }
}
