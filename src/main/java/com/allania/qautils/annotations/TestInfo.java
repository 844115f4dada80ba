/*
 * Runtime-retained annotation for methods, carrying one expected-result string that defaults to
 * empty.
 */
package com.allania.qautils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for marking test cases.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TestInfo {

    String expectedResult() default "";

}
