/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package com.allania.qautils.randomgenerators;

public class InvalidIntervalException extends Exception{
    public InvalidIntervalException(String msg){
        super(msg);
    }
}
