/*
 * Maps six theme constants to string values returned by getValue; a value need not echo its
 * constant's name.
 */
package com.allania.qautils.enumerations;

public enum Themes {
    GLOOMY_IOANA("gloomy-Mira"),
    BLOODY_PAUL("bloody-Tom"),
    ALLANIA("allania"),
    BLU("blu"),
    BORA_BORA("bora-bora"),
    FLORANGE("florange");

    private String value;
    Themes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
