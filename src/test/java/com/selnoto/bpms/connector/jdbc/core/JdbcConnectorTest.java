/*
 * Exercises the JDBC connector core against an in-memory H2 database. setUp creates and fills the
 * emp table before each test, and tearDown drops it afterwards. Most tests follow the connector's
 * own path: ParameterParser rewrites ?name? markers into plain ? placeholders and orders the
 * definitions to match, QueryExecutorImpl runs the rewritten text on the shared connection, and
 * XmlResponseBuilder or SchemaResponseBuilder turns the executor's result into XML. Other tests
 * call the parameter, validation, date-conversion and schema helpers directly, or read an
 * operation document and run its SQL with its parameter definitions.
 */
package com.selnoto.bpms.connector.jdbc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnoto.bpms.connector.jdbc.core.parameter.Parameter;
import com.selnoto.bpms.connector.jdbc.core.parameter.ParameterImpl;
import com.selnoto.bpms.connector.jdbc.core.parameter.ParameterParser;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;
import com.selnoto.bpms.connector.jdbc.core.parameter.ParametersHelper;
import com.selnoto.bpms.connector.jdbc.core.schema.SchemaResponseBuilder;
import com.selnoto.bpms.connector.jdbc.core.types.Types;
import com.selnoto.bpms.connector.jdbc.core.types.Utils;
import com.selnoto.bpms.connector.jdbc.core.validation.Issue;
import com.selnoto.bpms.connector.jdbc.core.validation.ValidationException;
import com.selnoto.bpms.connectors.jdbc.OperationDocument;
import com.selnoto.bpms.connectors.jdbc.OperationType;
import com.selnoto.bpms.connectors.jdbc.ParameterType;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.Statement;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.apache.axiom.om.OMElement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The JDBC connector's jobs (006_bpms with 007_core) against an in-memory H2. */
public class JdbcConnectorTest {
    /**
     * Namespace given to XmlResponseBuilder; the expected responses bind the tns prefix to it.
     */
    private static final String NS = "http://example.org/emp";
    private Connection connection;

    @Before
    public void setUp() throws Exception {
        // A named in-memory H2 database; every statement in a test goes through this one
        // connection.
        connection = DriverManager.getConnection("jdbc:h2:mem:jdbcconnector", "sa", "");
        Statement s = connection.createStatement();
        // The tests depend on these three rows: ids 1 and 3 are active, id 2 has a NULL salary,
        // and only id 3 earns below 1000.
        s.execute("create table emp(id int primary key, name varchar(40), salary decimal(10,2), hired date, active boolean)");
        s.execute("insert into emp values (1, 'Ann', 1200.50, '2020-01-02', true), (2, 'Bob', null, '2021-03-04', false),"
                + " (3, 'Cy', 900, '2019-05-06', true)");
    }

    @After
    public void tearDown() throws Exception {
        // tearDown runs after failed tests too, so dropping here lets the next setUp create the
        // table again.
        connection.createStatement().execute("drop table emp");
        connection.close();
    }

    /**
     * With no arguments this gives an empty definition set, as the parser tests use.
     */
    private static Parameters params(Parameter... p) {
        return new Parameters(p);
    }

    /**
     * Every IN definition made here has the same sizes, scale 2 and index 0. The value may be text
     * or an object such as a Boolean.
     */
    private static Parameter in(String name, int type, Object value) {
        return new ParameterImpl(name, type, Types.INOUT_IN, 10, 10, 2, 0, ParameterMetaData.parameterNullable, value);
    }

    /**
     * The SQL is parsed first, so the executor receives only plain ? placeholders and definitions
     * in marker order. defs may be null when the text has no markers. The executor is returned
     * already run, holding its result for a response builder.
     */
    private QueryExecutorImpl run(String namedSql, Parameters defs) throws Exception {
        ParameterParser parser = new ParameterParser();
        parser.parse(namedSql, defs);
        QueryExecutorImpl executor = new QueryExecutorImpl(connection, parser.getParsedText(), parser.getParsedParameters());
        executor.execute();
        return executor;
    }

    /**
     * The set name ends in ParameterSet, and the root element of the response replaces that suffix
     * with ResultSet; for example, listEmpParameterSet gives tns:listEmpResultSet. maxSize is the
     * character limit that the builder charges the response's texts against.
     */
    private static OMElement xml(QueryExecutor executor, long maxSize) throws Exception {
        XmlResponseBuilder builder = new XmlResponseBuilder(executor, "listEmpParameterSet", NS, maxSize);
        builder.build();
        return builder.getResponse();
    }

