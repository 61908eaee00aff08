/*
 * Static helpers move JDBC statement parameters between SQL text, driver metadata, prepared
 * statements and an XML form. Parameter sets are built from a count, from ParameterMetaData
 * (optionally named from a message), or loaded from XML. bindParameters then walks a set in array
 * order and hands each entry to one reused BindInputHandler for input and/or output binding. The
 * XML written by parametersToOutputStream puts a definition section (mode, type, constraints)
 * before a values section. loadParameters reads the same two sections, with matching option flags,
 * into one Parameters object, and the filter and copy helpers return new sets.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.ctc.wstx.stax.WstxInputFactory;
import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.types.Types;
import com.selnoto.bpms.connectors.jdbc.ParameterType;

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

public class ParametersHelper {
	private static final Logger LOG =  Logger.getLogger(ParametersHelper.class);

	/**
	 * Section names are compared only by local part on load and are created without a namespace on
	 * write.
	 */
	private static final QName VALUE_ELEMENT =	new QName("values");
	private static final QName DEFINITION_ELEMENT =	new QName("definition");

	/**
	 * Counts the '?' placeholders of the query, skipping string constants,
	 * quoted identifiers and comments.
	 */
	public static int getParametersCount(String sql) {

	    int     len = 0, i = 0;
		int     count = 0;
		char ch;

		// Scanner state: each flag switches as its delimiter is seen, and a '?' counts only while
		// all four are false. A doubled quote in a literal such as 'it''s ?' toggles twice, which
		// leaves the '?' inside the string.
		boolean string_constant = false;
		boolean comment = false;
		boolean ml_comment = false;
		boolean identifier = false;

		len = sql.length();

		for(i = 0; i < len; i++) {
    	  ch = sql.charAt(i);
      	  switch (ch) {
             // Double quotes toggle the quoted-identifier flag, so in SELECT "a?" FROM t WHERE x =
             // ? the first '?' is skipped and the count is 1.
             case '"':  if (!string_constant && !comment && ! ml_comment)
                           identifier = !identifier;
                        break;

             // A line break ends a single-line comment started by -- or #, but not a block
             // comment.
             case '\n':
             case '\r': if (!string_constant)  comment = false;
                        break;

             case '*':  if (!string_constant && !comment && (i != 0) &&
                            sql.charAt(i - 1) == '/')
                           ml_comment = true;

                        break;

             case '\'': if (!comment && !ml_comment)
                           string_constant = !string_constant;
                        break;

             // The second '-' of '--' starts a line comment, so in WHERE x = ? -- and y = ? only
             // the first '?' counts.
             case '-':  if (!string_constant && (i != 0) &&
                           sql.charAt(i - 1) == '-')
                           comment = true;
                        break;

             case '/':  if (!string_constant && !comment && (i != 0) &&
                           sql.charAt(i - 1) == '*')
                           ml_comment = false;
                        break;

             case '#':  if (!string_constant)
                          comment = true;
                        break;

             case '?':  if (!string_constant && !comment && !ml_comment &&
                           !identifier)
                          count++;
                        break;

          }

       }

       return count;

	}

	public static Parameters newParameters(int parametersCount, boolean defaultValues) {
		Parameters parameters = new Parameters(parametersCount, defaultValues);
		return parameters;
	}

	/**
	 * Returns a new array on each call, listing java.sql.Types codes in a fixed order from BIT
	 * through DATALINK.
	 */
	public static int[] getSQLTypes(){
		int[] sqlTypes = new int[] {
				java.sql.Types.BIT,
	 			java.sql.Types.TINYINT,
	 			java.sql.Types.SMALLINT,
	 			java.sql.Types.INTEGER,
	 			java.sql.Types.BIGINT,
	 			java.sql.Types.FLOAT,
	 			java.sql.Types.REAL,
	 			java.sql.Types.DOUBLE,
	 			java.sql.Types.NUMERIC,
	 			java.sql.Types.DECIMAL,
	 			java.sql.Types.CHAR,
	 			java.sql.Types.VARCHAR,
	 			java.sql.Types.LONGVARCHAR,
	 			java.sql.Types.CLOB,
	 			java.sql.Types.DATE,
	 			java.sql.Types.TIME,
	 			java.sql.Types.TIMESTAMP,
	 			java.sql.Types.BINARY,
	 			java.sql.Types.VARBINARY,
	 			java.sql.Types.LONGVARBINARY,
	 			java.sql.Types.BLOB,
	 			java.sql.Types.NULL,
	 			java.sql.Types.OTHER,
	 			java.sql.Types.JAVA_OBJECT,
	 			java.sql.Types.DISTINCT,
	 			java.sql.Types.STRUCT,
	 			java.sql.Types.ARRAY,
	 			java.sql.Types.REF,
	 			java.sql.Types.DATALINK
		};
		return sqlTypes;

	}

	/**
	 * Parameter i is passed to the handler as its zero-based position in the array. A parameter
	 * that passes both the input and the output test is bound as input first, then handled as
	 * output. Any JdbcConnectorException becomes an SQLException naming the parameter, which stops
	 * binding at that entry.
	 */
	public static void bindParameters(PreparedStatement statement, Parameters parameters) throws SQLException {

		Parameter[] params = parameters.getParameters();
		// One handler serves every parameter, so the index and the parameter must be set before
		// each handle call.
		BindInputHandler handler =	new BindInputHandler(statement);
		for (int i = 0; i < params.length; i++) {
			LOG.debug("Bind parameter index="+i+" name="+params[i].getName()+" type =  "+params[i].getType()+ " value="+params[i].getValue());
			if (Types.isInput(params[i].getInOut())) {
				handler.setIndex(i);
				handler.setParameter(params[i]);
				try {
					handler.handle(params[i].getType(), null);
				} catch (JdbcConnectorException e) {
					throw new SQLException("Bind parameter <"+params[i].getName()+"> failure:"+e.getMessage());
				}
			}
			if (Types.isOutput(params[i].getInOut())) {
				handler.setIndex(i);
				handler.setParameter(params[i]);
				try {
					handler.handleOutput(params[i].getType());
				} catch (JdbcConnectorException e) {
					throw new SQLException("Bind parameter <"+params[i].getName()+"> failure:"+e.getMessage());
				}

			}
		}

	}

	/**
	 * Same as the two-argument version, except that input values go through the handler's
	 * vendor-aware handle overload.
	 */
	public static void bindParameters(PreparedStatement statement, Parameters parameters, String databaseVendorName) throws SQLException {

		Parameter[] params = parameters.getParameters();
		BindInputHandler handler =	new BindInputHandler(statement);
		for (int i = 0; i < params.length; i++) {
			LOG.debug("Bind parameter index="+i+" name="+params[i].getName()+" type =  "+params[i].getType()+ " value="+params[i].getValue());
			if (Types.isInput(params[i].getInOut())) {
				handler.setIndex(i);
				handler.setParameter(params[i]);
				try {
					handler.handle(params[i].getType(), null, databaseVendorName);
				} catch (JdbcConnectorException e) {
					throw new SQLException("Bind parameter <"+params[i].getName()+"> failure:"+e.getMessage());
				}
			}
			if (Types.isOutput(params[i].getInOut())) {
				handler.setIndex(i);
				handler.setParameter(params[i]);
				try {
					handler.handleOutput(params[i].getType());
				} catch (JdbcConnectorException e) {
					throw new SQLException("Bind parameter <"+params[i].getName()+"> failure:"+e.getMessage());
				}

			}
		}

	}
	/**
	 * Builds one parameter per metadata position 1..getParameterCount(), named Parameter1,
	 * Parameter2 and so on. The type is mapped from the SQL type code, the driver's precision is
	 * passed as both length and precision, and the value starts as null.
	 */
	public static Parameters newParameters(ParameterMetaData metaData) throws SQLException {
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		int c = metaData.getParameterCount();
		for(int i = 1; i <= c; i ++){
			ParameterImpl par = new ParameterImpl("Parameter"+i, Types.mapFromSqlType(metaData.getParameterType(i)), metaData.getParameterMode(i), metaData.getPrecision(i), metaData.getPrecision(i), metaData.getScale(i), i, metaData.isNullable(i), null);
			list.add(par);
		}
		Parameter[] parameters = new Parameter[list.size()];
		list.toArray(parameters);
		Parameters result = new Parameters(parameters);
		return result;

	}
	/**
	 * Name, type, mode, sizes, index, nullability and value come from parameterTypes[i-1], so the
	 * metadata supplies only the count. When isQueryMessage is false the loop adds nothing and an
	 * empty set is returned.
	 */
	public static Parameters newParameters(ParameterMetaData metaData, boolean isQueryMessage, ParameterType[] parameterTypes) throws SQLException {
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		int c = metaData.getParameterCount();
		for(int i = 1; i <= c; i ++){
			if(isQueryMessage){
				ParameterType parameterType = parameterTypes[i-1];
				// Precision and scale arrive as strings and are parsed with Integer.parseInt, so a
				// non-numeric value throws NumberFormatException. isNil selects parameterNullable,
				// otherwise parameterNoNulls.
				ParameterImpl par = new ParameterImpl(
						parameterType.getName(),
						parameterType.getType(),
						parameterType.getMode(),
						Integer.parseInt(parameterType.getPrecision()),
						Integer.parseInt(parameterType.getPrecision()),
						Integer.parseInt(parameterType.getScale()),
						parameterType.getIndex(),
						parameterType.isNil()?ParameterMetaData.parameterNullable : ParameterMetaData.parameterNoNulls,
						parameterType.getValue());
				list.add(par);
			}
		}
		Parameter[] parameters = new Parameter[list.size()];
		list.toArray(parameters);
		Parameters result = new Parameters(parameters);
		return result;

	}

	/**
	 * Works like the metadata-only overload but names each parameter from paramNames[i-1], which
	 * needs at least getParameterCount() entries. Nothing is added unless isQueryMessage is true.
	 */
	public static Parameters newParameters(ParameterMetaData metaData, boolean isQueryMessage, String[] paramNames) throws SQLException {
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		int c = metaData.getParameterCount();
		for(int i = 1; i <= c; i ++){
			if(isQueryMessage){
				ParameterImpl par = new ParameterImpl(
						paramNames[i-1],
						Types.mapFromSqlType(metaData.getParameterType(i)),
						metaData.getParameterMode(i),
						metaData.getPrecision(i),
						metaData.getPrecision(i),
						metaData.getScale(i), i,
						metaData.isNullable(i),
						null);
				list.add(par);
			}
		}
		Parameter[] parameters = new Parameter[list.size()];
		list.toArray(parameters);
		Parameters result = new Parameters(parameters);
		return result;

	}

	/**
	 * A null set or a null array gives an empty result rather than null. The returned set holds
	 * the selected Parameter objects themselves, in their original order.
	 */
	public static Parameters extractOutParameters(Parameters parameters){
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		if(parameters != null && parameters.getParameters() != null){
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
	 * Mirror of extractOutParameters; a parameter that passes both Types tests appears in both
	 * results.
	 */
	public static Parameters extractInParameters(Parameters parameters){
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		if(parameters != null && parameters.getParameters() != null){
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
	 * Each entry is rebuilt as a new ParameterImpl with a new name String, passing on the type,
	 * mode, sizes, index, nullability and the object returned by getValue. When the source array
	 * is null, the result is a fresh Parameters whose array was never set.
	 */
	public static Parameters deepCopy(Parameters parameters){
		Parameters newParameters = new Parameters();
		if(parameters.getParameters() != null){
			Parameter[] newParams = new Parameter[parameters.getParameters().length];
			Parameter[] params = parameters.getParameters();
			for (int i = 0; i < newParams.length; i++) {
				ParameterImpl parameter= new ParameterImpl(
						new String(params[i].getName()),
						params[i].getType(),
						params[i].getInOut(),
						params[i].getLength(),
						params[i].getPrecision(),
						params[i].getScale(),
						params[i].getIndex(),
						params[i].getNullable(),
						params[i].getValue());
				newParams[i] = parameter;
			}
			newParameters.setParameters(newParams);
		}
		return newParameters;
	}

	/**
	 * Scans the root's child elements by local name. A definition section is parsed with mode,
	 * type and constraints on and values off; a values section is parsed with only values on. Both
	 * parse into the same Parameters object in document order, so a round trip from
	 * parametersToOutputStream sees the definition first. Any failure, including XML errors, is
	 * rethrown as a RuntimeException.
	 */
	public static Parameters loadParameters(InputStream is, boolean loadValues) {
		try {
			XMLInputFactory factory = new WstxInputFactory();
			// External entities are switched off before the reader is created, so the setting
			// applies to this parser.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader parser = factory.createXMLStreamReader(is);

			StAXOMBuilder builder = new StAXOMBuilder(parser);

			OMElement root = builder.getDocumentElement();
			// The map is shared by both sections; each branch overwrites all four flags, so no
			// setting carries over from the previous section.
			HashMap options = new HashMap();

			Parameters parameters = new Parameters();

			Iterator<OMElement> iter = root.getChildElements();
			while (iter.hasNext()) {
				OMElement e = iter.next();

				if (e.getLocalName().equals( DEFINITION_ELEMENT.getLocalPart() )) {
					OMElement paramNode = getFirstChildWithLocalPart(e, "parameters");
		
					options.put( Parameter.USE_IN_OUT, Boolean.TRUE);
					options.put( Parameter.USE_TYPE, Boolean.TRUE);
					options.put( Parameter.USE_CONSTRAINTS, Boolean.TRUE);
					options.put( Parameter.USE_VALUE, Boolean.FALSE);
		
					parameters.parse( paramNode, options);
				}

				if (e.getLocalName().equals( VALUE_ELEMENT.getLocalPart())) {
					OMElement paramNode = getFirstChildWithLocalPart(e, "parameters");
		
					options.put( Parameter.USE_IN_OUT, Boolean.FALSE);
					options.put( Parameter.USE_TYPE, Boolean.FALSE);
					options.put( Parameter.USE_CONSTRAINTS, Boolean.FALSE);
					options.put( Parameter.USE_VALUE, Boolean.TRUE);
		
					// Values are parsed only when loadValues is true. A JdbcConnectorException
					// there is dropped, keeping whatever the definition pass built.
					try {
						if(loadValues)
							parameters.parse( paramNode, options);
					} catch (JdbcConnectorException except) {
						// value parse errors are ignored
					}
				}
			}

			return parameters;
		} catch (Exception except) {
			throw new RuntimeException(except);
		}
	}

	/**
	 * Returns the first child element with the given local name, whatever its namespace, or null
	 * when there is none.
	 */
	private static OMElement getFirstChildWithLocalPart(OMElement parent, String localPart) {
		Iterator it = parent.getChildElements();
		while (it.hasNext()) {
			Object c = it.next();
			if (c instanceof OMElement) {
				OMElement cc = (OMElement) c;
				if (cc.getLocalName().equals( localPart )) {
					return cc;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a root parameters element in the ns namespace with unqualified definition and values
	 * children. Each child is filled by getXml using the same flag sets that loadParameters uses,
	 * and the document is serialized into a new byte stream. Serialization errors are wrapped in a
	 * RuntimeException.
	 */
	public static ByteArrayOutputStream parametersToOutputStream(Parameters parameters) {
		OMFactory omFactory = OMAbstractFactory.getOMFactory();
		OMNamespace ns = omFactory.createOMNamespace( "http://vendor.example/connectors/jdbc", "ns");

		HashMap options = new HashMap();
		options.put( Parameter.NAMESPACE_URI, ns);
		// parameters are written twice: first the definition, then the values

		// write definition
		options.put( Parameter.USE_IN_OUT, Boolean.TRUE);
		options.put( Parameter.USE_TYPE, Boolean.TRUE);
		options.put( Parameter.USE_CONSTRAINTS, Boolean.TRUE);
		options.put( Parameter.USE_VALUE, Boolean.FALSE);

		OMDocument doc = omFactory.createOMDocument();
		OMElement root = omFactory.createOMElement( "parameters", ns);
		
		doc.addChild( root);
		
		OMElement e = omFactory.createOMElement( DEFINITION_ELEMENT);
		root.addChild(e);

		parameters.getXml(  e, options);

		// write values
		options.put( Parameter.USE_IN_OUT, Boolean.FALSE);
		options.put( Parameter.USE_TYPE, Boolean.FALSE);
		options.put( Parameter.USE_CONSTRAINTS, Boolean.FALSE);
		options.put( Parameter.USE_VALUE, Boolean.TRUE);

		e = omFactory.createOMElement( VALUE_ELEMENT);
		root.addChild(e);
		parameters.getXml(  e, options);

		// serialize the result
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		OMOutputFormat format = new OMOutputFormat();
		format.setAutoCloseWriter( true);

		try {
			doc.serialize(os,format);
		} catch (Exception except) {
			throw new RuntimeException(except);
		}

		return os;
	}

}
