/*
 * Enumerates four database systems, each paired with a lowercase identifier string that getValue
 * returns.
 */
package com.allania.qautils.enumerations;

public enum DBMSType {
    POSTGRES("postgresql"),
    MYSQL("mysql"),
    SQL_SERVER("sqlserver"),
    ORACLE("oracle");

    private String value;

    DBMSType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
