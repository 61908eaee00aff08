package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.ctc.wstx.stax.WstxInputFactory;
import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.types.Types;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMOutputFormat;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.log4j.Logger;

/**
 * 
 * Parameters helper to work with query.
 * 
 */
public class ParametersHelper {

	/**
	 * Marker object to write debug info.
	 */
	private static final Logger LOG = org.apache.log4j.Logger
			.getLogger(ParametersHelper.class);

	/**
	 * Element of values format.
	 */
	private static final QName VALUE_ELEMENT = new QName(
			"values");

	/**
	 * Element of definition format.
	 */
	private static final QName DEFINITION_ELEMENT = new QName(
			"definition");

	/**
	 * Get a parameters count in the given statement.
	 * 
	 * @param query
	 *            string to search for parameters
	 * @return parameters count in the given statement.
	 */
	public static int getParametersCount(String query) {
		// Counts '?' outside string constants, comments and double-quoted identifiers, using one
		// pass with flags and a look-back of one char. Unlike ParameterParser, every '?' counts,
		// so "?x?" gives 2.
		int count = 0;
		boolean stringConstant = false;
		boolean comment = false;
		boolean mlComment = false;
		boolean identifier = false;
		int len = query.length();

		for (int i = 0; i < len; i++) {
			char ch = query.charAt(i);

			switch (ch) {
			case '\n':
			case '\r':
				if (!stringConstant) {
					// only reset comment if not in string const -
					// string constants stretch across lines
					comment = false;
				}
				break;

			case '*':
				// first, check for beginning of multi-line comment
				if (!stringConstant && !comment && i != 0
						&& query.charAt(i - 1) == '/') {
					mlComment = true;
				}
				break;

			case '"':
				if (!stringConstant && !comment && !mlComment) {
					// Each unquoted, uncommented '"' flips the identifier state.
					identifier = !identifier;
				}
				break;

			case '#':
				if (!stringConstant) {
					comment = true;
				}
				break;

			case '\'':
				// check for string start;
				// ignore quotes that are commented
				if (!comment && !mlComment) {
					// A doubled quote flips twice. Example: 'it''s' ends with stringConstant
					// false, as it should.
					stringConstant = !stringConstant;
				}
				break;

			case '-':
				// check for beginning of line comment
				if (!stringConstant && i != 0 && query.charAt(i - 1) == '-') {
					comment = true;
				}
				break;

			case '/':
				// check for end of multi-line comment
				if (!stringConstant && !comment && i != 0
						&& query.charAt(i - 1) == '*') {
					mlComment = false;
				}
				break;

			case '?':
				// Example: "select ? from t where a = '?' -- ?" gives 1.
				if (!stringConstant && !comment && !mlComment && !identifier) {
					count++;
				}
				break;
			default:
				break;
			}
		}
		return count;
	}

	/**
	 * Get parameters object with given length.
	 * 
	 * @param parametersCount
	 *            size of parameter object.
	 * @param defaultValues
	 *            if true then parameter names will be filed as "Parameter" <i>+
	 *            number of parameter</i>.
	 * @return parameters object with given size.
	 */
	public static Parameters newParameters(int parametersCount,
			boolean defaultValues) {
		Parameters parameters = new Parameters(parametersCount, defaultValues);
		return parameters;
	}

	/**
	 * Get array of JDBC values types.
	 * 
	 * @return array of jdbc values types.
	 */
	public static int[] getSQLTypes() {
		// A new array on each call, so callers may change it freely.
		int[] types = { java.sql.Types.BIT, java.sql.Types.TINYINT,
				java.sql.Types.SMALLINT, java.sql.Types.INTEGER,
				java.sql.Types.BIGINT, java.sql.Types.FLOAT,
				java.sql.Types.REAL, java.sql.Types.DOUBLE,
				java.sql.Types.NUMERIC, java.sql.Types.DECIMAL,
				java.sql.Types.CHAR, java.sql.Types.VARCHAR,
				java.sql.Types.LONGVARCHAR, java.sql.Types.CLOB,
				java.sql.Types.DATE, java.sql.Types.TIME,
				java.sql.Types.TIMESTAMP, java.sql.Types.BINARY,
				java.sql.Types.VARBINARY, java.sql.Types.LONGVARBINARY,
				java.sql.Types.BLOB, java.sql.Types.NULL,
				java.sql.Types.OTHER, java.sql.Types.JAVA_OBJECT,
				java.sql.Types.DISTINCT, java.sql.Types.STRUCT,
				java.sql.Types.ARRAY, java.sql.Types.REF,
				java.sql.Types.DATALINK };
		return types;
	}

