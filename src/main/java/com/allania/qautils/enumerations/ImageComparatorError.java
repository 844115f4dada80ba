/*
 * Lists three constants naming the ways an image comparison can fail.
 */
package com.allania.qautils.enumerations;

public enum ImageComparatorError {
    EXPECTED_IMAGE_NOT_FOUND,
    ACTUAL_NOT_AS_EXPECTED,
    NOT_EXPECTED_IMAGE_RESOLUTION
}
