/*
 * Holds a web element's name along with its on-page location and size, the inputs
 * createElementImage uses to crop that element's region.
 */
package com.allania.qautils.images;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class WebElementImageInfo {
    private String webElementName;
    private Point location;
    private Dimension size;
}