	/**
	 * Bind input parameters to the given statement.
	 * 
	 * @param statement
	 *            {@link java.sql.PreparedStatement} instance.
	 * @param parameters
	 *            parameters to be binded.
	 * @throws SQLException
	 *             if binding failed.
	 */
	public static void bindParameters(PreparedStatement statement,
			Parameters parameters) throws SQLException {
		// parameters and its array must be non-null.
		Parameter[] params = parameters.getParameters();
		BindInputHandler handler = new BindInputHandler(statement);

		for (int i = 0; i < params.length; i++) {
			LOG.debug("Bind parameter index=" + i + " name="
					+ params[i].getName() + " value="
					+ params[i].getValue());

			if (Types.isInput(params[i].getInOut())) {
				// The index is the position in the full array, so non-input parameters still use
				// up their position.
				handler.setIndex(i);
				handler.setParameter(params[i]);
				try {
					// Only the message of the JdbcConnectorException is carried into the
					// SQLException.
					handler.handle(params[i].getType(), null);
				} catch (JdbcConnectorException e) {
					throw new SQLException("Bind parameter <"
							+ params[i].getName() + "> failure:"
							+ e.getMessage());
				}
			}
		}
	}

	/**
	 * Construct new parameters and fill them metadata.
	 * 
	 * @param metaData
	 *            ParameterMetaData used for parameter construction.
	 * @return new instance of {@link Parameters}
	 * @throws SQLException
	 *             if ParameterMetaData accessing failed.
	 */
	public static Parameters newParameters(ParameterMetaData metaData)
			throws SQLException {
		ArrayList<Parameter> list = new ArrayList<Parameter>();

		int c = metaData.getParameterCount();
		// JDBC parameter indexes are 1-based, so names here run "Parameter1" and up.
		// newParameters(int, boolean) starts at "Parameter0".
		for (int i = 1; i <= c; i++) {

			ParameterImpl par = new ParameterImpl("Parameter" + i, Types
					.mapFromSqlType(metaData.getParameterType(i)),
					metaData.getParameterMode(i), metaData.getPrecision(i),
					metaData.getPrecision(i), metaData.getScale(i),
					metaData.isNullable(i), null);
			list.add(par);
		}

		Parameter[] parameters = new Parameter[list.size()];
		list.toArray(parameters);

		Parameters result = new Parameters(parameters);

		return result;
	}

	/**
	 * Extract out parameters from given parameters.
	 * 
	 * @param parameters
	 *            {@link Parameters} from which out parameters should be
	 *            extracted.
	 * @return extracted out parameters.
	 */
	public static Parameters extractOutParameters(Parameters parameters) {
		ArrayList<Parameter> list = new ArrayList<Parameter>();

		// Null input gives an empty Parameters. The same Parameter instances are shared with the
		// source, not copied.
		if ((parameters != null) && (parameters.getParameters() != null)) {
			Parameter[] params = parameters.getParameters();
			for (int i = 0; i < params.length; i++) {
				if (Types.isOutput(params[i].getInOut())) {
					list.add(params[i]);
				}
			}
		}

		Parameter[] result = new Parameter[list.size()];
		list.toArray(result);

		return new Parameters(result);
	}

	/**
	 * Extract input parameters from given parameters.
	 * 
	 * @param parameters
	 *            {@link Parameters} from which input parameters should be
	 *            extracted.
	 * @return extracted input parameters.
	 */
	public static Parameters extractInParameters(Parameters parameters) {
		ArrayList<Parameter> list = new ArrayList<Parameter>();

		if ((parameters != null) && (parameters.getParameters() != null)) {
			Parameter[] params = parameters.getParameters();
			for (int i = 0; i < params.length; i++) {
				if (Types.isInput(params[i].getInOut())) {
					list.add(params[i]);
				}
			}
		}

		Parameter[] result = new Parameter[list.size()];
		list.toArray(result);

		return new Parameters(result);
	}

	/**
	 * Create new parameters object with copy of properties of given parameters
	 * object.
	 * 
	 * @param parameters
	 *            initial parameters object.
	 * 
	 * @return new instance of parameters object with definitions from the old
	 *         one.
	 */
	public static Parameters deepCopy(Parameters parameters) {
		Parameters newParameters = new Parameters();
		// parameters must be non-null. The copy carries definitions only: each value is null, and
		// a null name throws NullPointerException.
		if (parameters.getParameters() != null) {
			Parameter[] newParams = new Parameter[parameters.getParameters().length];
			Parameter[] params = parameters.getParameters();

			for (int i = 0; i < newParams.length; i++) {
				ParameterImpl parameter = new ParameterImpl(
		                new String(params[i].getName()), params[i].getType(),
		                params[i].getInOut(),
		                params[i].getLength(), params[i].getPrecision(),
		                params[i].getScale(),
		                params[i].getNullable(),
		                null);
		        
				newParams[i] = parameter;
			}

			newParameters.setParameters(newParams);
		}
		return newParameters;
	}