    /** A query with a bound parameter, answered as XML rows; SQL NULL as xsi:nil. */
    @Test
    public void queryAnsweredAsXmlRows() throws Exception {
        // The threshold is bound as a DECIMAL from the text "1000". Row 1 (1200.50) matches, row 2
        // matches through its NULL salary, and row 3 (900) is left out.
        String out = xml(run("select id, name, salary from emp where salary > ?min? or salary is null order by id",
                params(in("min", Types.DECIMAL, "1000"))), 100000).toString();
        // Column names come back upper-case as H2 reports them, and the salary keeps the two
        // decimals of the column's scale.
        assertTrue(out, out.startsWith("<tns:listEmpResultSet xmlns:tns=\"" + NS + "\"><tns:rows><tns:row><tns:ID>1</tns:ID>"
                + "<tns:NAME>Ann</tns:NAME><tns:SALARY>1200.50</tns:SALARY></tns:row><tns:row><tns:ID>2</tns:ID><tns:NAME>Bob</tns:NAME>"));
        // The NULL salary of row 2 is written as an element marked xsi:nil, not left out.
        assertTrue(out, out.contains("xsi:nil=\"true\""));
        assertTrue(out, !out.contains("<tns:ID>3</tns:ID>"));
    }

    /** DML with bound parameters answers with its update count. */
    @Test
    public void dmlAnsweredWithUpdateCount() throws Exception {
        // The flag is bound as a BOOLEAN from "false" and the date from xsd text. Rows 1
        // (2020-01-02) and 3 (2019-05-06) were hired before 2020-12-31, so two rows change.
        QueryExecutorImpl executor = run("update emp set active = ?flag? where hired < ?since?",
                params(in("flag", Types.BOOLEAN, "false"), in("since", Types.DATE, "2020-12-31")));
        // For DML the response holds a count element in place of rows.
        assertEquals("<tns:listEmpResultSet xmlns:tns=\"" + NS + "\"><tns:count>2</tns:count></tns:listEmpResultSet>",
                xml(executor, 1000).toString());
    }

    /** base64Binary text bound as a BLOB, and a BLOB answered as base64 text. */
    @Test
    public void blobBoundFromBase64AndAnsweredAsBase64() throws Exception {
        // setUp creates only emp, so this table is made here; the finally block drops it even when
        // an assertion fails.
        connection.createStatement().execute("create table doc(id int, body blob)");
        try {
            // The base64 text is decoded to bytes when bound. The select below encodes the stored
            // bytes again, so matching the same text checks both directions.
            run("insert into doc values (?id?, ?body?)", params(in("id", Types.DECIMAL, "7"), in("body", Types.BASE64_BINARY, "AQID/w==")));
            assertTrue(xml(run("select body from doc", null), 1000).toString().contains("<tns:BODY>AQID/w==</tns:BODY>"));
        } finally {
            connection.createStatement().execute("drop table doc");
        }
    }

