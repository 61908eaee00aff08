package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.Messages;
import com.selnoto.bpms.connector.jdbc.core.validation.Issue;
import com.selnoto.bpms.connector.jdbc.core.validation.ValidationException;
import com.selnoto.bpms.connector.jdbc.core.xml.Schema;
import com.selnoto.bpms.connector.jdbc.core.xml.XmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.log4j.Logger;

/**
 * Encapsulates XML representation of parameters. Single query can have any
 * number of parameters. Parameters has same order as they defined in query.
 * Allows providing query parameters without providing query itself.
 * 
 * 
 */
public class Parameters implements XmlElement {
	/**
	 * Log marker.
	 */
	private static Logger LOG = org.apache.log4j.Logger
			.getLogger(Parameters.class);

	/**
	 * Query parameters.
	 */
	private Parameter[] _parameters;

	/**
	 * Parameters map for fast access to required parameter. Used only in parse
	 * method. Cache will be created on-demand.
	 */
	private HashMap<String, Parameter> _cache;

	/**
	 * Constructs empty parameters object. Shouldn't be used for normal
	 * situation. Mainly should be used for reflection mechanism to create an
	 * instance.
	 */
	public Parameters() {
		// An empty array rather than null, so loops over it work unguarded.
		_parameters = new Parameter[0];
	}

	/**
	 * Create empty parameters.
	 * 
	 * @param parametersNumber
	 *            number of empty parameters.
	 * @param defaultValues
	 *            if true then we set default parameters names in form
	 *            "Parameter<number>".
	 */
	public Parameters(int parametersNumber, boolean defaultValues) {
		// A negative count throws NegativeArraySizeException. Default names are 0-based: a count
		// of 2 gives "Parameter0" and "Parameter1".
		_parameters = new Parameter[parametersNumber];

		for (int i = 0; i < _parameters.length; i++) {
			_parameters[i] = new ParameterImpl();
			if (defaultValues)
				_parameters[i].setName("Parameter" + i);
		}
	}

	/**
	 * Create new instance of query parameters.
	 * 
	 * @param parameters
	 *            array of query parameters. Shouldn't be <code>null</code>.
	 */
	public Parameters(Parameter[] parameters) {
		// The array is kept by reference; no cache exists yet.
		_parameters = parameters;
	}

	/**
	 * Get the query parameters.
	 * 
	 * @return array of query parameters.
	 */
	public Parameter[] getParameters() {
		return _parameters;
	}

	/**
	 * Reset the query parameters. Note that value of parameters must be set
	 * from outside of this class.
	 * 
	 * @param parameters
	 *            array of query parameters.
	 */
	public void setParameters(Parameter[] parameters) {
		_parameters = parameters;
		// The cache is keyed by names in the old array, so it must be rebuilt on the next value
		// parse.
		_cache = null;
	}