	/**
	 * Load parameters from an input stream that holds XML serialization.
	 * 
	 * @param is
	 *            input stream.
	 * @param loadValues
	 *            if <code>true</code> than values for loaded parameters will be
	 *            attempted to load too.
	 * @return Instance of Parameters read from the stream.
	 * @throws RuntimeException
	 *             if stream data can't be parsed.
	 */
	public static Parameters loadParameters(InputStream is, boolean loadValues) {
		try {
			XMLInputFactory factory = new WstxInputFactory();

			XMLStreamReader parser = factory.createXMLStreamReader(is);

			StAXOMBuilder builder = new StAXOMBuilder(parser);

			OMElement root = builder.getDocumentElement();

			HashMap<Integer, Object> options = new HashMap<Integer, Object>();

			Parameters parameters = new Parameters();

			Iterator<OMElement> iter = root.getChildElements();

			while (iter.hasNext()) {

				OMElement e = iter.next();

				if (e.getLocalName().equals(DEFINITION_ELEMENT.getLocalPart())) {
					QName param = new QName(e.getNamespace().getNamespaceURI(),
							"parameters");
					OMElement paramNode = e.getFirstChildWithName(param);

					// One options map serves both branches, so each branch sets all four flags
					// itself.
					options.put(Parameter.USE_IN_OUT, Boolean.TRUE);
					options.put(Parameter.USE_TYPE, Boolean.TRUE);
					options.put(Parameter.USE_CONSTRAINTS, Boolean.TRUE);
					options.put(Parameter.USE_VALUE, Boolean.FALSE);

					parameters.parse(paramNode, options);
				}

				if (e.getLocalName().equals(VALUE_ELEMENT.getLocalPart())) {
					QName param = new QName(e.getNamespace().getNamespaceURI(),
							"parameters");
					OMElement paramNode = e.getFirstChildWithName(param);

					options.put(Parameter.USE_IN_OUT, Boolean.FALSE);
					options.put(Parameter.USE_TYPE, Boolean.FALSE);
					options.put(Parameter.USE_CONSTRAINTS, Boolean.FALSE);
					options.put(Parameter.USE_VALUE, Boolean.TRUE);
					// Value errors are ignored so the definitions still load; definition errors
					// reach the outer catch.
					try {
						if (loadValues) {
							parameters.parse(paramNode, options);
						}
					} catch (JdbcConnectorException except) {
						// values that can't be deserialized are ignored
					}
				}
			}
			return parameters;
		} catch (Exception except) {
			// Any failure, including a malformed stream or a bad definition, surfaces as an
			// unchecked RuntimeException.
			throw new RuntimeException(except);
		}
	}

	/**
	 * Serialize given parameters to output stream.
	 * 
	 * @param parameters
	 *            parameters to serialize.
	 * @return output stream with serialized parameters.
	 */
	public static ByteArrayOutputStream parametersToOutputStream(
			Parameters parameters) {
		OMFactory omFactory = OMAbstractFactory.getOMFactory();

		OMNamespace ns = omFactory.createOMNamespace(
				"http://vendor.example/connectors/jdbc", "ns");

		HashMap<Integer, Object> options = new HashMap<Integer, Object>();

		options.put(Parameter.NAMESPACE_URI, ns);
		options.put(Parameter.USE_IN_OUT, Boolean.TRUE);
		options.put(Parameter.USE_TYPE, Boolean.TRUE);
		options.put(Parameter.USE_CONSTRAINTS, Boolean.TRUE);
		options.put(Parameter.USE_VALUE, Boolean.FALSE);

		OMDocument doc = omFactory.createOMDocument();
		OMElement root = omFactory.createOMElement(
				"parameters", ns);
		doc.addChild(root);

		// Definitions are written before values; the same options map is switched between the two
		// passes.
		OMElement e = omFactory.createOMElement(DEFINITION_ELEMENT);
		root.addChild(e);
		parameters.getXml(e, options);

		// NAMESPACE_URI stays in the map for the values pass.
		options.put(Parameter.USE_IN_OUT, Boolean.FALSE);
		options.put(Parameter.USE_TYPE, Boolean.FALSE);
		options.put(Parameter.USE_CONSTRAINTS, Boolean.FALSE);
		options.put(Parameter.USE_VALUE, Boolean.TRUE);

		e = omFactory.createOMElement(VALUE_ELEMENT);
		root.addChild(e);
		parameters.getXml(e, options);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		OMOutputFormat format = new OMOutputFormat();
		format.setAutoCloseWriter(true);
		try {
			// The stream holds the complete document; read it with toByteArray().
			doc.serialize(os, format);
			return os;
		} catch (Exception except) {
			throw new RuntimeException(except);
		}
	}
}