    /** The xsd texts of dates and times: time zone, fractions of a second, era. */
    @Test
    public void datesAndTimesToAndFromXsdText() throws Exception {
        // The java.sql values are converted in the JVM's default zone, so the zone is pinned here
        // and restored in finally for the other tests.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"));
        try {
            java.sql.Timestamp ts = java.sql.Timestamp.valueOf("2021-06-01 10:20:30.250");
            // In June Berlin is at UTC+2, so 10:20:30.250 local time is written as 08:20:30.250Z,
            // with the milliseconds kept.
            assertEquals("2021-06-01T08:20:30.250Z", Utils.convertToString(ts));
            assertEquals(ts, Utils.convertToTimestamp(Utils.convertToString(ts)));
            // A single fraction digit counts as tenths: ".5" adds 500 milliseconds, not 5.
            assertEquals(Utils.convertToTime("10:20:30").getTime() + 500, Utils.convertToTime("10:20:30.5").getTime());
            assertEquals(Utils.convertToTime("10:20:30").getTime() + 123, Utils.convertToTime("10:20:30.123").getTime());
            // A year before the common era is read with its minus sign and written back with the
            // same sign and four digits.
            assertEquals("-0044-03-15", Utils.convertToString(Utils.convertToDate("-0044-03-15")));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** A time with one fraction digit and a Z is read; writing a BC date leaves the caller's date as it was. */
    @Test
    public void zuluTimeWithOneFractionDigitAndBcDateKept() throws Exception {
        // No default zone is set here, so the trailing Z must give the same milliseconds as the
        // zoneless text in whatever zone the JVM runs.
        assertEquals(Utils.convertToTime("10:20:30.5").getTime(), Utils.convertToTime("10:20:30.5Z").getTime());
        java.sql.Date bc = Utils.convertToDate("-0044-03-15");
        // The milliseconds are taken before formatting and compared after, so any change
        // convertToString makes to the Date it is given would show.
        long time = bc.getTime();
        Utils.convertToString(bc);
        assertEquals(time, bc.getTime());
    }

    /** The response's texts are charged against the size limit. */
    @Test
    public void responseOverTheLimitIsRefused() throws Exception {
        try {
            // The three names are 3, 3 and 2 characters long, so the second row already brings the
            // charged total to 6, over the limit of 5.
            xml(run("select name from emp", null), 5);
            fail();
        } catch (RuntimeException e) {
            // The limit is only known to surface as a RuntimeException; its message names the
            // limit.
            assertEquals("The response is larger than the limit of 5 characters.", e.getMessage());
        }
    }

    /** A BIGINT value and the base64 text of a BLOB are charged against the size limit too. */
    @Test
    public void bigintAndBlobChargedAgainstTheLimit() throws Exception {
        // The count "3" is one character; the BLOB's four bytes are "AQID/w==", eight characters.
        String[][] cases = {{"select count(*) from emp", "0"}, {"select cast(X'010203ff' as blob) from emp where id = 1", "7"}};
        // Each limit is one below the length of the case's text. The count "3" fails at 0, and the
        // BLOB's 8 base64 characters fail at 7, which shows that the encoded length is charged
        // rather than the four bytes.
        for (String[] c : cases) {
            try {
                xml(run(c[0], null), Long.parseLong(c[1]));
                fail(c[0]);
            } catch (RuntimeException e) {
                assertEquals("The response is larger than the limit of " + c[1] + " characters.", e.getMessage());
            }
        }
    }

    /** ?name? markers become ?, in text order, case-insensitive, not inside strings or comments. */
    @Test
    public void namedParametersRewritten() throws Exception {
        ParameterParser parser = new ParameterParser();
        Parameter a = in("a", Types.STRING, "x"), b = in("b", Types.STRING, "y");
        // '?a?' sits in a string literal and ?b? in a line comment, so both stay. The newline ends
        // that comment, so ?B? is a marker, matched to b regardless of case. ?c? inside the block
        // comment is left alone, with no error even though c is undefined.
        parser.parse("select '?a?' from t -- ?b?\n where x = ?B? and y = ?a? /* ?c? */", params(a, b));
        assertEquals("select '?a?' from t -- ?b?\n where x = ? and y = ? /* ?c? */", parser.getParsedText());
        // The parsed definitions follow the order of the markers (b, then a), not the order they
        // were defined in.
        assertEquals(b, parser.getParsedParameters().getParameters()[0]);
        assertEquals(a, parser.getParsedParameters().getParameters()[1]);
    }

    /** A text that ends inside a comment's closing token is parsed to its end. */
    @Test(timeout = 10000)
    public void textEndingInACommentTokenParsed() throws Exception {
        ParameterParser parser = new ParameterParser();
        // The text stops after the "*" of a closing token that never completes. The timeout turns
        // a parse that never reaches the end into a failure instead of a hang.
        parser.parse("select 1 /* x *", params());
        assertEquals("select 1 /* x *", parser.getParsedText());
    }

    /** An undefined parameter is refused with an issue that points at it. */
    @Test
    public void undefinedParameterRefusedWithItsIssue() {
        try {
            new ParameterParser().parse("select *\nfrom emp where id = ?nope?", params(in("id", Types.DECIMAL, "1")));
            fail();
        } catch (ValidationException e) {
            Issue issue = e.getIssues().iterator().next();
            assertEquals("Parameter nope is not defined.", issue.getMessage());
            assertEquals(Issue.IMPORTANCE_ERROR, issue.getImportance());
            assertEquals(2, issue.getLine());
            assertEquals(6, issue.getLength());
        }
    }

    /** The validator reports definitions the SQL does not use and markers nothing defines. */
    @Test
    public void validatorReportsUnusedAndUndefinedParameters() {
        try {
            // The definition id is used and is not reported. Unused definitions are reported
            // before undefined markers, and each issue's message ends with a newline in the
            // exception's message.
            new com.selnoto.bpms.connector.jdbc.core.validation.Validator().validate("select * from emp where id = ?id? and x = ?nope?",
                    params(in("id", Types.DECIMAL, "1"), in("unused", Types.STRING, "a")));
            fail();
        } catch (ValidationException e) {
            assertEquals("Parameter unused is defined but not used in the SQL text.\nParameter nope is not defined.\n", e.getMessage());
        }
    }

    /** Definitions are checked: duplicate and invalid names are errors, unparsable values warnings. */
    @Test
    public void badParameterDefinitionsRefused() {
        try {
            // All the definitions are checked together, and errors and warnings are gathered into
            // one exception. The repeated n is reported once, before the issues found in each
            // definition.
            params(in("n", Types.DECIMAL, "ten"), in("1x", Types.STRING, "a"), in("b", Types.BOOLEAN, "yes"),
                    in("n", Types.STRING, "a")).validate();
            fail();
        } catch (ValidationException e) {
            StringBuilder issues = new StringBuilder();
            for (Issue issue : e.getIssues()) {
                issues.append(issue.getImportance()).append(' ').append(issue.getMessage()).append('\n');
            }
            // Importances print as e for errors and w for warnings. 1x fails because an XML NCName
            // may not start with a digit.
            assertEquals("e Parameter n is defined more than once.\nw Value ten of parameter n is not a number.\n"
                    + "e Parameter name 1x is not a valid NCName.\nw Value yes of parameter b is not a boolean.\n", issues.toString());
        }
    }

    /** A boolean parameter whose value is a Boolean, not its text, passes validation. */
    @Test
    public void booleanObjectValuePassesValidation() throws Exception {
        // No assertion is needed: validate must not throw for a Boolean object in place of boolean
        // text.
        params(in("b", Types.BOOLEAN, Boolean.TRUE)).validate();
    }

    /** The XSD of the response validates the XML data of the same query. */
    @Test
    public void responseSchemaValidatesTheResponseData() throws Exception {
        // The condition leaves out row 2 and its NULL salary, so the data checked holds only
        // non-null values.
        String sql = "select id, name, salary, hired, active from emp where salary is not null order by id";
        // The schema comes from one executor and the XML data from a second run of the same query.
        SchemaResponseBuilder schemaBuilder = new SchemaResponseBuilder(run(sql, null), "listEmpParameterSet",
                new com.selnoto.bpms.connector.jdbc.core.xml.Schema());
        schemaBuilder.build();
        // getResponse holds only the element declarations. They are wrapped in a schema whose
        // targetNamespace is NS and whose elements are qualified, matching the tns-prefixed data.
        String xsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + NS + "\" targetNamespace=\""
                + NS + "\" elementFormDefault=\"qualified\">" + schemaBuilder.getResponse() + "</xsd:schema>";
        String data = xml(run(sql, null), 100000).toString();
        // A mismatch between the data and the schema throws a SAXException, which fails the test.
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(new StringReader(xsd)))
                .newValidator().validate(new StreamSource(new StringReader(data)));
    }

    /** The SQL text fixed in the schema reads back unchanged, "&" and entity-like text too. */
    @Test
    public void sqlTextWithAnAmpersandFixedInTheSchema() throws Exception {
        // The text has a bare "&", the entity-like "&lt;", and double quotes around "<x>". For the
        // fixed attribute to read back exactly, each of these must be escaped once and only once.
        String sql = "select name from emp where name = 'A&B' or name = '&lt;' or name = \"<x>\"";
        com.selnoto.bpms.connector.jdbc.core.schema.SchemaBuilder builder = new com.selnoto.bpms.connector.jdbc.core.schema.SchemaBuilder();
        builder.addSqlDefinition(sql, null, null, new com.selnoto.bpms.connector.jdbc.core.xml.Schema());
        // The fragment is wrapped in a root that declares the xsd prefix so it parses. The default
        // factory is not namespace-aware, so "xsd:element" is matched as a literal tag name.
        org.w3c.dom.NodeList elements = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                new org.xml.sax.InputSource(new StringReader("<r xmlns:xsd=\"" + XMLConstants.W3C_XML_SCHEMA_NS_URI + "\">"
                        + builder.getStringBuffer() + "</r>"))).getElementsByTagName("xsd:element");
        // The second xsd:element carries the SQL text as its fixed value.
        assertEquals(sql, ((org.w3c.dom.Element) elements.item(1)).getAttribute("fixed"));
    }

