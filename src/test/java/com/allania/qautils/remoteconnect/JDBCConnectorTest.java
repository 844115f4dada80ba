/*
 * Runs JDBCConnector against local PostgreSQL and MySQL servers that have a database named test,
 * once per data-provider row. It fills a temporary table and checks executeQuery's row order,
 * value types, null values and empty result. It then wraps the connection in a proxy to check that
 * every statement the connector opens is closed. A second test checks that failed connections give
 * null.
 */
package com.allania.qautils.remoteconnect;

import com.allania.qautils.enumerations.DBMSType;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

public class JDBCConnectorTest {

    @DataProvider
    public Object[][] databases() {
        // Each row gives the DBMS type, port, user and an empty password.
        return new Object[][]{
                {DBMSType.POSTGRES, "5432", "postgres", ""},
                {DBMSType.MYSQL, "3306", "root", ""}};
    }

    @Test(dataProvider = "databases")
    public void executeQueryReadsRowsInOrder(DBMSType dbms, String port, String user, String password) throws Exception {
        // Closing the connection at the end of the try block also drops the temporary table.
        try (Connection connection = JDBCConnector.getConnection(dbms, "localhost", port, "test", user, password)) {
            // TEMPORARY keeps the table private to this connection, so runs on the same database
            // do not clash.
            connection.createStatement().execute("CREATE TEMPORARY TABLE qa_items (id INT, name VARCHAR(20))");
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO qa_items VALUES (?, ?)")) {
                // The null middle name checks that SQL NULL comes back as Java null.
                String[] names = {"alpha", null, "gamma"};
                for (int i = 0; i < names.length; i++) {
                    insert.setInt(1, i + 1);
                    insert.setString(2, names[i]);
                    insert.executeUpdate();
                }
            }

            // DESC order checks that the rows come back in result-set order, not insert order.
            List<Object[]> rows = JDBCConnector.executeQuery(connection, "SELECT id, name FROM qa_items ORDER BY id DESC");
            assertEquals(rows.size(), 3);
            // assertEquals compares the arrays element by element. The INT column must come back
            // as Integer 3.
            assertEquals(rows.get(0), new Object[]{3, "gamma"});
            assertEquals(rows.get(1), new Object[]{2, null});
            assertEquals(rows.get(2), new Object[]{1, "alpha"});
            // No rows gives an empty list, not null.
            assertTrue(JDBCConnector.executeQuery(connection, "SELECT id FROM qa_items WHERE id > 3").isEmpty());

            // Every statement it opens is closed again, also when the query fails.
            List<Statement> statements = new ArrayList<>();
            // The proxy forwards every call to the real connection and records each Statement it
            // returns, prepared statements included.
            Connection watched = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Connection.class},
                    (proxy, method, args) -> {
                        Object made = method.invoke(connection, args);
                        if (made instanceof Statement) {
                            statements.add((Statement) made);
                        }
                        return made;
                    });
            JDBCConnector.executeQuery(watched, "SELECT id FROM qa_items");
            // The unknown column makes the query fail, and the SQLException must reach the caller.
            expectThrows(SQLException.class, () -> JDBCConnector.executeQuery(watched, "SELECT nothing FROM qa_items"));
            // Exactly one statement per executeQuery call, and both must be closed, including the
            // one from the failed query.
            assertEquals(statements.size(), 2);
            for (Statement statement : statements) {
                assertTrue(statement.isClosed());
            }
        }
    }

    @Test
    public void failedConnectionGivesNull() {
        // An unknown database name must give null.
        assertNull(JDBCConnector.getConnection(DBMSType.POSTGRES, "localhost", "5432", "no_such_db", "postgres", ""));
        // A wrong password must also give null rather than throw.
        assertNull(JDBCConnector.getConnection(DBMSType.MYSQL, "localhost", "3306", "test", "root", "wrong-password"));
    }
}
