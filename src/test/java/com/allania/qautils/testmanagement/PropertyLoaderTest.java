/*
 * Loads a properties file by its classpath name without an extension, reads one key, and checks
 * that a missing file returns false instead of throwing.
 */
package com.allania.qautils.testmanagement;

import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

public class PropertyLoaderTest {

    @Test
    public void loadsPropertiesFromTheClasspath() {
        assertTrue(PropertyLoader.loadPropertiesFile("tc-config"));
        assertEquals(PropertyLoader.getProperty("project.name"), "Checkout");
        assertFalse(PropertyLoader.loadPropertiesFile("no-such-config"));
    }
}