    /** Definitions and values written to XML and read back. */
    @Test
    public void parametersRoundTripThroughXml() {
        // The second definition is an OUT parameter with scale 2, index 1 and no value.
        Parameters p = params(in("name", Types.STRING, "Ann"), new ParameterImpl("total", Types.DECIMAL, Types.INOUT_OUT,
                12, 12, 2, 1, ParameterMetaData.parameterNullable, null));
        // The definitions go through bytes and back, so only what the XML form keeps survives:
        // here name, type, value, direction and scale.
        byte[] xml = ParametersHelper.parametersToOutputStream(p).toByteArray();
        Parameters back = ParametersHelper.loadParameters(new ByteArrayInputStream(xml), true);
        assertEquals(2, back.getParameters().length);
        assertEquals("name", back.getParameters()[0].getName());
        assertEquals(Types.STRING, back.getParameters()[0].getType());
        assertEquals("Ann", back.getParameters()[0].getValue());
        assertEquals(Types.INOUT_OUT, back.getParameters()[1].getInOut());
        assertEquals(2, back.getParameters()[1].getScale());
    }

    /** Definitions derived from a statement's metadata, and copied. */
    @Test
    public void parametersDerivedAndCopied() throws Exception {
        // The statement is only prepared, never run; H2's metadata reports a varchar and then a
        // decimal parameter.
        ParameterMetaData md = connection.prepareStatement("select * from emp where name = ? and salary > ?").getParameterMetaData();
        Parameters derived = ParametersHelper.newParameters(md);
        // Names are generated from the 1-based position, so the first parameter is Parameter1.
        assertEquals("Parameter1", derived.getParameters()[0].getName());
        assertEquals(Types.STRING, derived.getParameters()[0].getType());
        assertEquals(Types.DECIMAL, derived.getParameters()[1].getType());
        // The copy equals the original by value, but renaming its first definition leaves the
        // original's name unchanged, so the definitions are not shared.
        Parameters copy = ParametersHelper.deepCopy(derived);
        assertEquals(derived, copy);
        copy.getParameters()[0].setName("other");
        assertEquals("Parameter1", derived.getParameters()[0].getName());
    }

