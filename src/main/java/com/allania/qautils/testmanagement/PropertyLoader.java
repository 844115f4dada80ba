/*
 * Loads a classpath resource, named with ".properties" appended, into one static Properties shared
 * by all callers, and answers lookups from it. A load adds keys to those already held or
 * overwrites them. Keys from earlier loads remain.
 */
package com.allania.qautils.testmanagement;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropertyLoader {

    private static final Logger LOGGER = LogManager.getLogger(PropertyLoader.class);
    private static Properties properties;

    static {
        properties = new Properties();
    }

    public static boolean loadPropertiesFile(String propertiesFile) {
        InputStream inputStream = PropertyLoader.class.getClassLoader().getResourceAsStream(propertiesFile + ".properties");
        if (inputStream != null) {
            try (inputStream) {
                properties.load(inputStream);
            } catch (IOException e) {
                LOGGER.trace("Cannot load properties. Check properties file.");
            }
        } else {
            LOGGER.trace("Input stream was null, maybe you wrote the filename wrong or it does not exist in resources folder");
        }
        // Returns true whenever the resource was found, even if loading it then failed with an
        // IOException that was only logged.
        return inputStream != null;
    }

    public static String getProperty(String propName) {
        return properties.getProperty(propName);
    }
}
