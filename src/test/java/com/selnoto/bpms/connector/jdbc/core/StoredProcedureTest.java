/*
 * Calls a PostgreSQL function with one IN, one INOUT and two OUT parameters through
 * QueryExecutorImpl. The test checks the values written back into the Parameters and the XML
 * response built from them. setUp creates or replaces the function on a connection whose settings
 * come from system properties, falling back to defaults, and tearDown drops it.
 */
package com.selnoto.bpms.connector.jdbc.core;

import static org.junit.Assert.assertEquals;

import com.selnoto.bpms.connector.jdbc.core.parameter.Parameter;
import com.selnoto.bpms.connector.jdbc.core.parameter.ParameterImpl;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;
import com.selnoto.bpms.connector.jdbc.core.types.Types;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A stored procedure with IN, INOUT and OUT parameters, on the PostgreSQL that .ci/postgres.sh
 * installs and starts. Settings: jdbc.pg.url, jdbc.pg.user, jdbc.pg.password.
 */
public class StoredProcedureTest {
    private Connection connection;

    @Before
    public void setUp() throws Exception {
        connection = DriverManager.getConnection(
                System.getProperty("jdbc.pg.url", "jdbc:postgresql://localhost:5432/bpms_jdbc"),
                System.getProperty("jdbc.pg.user", "bpms_jdbc"), System.getProperty("jdbc.pg.password", "bpms_jdbc"));
        // The function doubles amount and sets note but never assigns since, so since comes back
        // NULL.
        connection.createStatement().execute("create or replace function bpms_jdbc_raise(who text, inout amount float8,"
                + " out note text, out since date) as $$ begin amount := amount * 2; note := who || ' raised'; end $$ language plpgsql");
    }

    @After
    public void tearDown() throws Exception {
        connection.createStatement().execute("drop function bpms_jdbc_raise");
        connection.close();
    }

    /**
     * The sizes are all zero; index gives the parameter's position in the call.
     */
    private static Parameter param(String name, int type, int inOut, int index, Object value) {
        return new ParameterImpl(name, type, inOut, 0, 0, 0, index, ParameterMetaData.parameterNullable, value);
    }

    /** An OUT date left NULL by the procedure comes back as null. */
    @Test
    public void procedureAnswersItsOutAndInoutParameters() throws Exception {
        // since is given "2000-01-01" as its value, yet it is an OUT parameter, so execute
        // overwrites it with the procedure's NULL. The amount of 100.5 comes back doubled as
        // 201.0.
        Parameters parameters = new Parameters(new Parameter[] {param("who", Types.STRING, Types.INOUT_IN, 0, "Ann"),
                param("amount", Types.DOUBLE, Types.INOUT_INOUT, 1, "100.5"), param("note", Types.STRING, Types.INOUT_OUT, 2, null),
                param("since", Types.DATE, Types.INOUT_OUT, 3, "2000-01-01")});
        QueryExecutorImpl executor = new QueryExecutorImpl(connection, new StoredProcedure("{call bpms_jdbc_raise(?, ?, ?, ?)}"),
                parameters);
        executor.execute();
        assertEquals(null, parameters.getParameters()[3].getValue());
        XmlResponseBuilder builder = new XmlResponseBuilder(executor, "raiseParameterSet", "http://example.org/emp", 1000);
        builder.build();
        // Only the INOUT and OUT parameters appear, in index order. The NULL since is written as
        // an empty element without xsi:nil.
        assertEquals("<tns:raiseResultSet xmlns:tns=\"http://example.org/emp\"><tns:parameters><tns:amount>201.0</tns:amount>"
                + "<tns:note>Ann raised</tns:note><tns:since /></tns:parameters></tns:raiseResultSet>", builder.getResponse().toString());
    }
}
