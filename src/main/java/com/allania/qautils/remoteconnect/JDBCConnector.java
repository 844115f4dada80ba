package com.allania.qautils.remoteconnect;

import com.allania.qautils.enumerations.DBMSType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers that open JDBC connections and read query results into memory; the class keeps no
 * state.
 */
public class JDBCConnector {

    private static final Logger LOGGER = LogManager.getLogger(JDBCConnector.class);

    /**
     * Returns a DB connection according to the specified DBMSType
     *
     * @param dbms Database Management System
     * @param serverName
     * @param portNumber
     * @param dbName Database name
     * @param userName Username for DB connection
     * @param password Password for DB connection
     * @return the connection, or null if it could not be opened
     */
    public static Connection getConnection(DBMSType dbms, String serverName, String portNumber, String dbName, String userName, String password) {
        Connection conn = null;
        // Credentials go in as the "user" and "password" properties that DriverManager passes to
        // the driver.
        Properties connectionProps = new Properties();
        connectionProps.put("user", userName);
        connectionProps.put("password", password);

        // Each case loads its driver class by name before asking DriverManager for a connection. A
        // missing driver or an SQLException is only printed, so the method then returns null.
        // Callers must check for null instead of catching. A null dbms throws NullPointerException
        // at the switch.
        switch (dbms) {
            case POSTGRES:
                try {
                    Class.forName("org.postgresql.Driver");
                    // URL shape is "jdbc:" + dbms.getValue() + "://" + server + ":" + port + "/" +
                    // db, except for Oracle's thin URL "jdbc:oracle:thin:@//" + server + ... For
                    // example, server "db1", port "5432" and db "qa" end in "//db1:5432/qa".
                    conn = DriverManager.getConnection("jdbc:" + dbms.getValue() + "://"
                            + serverName + ":" + portNumber + "/" + dbName, connectionProps);
                } catch (ClassNotFoundException e) {
                    LOGGER.info("Where is your Postgres driver?");
                    e.printStackTrace();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                break;
            case ORACLE:
                try {
                    Class.forName("oracle.jdbc.driver.OracleDriver");
                    conn = DriverManager.getConnection("jdbc:" + dbms.getValue() + ":thin:@//"
                            + serverName + ":" + portNumber + "/" + dbName, connectionProps);
                } catch (ClassNotFoundException e) {
                    LOGGER.info("Where is your Oracle driver?");
                    e.printStackTrace();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                break;
            case SQL_SERVER:
                try {
                    Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
                    // SQL Server takes the database as a ";databaseName=" property rather than a
                    // "/" path segment, e.g. "://db1:1433;databaseName=qa".
                    conn = DriverManager.getConnection("jdbc:" + dbms.getValue() + "://"
                            + serverName + ":" + portNumber + ";databaseName=" + dbName, connectionProps);
                } catch (ClassNotFoundException e) {
                    LOGGER.info("Where is your Microsoft SQL driver?");
                    e.printStackTrace();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                break;
            case MYSQL:
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                    conn = DriverManager.getConnection("jdbc:" + dbms.getValue() + "://"
                            + serverName + ":" + portNumber + "/" + dbName, connectionProps);
                } catch (ClassNotFoundException e) {
                    LOGGER.info("Where is your Mysql driver?");
                    e.printStackTrace();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                break;
            // Unknown types open nothing and the method returns null.
            default:
                LOGGER.trace("We have never heard of such madness! No connection for you!");
        }
        LOGGER.trace("Connected to database");
        return conn;
    }

    /**
     * Executes SQL Query and returns the query result as List of Object
     * arrays where each Object array represents a row in the result set
     *
     * @param connection DB connection
     * @param query SQl query
     * @return List of Object[] where each Object[] represents a row in the result set
     * @throws SQLException
     */
    public static List<Object[]> executeQuery(Connection connection, String query) throws SQLException {
        // An empty result gives an empty list, never null. The statement and its result set are
        // closed before returning, also when the query fails.
        List<Object[]> queryResult = new ArrayList<>();
        try (Statement stmt = connection.createStatement(); ResultSet resultSet = stmt.executeQuery(query)) {
            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            int columnCount = resultSetMetaData.getColumnCount();
            while (resultSet.next()) {
                // JDBC columns are 1-based, so column i is stored at index i - 1. An SQL NULL
                // becomes a null entry in the row array.
                Object[] rowValues = new Object[columnCount];
                for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
                    rowValues[i - 1] = resultSet.getObject(i);
                }
                queryResult.add(rowValues);
            }
        }
        return queryResult;
    }
}
