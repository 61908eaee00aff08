/*
 * Holds one JDBC parameter and converts it between objects, an XML Schema fragment and Axiom XML
 * elements. Name, type, length, value and nullable are inherited fields. Direction, precision,
 * scale and index are kept here. A Boolean options map, keyed by the Parameter constants, picks
 * either a value-only form or a descriptive form with type, inout and constraint children.
 * getXmlSchemaDescription and getXml write these forms and parse reads them back. validate gathers
 * its issues into one ValidationException and hands the per-type value checks to InnerTypeHandler.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.DataElement;
import com.selnoto.bpms.connector.jdbc.core.ElementDescription;
import com.selnoto.bpms.connector.jdbc.core.Helper;
import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.Messages;
import com.selnoto.bpms.connector.jdbc.core.schema.SchemaBuilder;
import com.selnoto.bpms.connector.jdbc.core.types.TypeHandler;
import com.selnoto.bpms.connector.jdbc.core.types.Types;
import com.selnoto.bpms.connector.jdbc.core.types.Utils;
import com.selnoto.bpms.connector.jdbc.core.validation.Issue;
import com.selnoto.bpms.connector.jdbc.core.validation.ValidationException;
import com.selnoto.bpms.connector.jdbc.core.xml.Schema;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.log4j.Logger;

public class ParameterImpl extends DataElement implements Parameter {
	/**
	 * A shared Axiom factory that getXml uses for every element it creates.
	 */
	static OMFactory FACTORY = OMAbstractFactory.getOMFactory();
	protected static Logger LOG = Logger.getLogger(ParameterImpl.class);
	/**
	 * Equals 4. parse uses it to tell a bare "type" child from a "type_<code>" child. For
	 * "type_12", substring(5) skips the underscore and yields "12".
	 */
	public static int TYPE_ELEMENT_LENGTH  = "type".length();
	/**
	 * Equals 5. For a child named "inout_in", substring(6) yields "in", which parse passes to
	 * Types.getInOutForText.
	 */
	public static int INOUT_ELEMENT_LENGTH  = "inout".length();

	private int inOut;
	private int precision;
	private int scale;
	private int index;

	/**
	 * Direction defaults to input. The other fields declared here keep their zero defaults until
	 * set or parsed.
	 */
	public ParameterImpl() {
		this.inOut = Types.INOUT_IN;
	}
	
	/**
	 * Assigns every field as given, without checks. Call validate afterwards to find bad names,
	 * directions or values.
	 */
	public ParameterImpl(String name, int type, int inOut, int length, int precision, int scale, int index, int nullable, Object value) {		
		this.name = name;
		this.type = type;
		this.inOut = inOut;
		this.length = length;
		this.precision = precision;
		this.scale = scale;
		this.index = index;
		this.nullable = nullable;
		this.value = value;		
	}

	public int getInOut() {
		return inOut;
	}

	public void setInOut(int inOut) {
		this.inOut = inOut;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
		index++;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNullable() {
		return this.nullable;
	}

	public void setNullable(int nullable) {
		this.nullable = nullable;
	}

	/**
	 * In value mode, emits one element whose content model comes from TypeHandlerXsd for this
	 * parameter's type. Otherwise, emits a sequence named after the parameter with optional type,
	 * inout and constraint children. These follow the same order getXml uses to write them. A null
	 * options map turns every option off through getOption.
	 */
	public String getXmlSchemaDescription(Map<Integer, Object> options,Schema schema) {
		SchemaBuilder builder = new SchemaBuilder();

		boolean useValue = this.getOption(USE_VALUE, options, false);

		if (useValue) {
			appendValueXsd(builder, this.getName(),schema);
		} else {

			builder.startSequence(this.getName(), Messages.getString("ParameterImpl.0")); //$NON-NLS-1$

			boolean useType = this.getOption(USE_TYPE, options, false);
			if (useType) {
				appendTypeXsd(builder,schema);
			}

			boolean useInOut = this.getOption(USE_IN_OUT, options, false);
			if (useInOut) {
				appendInOutXsd(builder,schema);
			}

			boolean useConstraints = this.getOption(USE_CONSTRAINTS, options, false);
			if (useConstraints) {
				appendConstraintXsd(builder,schema);
			}

			builder.endSequence();
		}

		return builder.getStringBuffer().toString();
	}

	/**
	 * Declares three decimal elements named length, precision and scale, matching the elements
	 * getXml writes when USE_CONSTRAINTS is on.
	 */
	private void appendConstraintXsd(SchemaBuilder generator,Schema schema) {
		generator.addElementWithDecimalConstraint("xsd:decimal" , //$NON-NLS-1$
				new ElementDescription("length", 0, 15, 15, 0, Messages.getString("ParameterImpl.2"))); //$NON-NLS-1$ //$NON-NLS-2$

		generator.addElementWithDecimalConstraint("xsd:decimal" , //$NON-NLS-1$
				new ElementDescription("precision", 0, 15, 15, 0, Messages.getString("ParameterImpl.4"))); //$NON-NLS-1$ //$NON-NLS-2$

		generator.addElementWithDecimalConstraint("xsd:decimal" , //$NON-NLS-1$
				new ElementDescription("scale", 0, 15, 15, 0, Messages.getString("ParameterImpl.6"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The element carries the type code in its own name and has no constraints. parse later
	 * recovers the code from that name.
	 */
	private void appendTypeXsd(SchemaBuilder generator,Schema schema) {
		ElementDescription elem = new ElementDescription(getTypeElementName(), getType());
		generator.addElementWithoutConstraints(elem, SchemaBuilder.Nillable.NOT_NILLABLE);
	}

	private String getTypeElementName() {
		// For type code 12 this gives "type_12".
		return "type_" + this.getType(); //$NON-NLS-1$
	}

	private void appendInOutXsd(SchemaBuilder generator,Schema schema) {
		// The direction is encoded in the element name, which getInOutElementName builds.
		generator.addElementWithDecimalConstraint("xsd:decimal", new ElementDescription(getInOutElementName(), 40, 0, 5, 0)); //$NON-NLS-1$
	}

	private String getInOutElementName() {
		// Lower-cases the direction name from Types so that parse can map the suffix back through
		// Types.getInOutForText.
		return "inout_" + Types.getInOutName(this.getInOut()).toLowerCase(); //$NON-NLS-1$
	}

	/**
	 * Opens the named element, lets TypeHandlerXsd write the type-specific content and then closes
	 * it. handle gets a null payload because only the type code matters for the schema.
	 */
	private void appendValueXsd(SchemaBuilder generator, String elementName,Schema schema) {
		generator.startElement(elementName, Messages.getString("ParameterImpl.11"),SchemaBuilder.FormQualified.DEFAULT); //$NON-NLS-1$
		TypeHandlerXsd handler = new TypeHandlerXsd(new ElementDescription(this), generator,schema);

		try {
			handler.handle(this.getType(), null);
		} catch (JdbcConnectorException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

		generator.endElement();
	}

	/**
	 * Unlike getXmlSchemaDescription, this reads options directly, so the map must not be null.
	 * NAMESPACE_URI must map to an OMNamespace or to null. The new element is attached to parent.
	 */
	public OMElement getXml(OMElement parent, Map<Integer, Object> options) {
		Boolean b = (Boolean) options.get(USE_VALUE);
		boolean useValue = b == null ? false : b.booleanValue();

		OMNamespace ns = (OMNamespace) options.get(NAMESPACE_URI);
		OMElement element = FACTORY.createOMElement(this.getName(), ns, parent);
		if (useValue) {
			// A null value leaves the element empty. Otherwise Parameter2XmlHandler writes the
			// value into it by its runtime class.
			if (this.getValue() != null) {
				Parameter2XmlHandler hanlder = new Parameter2XmlHandler(element);

				try {
					hanlder.dispatch(this.getValue());
				} catch (Exception e) {
					// Only the text of the cause is kept, not the cause object itself.
					throw new RuntimeException(e.toString());
				}

			}
			return element;
		}

		b = (Boolean) options.get(USE_IN_OUT);
		boolean useInOut = b == null ? false : b.booleanValue();

		b = (Boolean) options.get(USE_TYPE);
		boolean useType = b == null ? false : b.booleanValue();

		b = (Boolean) options.get(USE_CONSTRAINTS);
		boolean useConstraints = b == null ? false : b.booleanValue();

		// The type and inout children are empty elements, because their information lives entirely
		// in their names.
		if (useType) {
			FACTORY.createOMElement(getTypeElementName(), ns, element);
		}
		if (useInOut) {
			FACTORY.createOMElement(getInOutElementName(), ns, element);
		}
		if (useConstraints) {
			// The constraint children carry their numbers as text, for example length 10 becomes
			// the text "10".
			OMElement el = FACTORY.createOMElement("length", ns, element); //$NON-NLS-1$
			el.setText(String.valueOf(this.getLength()));

			el = FACTORY.createOMElement("precision", ns, element); //$NON-NLS-1$
			el.setText(String.valueOf(this.getPrecision()));

			el = FACTORY.createOMElement("scale", ns, element); //$NON-NLS-1$
			el.setText(String.valueOf(this.getScale()));
		}

		return element;
	}

	@Override
	public void validate() throws ValidationException {	
		ValidationException ve = null;
		String name = this.getName();
		if (name == null) {
			ve = ve != null ? ve : new ValidationException("");
			ve.addIssue(Issue.newInstance("e", Messages.getString("ParameterImpl.12"), this)); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (!Helper.isNCName(name)) {
			ve = ve != null ? ve : new ValidationException("");
			ve.addIssue(Issue.newInstance("e", Messages.getString("ParameterImpl.7", name), this)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// An invalid direction stops validation at once, together with any name issue, because the
		// value checks below depend on the direction.
		if (!Types.isValidInOut(this.getInOut())) {
			ve = ve != null ? ve : new ValidationException("");
			ve.addIssue(Issue.newInstance("e", Messages.getString("ParameterImpl.27", name), this)); //$NON-NLS-1$ //$NON-NLS-2$
			throw ve;
		}

		if (this.getType() == Types.UNKNOWN) {
			ve = ve != null ? ve : new ValidationException("");
			ve.addIssue(Issue.newInstance("e", Messages.getString("ParameterImpl.29", name), this)); //$NON-NLS-1$ //$NON-NLS-2$
		} else if ( this.getValue() != null ) {
			// A value on an output parameter only draws a warning ("w"), and its content is not
			// checked.
			if( this.getInOut() == Types.INOUT_OUT) {
				ve = ve != null ? ve : new ValidationException("");
				ve.addIssue(Issue.newInstance("w", Messages.getString("ParameterImpl.28", name), this)); //$NON-NLS-1$ //$NON-NLS-2$				
			} else {
				InnerTypeHandler handler = new InnerTypeHandler();
				try {
					// The handler checks the value for this type. A ValidationException from it is
					// nested as a child, and any other exception becomes an error issue carrying
					// its message.
					handler.handle(this.getType(), this);
				} catch (ValidationException e) {
					ve = ve != null ? ve : new ValidationException("");
					ve.addChild(e);
				} catch (Exception e) {
					ve = ve != null ? ve : new ValidationException("");
					ve.addIssue(Issue.newInstance("e", e.getMessage(), this));
				}
			}
		}

		if (ve != null) {
			throw ve;
		}
	}

	/**
	 * Reads either the descriptive form or the value form, depending on USE_VALUE. In the
	 * descriptive form, unparsable length, precision, scale or type text is ignored and the
	 * previous field value is kept. JdbcConnectorException passes through, and any other failure
	 * is wrapped in a RuntimeException.
	 */
	public void parse (OMElement xmlElement, Map<Integer, Object> options) throws JdbcConnectorException {
		int inout = Types.INOUT_IN;
		Boolean useValue = (Boolean)options.get(USE_VALUE);
		try {
			// USE_VALUE is unboxed here, so the options map must contain it.
			if (!useValue) {
				String name = xmlElement.getLocalName();
				if (LOG.isDebugEnabled()) {
					LOG.debug("Parse parameter name: " + name);
				}

				String type = null;

				Iterator<OMElement> iterator = xmlElement.getChildElements();

				while (iterator.hasNext()) {
					OMElement child = iterator.next();
					String childName = child.getLocalName();

					if (childName.startsWith("type")) {

						// A bare "type" child holds the code as text, while "type_12" holds it in
						// its name. Either way, type is kept as a string until after the loop.
						if (childName.length() == TYPE_ELEMENT_LENGTH) {
							type = child.getText();
						} else {
							type = childName.substring(TYPE_ELEMENT_LENGTH+1);
						}		

						if (LOG.isDebugEnabled()) {
							LOG.debug("Parse parameter type: " + type);
						}
					} else if (childName.equals("value")) {

					} else if (childName.startsWith("inout")) {
						// A bare "inout" child holds a numeric code as text. Unparsable text keeps
						// the previous inout, which starts as input.
						if (childName.length() == INOUT_ELEMENT_LENGTH) {

							try {
								inout = Integer.valueOf(child.getText());
							} catch (RuntimeException e) {
								//silently ignore
							}
						} else {
							inout = Types.getInOutForText(childName.substring(INOUT_ELEMENT_LENGTH+1));
						}

						// The check covers both forms, so the parse fails if either a numeric code
						// or a name suffix resolves to unknown.
						if (inout == Types.INOUT_UNKNOWN) {
							throw new JdbcConnectorException(Messages.getString("ParameterImpl.21") + name); //$NON-NLS-1$
						}

					} else if (childName.equals("length")) {
						String v = child.getText();
						try {
							int i = Integer.valueOf(v);
							this.setLength(i);
						} catch (RuntimeException e) {
							//silently ignore
						}						
					} else if (childName.equals("precision")) {
						String v = child.getText();
						try {
							int i = Integer.valueOf(v);
							this.setPrecision(i);
						} catch (RuntimeException e) {
							//silently ignore
						}						
					} else if (childName.equals("scale")) {
						String v = child.getText();
						try {
							int i = Integer.valueOf(v);
							this.setScale(i);
						} catch (RuntimeException e) {
							//silently ignore
						}						
					} else {
						if (LOG.isDebugEnabled()) {
							LOG.debug("Unexpected element: " + name);
						}
					}
				}		
				
				// Name, type and direction are set only after all children have been read. If no
				// type child was found, Integer.valueOf(null) throws, and the catch leaves the
				// type unchanged.
				this.setName(name);
				try {
					this.setType(Integer.valueOf(type));
				} catch (RuntimeException e) {
					//silently ignore
				}
				this.setInOut(inout);
			} else {
				String name = xmlElement.getLocalName();
				if (LOG.isDebugEnabled()) {
					LOG.debug("Parse parameter name: " + name + " currently " + this.getName());
				}
				this.setName(name);
				// The value is decoded with the type already held, so the type must be set first,
				// for example by the constructor or by an earlier descriptive parse.
				parseValue(this.getType(), xmlElement);
			}

		} catch (JdbcConnectorException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException (e);
		}
	}
	
	/**
	 * TypeInputHandlerXml converts the element's content according to the type code. A null result
	 * leaves any existing value in place instead of clearing it.
	 */
	protected void parseValue(int type, OMElement value) 
	throws JdbcConnectorException, SQLException {
    	TypeInputHandlerXml handler = new TypeInputHandlerXml();
        handler.handle(type, value);
        Object valueObject = handler.getValue();
        if (valueObject != null) {
        	this.setValue(valueObject);
        }
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof Parameter) {
			Parameter forCompare = (Parameter) obj;
			boolean res;
			if (this.name != null) {
				res = this.name.equals(forCompare.getName());
			} else {
				res = forCompare.getName() == null;
			}
			if (!res) {
				return false;
			}
			if (this.value != null) {
				res = this.value.equals(forCompare.getValue());
			} else {
				res = forCompare.getValue() == null;
			}
			return res &&
			this.type == forCompare.getType() && 
			inOut == forCompare.getInOut() &&
	        this.length == forCompare.getLength() &&
	        this.precision == forCompare.getPrecision() &&
	        this.scale == forCompare.getScale() &&
	        this.nullable == forCompare.getNullable();
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		int h = this.name == null ? 0 : this.name.hashCode();
		h = h * 31  + (this.value == null ? 0 : this.value.hashCode());
		h += h * 31 + this.type;
		h += h * 31 + this.inOut;
		h += h * 31 + this.length;
		h += h * 31 + this.precision;
		h += h * 31 + this.scale;
		h += h * 31 + this.nullable;
		return h;
	}
	
	/**
	 * Returns defaultValue when the map is null or has no entry for the key. A present value is
	 * cast to Boolean.
	 */
	private boolean getOption(Integer option, Map<Integer, Object> options, boolean defaultValue) {
		boolean value = defaultValue;
		if (options != null) {
			Boolean b = (Boolean) options
					.get(option);
			if (b != null) {
				value = b;
			}
		}
		return value;
	}

	/**
	 * validate calls handle with this parameter's type code and this parameter. Each method checks
	 * the value for one kind of type, and an empty method accepts any value. Failures are thrown
	 * as ValidationException, naming the outer parameter and using it as the issue source.
	 */
	class InnerTypeHandler extends TypeHandler<Parameter> {

		@Override
		protected void handleArray(int type, Parameter payload) throws JdbcConnectorException, SQLException {
		}

		@Override
		protected void handleBinary(Parameter payload) throws JdbcConnectorException, SQLException {
		}

		@Override
		protected void handleBlob(Parameter payload) throws JdbcConnectorException, SQLException {
		}

		@Override
		protected void handleBoolean(Parameter payload) throws JdbcConnectorException, SQLException {
			if (payload.getValue() == null) {
				return;
			}
			// A boolean value is checked in its string form here.
			String value = payload.getValue().toString();
			// A value that is not a valid boolean only draws a warning.
			if (!Utils.isBooleanValid(value)) {
				throw new ValidationException(                       
						Issue.newInstance("w", Messages.getString("ParameterImpl.26",  //$NON-NLS-1$ //$NON-NLS-2$
								value,
								name), ParameterImpl.this));
			}			
		}

		@Override
		protected void handleClob(Parameter payload) throws JdbcConnectorException, SQLException {
		}

		@Override
		protected void handleDate(Parameter payload) throws JdbcConnectorException, SQLException {
			if (payload.getValue() == null) {
				return;
			}
			// Only String values are parsed here. A value of any other class is accepted as it is.
			if (payload.getValue() instanceof String) {
				String value = (String) payload.getValue();				
				try {
					Utils.convertToDate(value);
				} catch (Exception e) {                    
					throw new ValidationException(                       
							Issue.newInstance("w", Messages.getString("ParameterImpl.date",  //$NON-NLS-1$ //$NON-NLS-2$
									value,
									name), ParameterImpl.this));
				}
			}
		}

		@Override
		protected void handleDateTime(Parameter payload) throws JdbcConnectorException, SQLException {
			if (payload.getValue() == null) {
				return;
			}
			// As for dates, only String values are checked, here with the timestamp parser.
			if (payload.getValue() instanceof String) {
				String value = (String) payload.getValue();
				try {
					Utils.convertToTimestamp(value);
				} catch (Exception e) {                    
					throw new ValidationException(                       
							Issue.newInstance("w", Messages.getString("ParameterImpl.dateTime",  //$NON-NLS-1$ //$NON-NLS-2$
									value,
									name), ParameterImpl.this));
				}
			}			
		}

		@Override
		protected void handleDecimal(Parameter payload) throws JdbcConnectorException, SQLException {
			if (payload.getValue() == null) {
				return;
			}
			// toString lets numbers and strings go through the same readDecimal check. Any
			// exception from it becomes a warning.
			String value = payload.getValue().toString();
			try {
				Utils.readDecimal(value);
			} catch (Exception e) {				
				throw new ValidationException(					
						Issue.newInstance("w", Messages.getString("ParameterImpl.25",  //$NON-NLS-1$ //$NON-NLS-2$
								value,
								name), ParameterImpl.this));
			}						
		}
		
		@Override
		protected void handleDecimal(Parameter payload,String databaseVendorName) throws JdbcConnectorException, SQLException {
			if (payload.getValue() == null) {
				return;
			}
			// Performs the same check as the single-argument form, and the vendor name does not
			// affect it.
			String value = payload.getValue().toString();
			try {
				Utils.readDecimal(value);
			} catch (Exception e) {				
				throw new ValidationException(					
						Issue.newInstance("w", Messages.getString("ParameterImpl.25",  //$NON-NLS-1$ //$NON-NLS-2$
								value,
								name), ParameterImpl.this));
			}						
		}

		@Override
		protected void handleDouble(Parameter payload) throws JdbcConnectorException, SQLException {
         	if (payload.getValue() == null) {
				return;
			}
			// Uses the same message key as the decimal checks, but parses through readDouble.
			String value = payload.getValue().toString();
			try {
				Utils.readDouble(value);
			} catch (Exception e) {				
				throw new ValidationException(					
						Issue.newInstance("w", Messages.getString("ParameterImpl.25",  //$NON-NLS-1$ //$NON-NLS-2$
								value,
								name), ParameterImpl.this));
			}						
		}

		@Override
		protected void handleString(Parameter payload) throws JdbcConnectorException, SQLException {
		}

		@Override
		protected void handleStructure(Parameter payload) throws JdbcConnectorException, SQLException {
			// A structure type is always an error, whatever its value.
			throw new ValidationException(					
					Issue.newInstance("e", "Structure type not supported ("+ getName() +")", ParameterImpl.this));
		}

		@Override
		protected void handleTime(Parameter payload) throws JdbcConnectorException, SQLException {
			if (payload.getValue() == null) {
				return;
			}
			// Only String values are checked, here with the time parser.
			if (payload.getValue() instanceof String) {
				String value = (String) payload.getValue();
				try {            								
					Utils.convertToTime(value);
				} catch (Exception e) {                    
					throw new ValidationException(                       
							Issue.newInstance("w", Messages.getString("ParameterImpl.time",  //$NON-NLS-1$ //$NON-NLS-2$
									value,
									name), ParameterImpl.this));
				}
			}
		}

		@Override
		protected void handleUnknown(Parameter payload) throws JdbcConnectorException, SQLException {
			// Reported as an error only when the direction counts as input for Types.isInput.
			if (Types.isInput(getInOut())) {
				throw new ValidationException(					
						Issue.newInstance("e", Messages.getString("ParameterImpl.36"), ParameterImpl.this)); //$NON-NLS-1$ //$NON-NLS-2$                	
			}
		}
		
		protected void handleOutput(int type) throws JdbcConnectorException, SQLException {
		}

	}
}