    /** An operation document read, its parameter definitions used, and written again. */
    @Test
    public void operationDocumentReadAndWritten() throws Exception {
        String ns = "http://bpms.selnoto.com/connectors/jdbc/";
        // The operation name is a prefixed QName, and the SQL already uses plain ? placeholders.
        // The one input definition gives id the value 3, and the filter asks for 5 rows.
        OperationDocument doc = OperationDocument.Factory.parse("<j:operation xmlns:j=\"" + ns + "\" name=\"j:listEmp\""
                + " sqlStatement=\"select * from emp where id = ?\" event=\"true\"><j:input name=\"in\"><j:parameter><j:name>id</j:name>"
                + "<j:type>20</j:type><j:mode>1</j:mode><j:index>0</j:index><j:precision>10</j:precision><j:scale>0</j:scale>"
                + "<j:value>3</j:value></j:parameter></j:input><j:filter type=\"new\" rowsToFetch=\"5\" duration=\"PT1M\">"
                + "<j:cronExpression>0 * * * * ?</j:cronExpression></j:filter></j:operation>");
        // Checks the document against its XmlBeans schema.
        assertTrue(doc.validate());
        OperationType op = doc.getOperation();
        // The prefix is dropped and only the local part is compared.
        assertEquals("listEmp", op.getName().getLocalPart());
        assertEquals(5, op.getFilter().getRowsToFetch());
        ParameterType[] defs = op.getInput().getParameterArray();
        ParameterMetaData md = connection.prepareStatement(op.getSqlStatement()).getParameterMetaData();
        // The statement's metadata is combined with the document's definitions, so the value 3
        // from the document is bound.
        Parameters p = ParametersHelper.newParameters(md, true, defs);
        // The SQL needs no parsing, so an anonymous subclass runs execute() from its instance
        // initializer. The row with id 3 is expected in the response.
        OMElement out = xml(new QueryExecutorImpl(connection, op.getSqlStatement(), p) {{ execute(); }}, 1000);
        assertTrue(out.toString(), out.toString().contains("<tns:NAME>Cy</tns:NAME>"));
        // Changing the SQL and removing the filter, then writing the document with xmlText and
        // parsing it again, shows the change is kept in the document.
        op.setSqlStatement("delete from emp");
        op.unsetFilter();
        assertTrue(OperationDocument.Factory.parse(doc.xmlText()).getOperation().getSqlStatement().equals("delete from emp"));
    }
}