	/**
	 * {@inheritDoc}
	 */
	public OMElement getXml(OMElement parent, Map<Integer, Object> options) {
		// The caller must put an OMNamespace under NAMESPACE_URI.
		OMNamespace ns = (OMNamespace) options.get(Parameter.NAMESPACE_URI);
		if (ns == null) {
			throw new NullPointerException("Namespace is null");
		}

		OMElement parameters = FACTORY
				.createOMElement("parameters", ns,
						parent);
		// Child elements are written in array order, which is the binding order.
		if (_parameters != null) {
			for (int i = 0; i < _parameters.length; i++) {
				_parameters[i].getXml(parameters, options);
			}
		}
		return parameters;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getXmlSchemaDescription(Map<Integer, Object> options,
			Schema schema) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<xsd:element form=\"qualified\" name=\"");
		buffer.append("parameters");
		buffer.append("\">");
		buffer.append("<xsd:annotation>");
		buffer.append("<xsd:documentation>");
		buffer.append("The query parameters");
		buffer.append("</xsd:documentation>");
		buffer.append("</xsd:annotation>");
		buffer.append("<xsd:complexType>");
		buffer.append("<xsd:sequence>");
		// Unlike getXml, this assumes _parameters is non-null.
		for (int i = 0; i < _parameters.length; i++) {
			buffer.append(_parameters[i].getXmlSchemaDescription(options,
					schema));
		}
		buffer.append("</xsd:sequence>");
		buffer.append("</xsd:complexType>");
		buffer.append("</xsd:element>");
		return buffer.toString();
	}

	/**
	 * Validate this parameters object. Check for duplicate parameter names.
	 * Also apply specific validations to concrete child parameter.
	 * 
	 * @exception ValidationException
	 *                if some parameters are duplicated or invalid.
	 */
	public void validate() throws ValidationException {
		ValidationException ve = null;
		HashSet<String> names = new HashSet<String>();

		if (_parameters != null) {
			for (int i = 0; i < _parameters.length; i++) {
				try {
					// Parameters with null names skip the duplicate check. Names compare
					// case-sensitively here, so "a" and "A" both pass.
					if (_parameters[i].getName() != null)
						if (!names.add(_parameters[i].getName())) {
							if (ve == null)
								ve = new ValidationException("");

							ve.addIssue(Issue.newInstance("e", Messages
									.getString("Parameters.duplicate",
											_parameters[i].getName()),
									_parameters[i]));
						}
					// Every parameter is still validated after a duplicate is found; its own
					// failures are attached as children.
					_parameters[i].validate();
				} catch (ValidationException e) {
					if (ve == null)
						ve = new ValidationException("");
					ve.addChild(e);
				}
			}
		}

		// something wrong found.
		if (ve != null)
			throw ve;
	}

	/**
	 * {@inheritDoc}
	 */
	public void parse(OMElement xmlElement, Map<Integer, Object> options)
			throws JdbcConnectorException {
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		// USE_VALUE picks the mode. False parses definitions and replaces the array; true fills
		// values into existing parameters matched by name.
		Boolean useValues = (Boolean) options.get(Parameter.USE_VALUE);

		if (LOG.isDebugEnabled()) {
			LOG.debug("Use values: " + useValues);
		}

		if (useValues) {
			// we perform deserialization to existing parameters list. Lets
			// create parameters cache where we look for required parameter.
			buildCache();
		}

		JdbcConnectorException lastEx = null;
		Iterator<OMElement> iterator = xmlElement.getChildElements();
		while (iterator.hasNext()) {
			OMElement parameterElement = iterator.next();
			// A failure on one element does not stop the rest. Only the last exception is
			// rethrown, after all elements are processed.
			try {
				// lets find parameter that must be deserialized
				Parameter parameter = null;

				if (!useValues) {
					// we don't deserialize values so create specific parameter
					// implementation
					parameter = new ParameterImpl();
					parameter.parse(parameterElement, options);
					list.add(parameter);
				} else {
					// we deserialize values so find existed parameter and save
					// value in it.
					parameter = getParameter(parameterElement.getLocalName());
					if (parameter != null)
						parameter.parse(parameterElement, options);
					else
						LOG.warn("Unknown parameter: "
								+ parameterElement.getLocalName());
				}
			} catch (JdbcConnectorException e) {
				lastEx = e;
			}
		}

		// setParameters also clears the cache built for value parsing.
		if (!useValues) {
			// update parameters only if we actually deserialize definition,
			// and not value
			Parameter[] params = new Parameter[list.size()];
			setParameters(list.toArray(params));
		}

		if (lastEx != null)
			throw lastEx;
	}

	/**
	 * Get instance of parameter with given name.
	 * 
	 * @param name
	 *            name of parameter.
	 * @return instance of parameter or <code>null</code>.
	 */
	private Parameter getParameter(String name) {
		return _cache.get(name);
	}

	/**
	 * Initialize parameters cache.
	 */
	private void buildCache() {
		// Built once and kept until setParameters. Renaming a parameter later is not reflected,
		// and with duplicate names the last one wins.
		if (_cache == null) {
			_cache = new HashMap<String, Parameter>();
			if (_parameters != null) {
				for (int i = 0; i < _parameters.length; i++) {
					_cache.put(_parameters[i].getName(), _parameters[i]);
				}
			}
		}
	}

	/**
	 * Compare parameters one by one in their order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (obj instanceof Parameters) {
			Parameters forCompare = (Parameters) obj;

			if (_parameters == null)
				return forCompare.getParameters() == null;

			if (forCompare.getParameters() == null)
				return false;

			// Equality is order-sensitive: same parameters in a different order are not equal.
			if (_parameters.length != forCompare.getParameters().length)
				return false;

			for (int i = 0; i < _parameters.length; i++) {
				if (!_parameters[i].equals(forCompare.getParameters()[i]))
					return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Hash code built from the hash codes of all parameters, consistent with
	 * equals().
	 */
	@Override
	public int hashCode() {
		int h = 0;
		if (_parameters != null)
			for (int i = 0; i < _parameters.length; i++) {
				// Order-sensitive like equals. Example: [a, b] gives 31*hash(a) + hash(b); an
				// empty or null array gives 0.
				h = (31 * h) + _parameters[i].hashCode();
			}

		return h;
	}

	/**
	 * Get string representation of this object. It uses
	 * {@link ParameterImpl#toString} method to get string representation of
	 * parameters.
	 * 
	 * @return string representation of this object.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("Parameters {");

		if (_parameters != null) {
			for (Parameter p : _parameters) {
				String s = p.toString();
				buf.append(" (" + s + ") ");
			}
		}
		buf.append("}");
		return buf.toString();
	}
}
