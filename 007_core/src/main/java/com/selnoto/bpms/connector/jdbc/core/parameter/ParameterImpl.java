/*
 * Represents one JDBC call parameter (name, numeric SQL type code, direction, length, precision,
 * scale, nullability and value) and converts it between objects and XML. An integer-keyed options
 * map chooses between two forms. With USE_VALUE the XML holds only the value, which type-specific
 * handlers read and write. Otherwise it holds metadata, where the type and the direction are
 * encoded in child element names such as "type_12". getXmlSchemaDescription and getXml emit the
 * metadata children in the same order, and parse reads them back in any order; value-form parsing
 * uses the type already on the object, so the type must be set first by a constructor, setType or
 * a metadata-form parse.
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

/**
 * Fields name, type, length, nullable and value come from DataElement; this class adds direction,
 * precision and scale. equals and hashCode cover all eight properties, so changing one while the
 * object sits in a hash-based collection makes it unreachable there.
 */
public class ParameterImpl extends DataElement implements Parameter
{
    /**
     * Shared Axiom factory that getXml uses to build every element; it is static, so all instances
     * share it.
     */
    static OMFactory FACTORY = OMAbstractFactory.getOMFactory();
    protected static Logger LOG = Logger.getLogger(ParameterImpl.class);

    /**
     * Length of the "type" prefix (4). parse compares a child name's length with it to tell a bare
     * "type" element, whose text holds the code, from "type_<code>", and strips it plus one for
     * the underscore.
     */
    public static int TYPE_ELEMENT_LENGTH = "type".length();
    /**
     * Same role for "inout" (5): a bare "inout" element carries a numeric direction in its text,
     * while "inout_<name>" carries the direction name after the underscore.
     */
    public static int INOUT_ELEMENT_LENGTH = "inout".length();

    /**
     * Direction code from Types, such as Types.INOUT_IN or Types.INOUT_OUT; validate rejects any
     * value that Types.isValidInOut does not accept.
     */
    private int inOut;
    /**
     * Precision and scale are stored as given; parse fills them from "precision" and "scale"
     * children, and getXml writes them back as text.
     */
    private int precision;
    private int scale;
    
    public ParameterImpl() 
    {
        // A parameter defaults to input; precision and scale stay 0 and the inherited fields keep
        // their defaults.
        inOut = Types.INOUT_IN;
    }

    public ParameterImpl(String name, int type, int inOut,
            int length, int precision, int scale, int nullable, Object value) 
    {
        // All arguments are stored as given with no checks; call validate to find a bad name,
        // direction or value.
        this.name = name;
        this.type = type;
        this.inOut = inOut;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
        this.value = value;
    }

    /**
     * Return inOut value
     * 
     * @return inout value
     */
    public int getInOut() 
    {
        return inOut;
    }

    /**
     * Set InOut value
     * 
     * @param inOut
     */
    public void setInOut(int inOut) 
    {
        this.inOut = inOut;
    }

    /**
     * @return type
     */
    @Override
    public int getType() 
    {
        return type;
    }

    /**
     * @param type
     */
    @Override
    public void setType(int type) 
    {
        this.type = type;
    }

    /**
     * @return value
     */
    @Override
    public Object getValue() 
    {
        return value;
    }

    /**
     * @param value
     */
    @Override
    public void setValue(Object value) 
    {
        this.value = value;
    }

    /**
     * @return length
     */
    @Override
    public int getLength() 
    {
        return length;
    }

    /**
     * @param length
     */
    @Override
    public void setLength(int length) 
    {
        this.length = length;
    }

    /**
     * @return scale
     */
    public int getScale() 
    {
        return scale;
    }
    
    /**
     * @param scale
     */
    public void setScale(int scale) 
    {
        this.scale = scale;
    }
    
    /**
     * @return precision
     */
    public int getPrecision() 
    {
        return precision;
    }
    
    /**
     * @param precision
     */
    public void setPrecision(int precision) 
    {
        this.precision = precision;
    }

    /**
     * @return name
     */
    @Override
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     */
    @Override
    public void setName(String name) 
    {
        this.name = name;
    }

    /**
     * If nullable = 0, equals null not allowed. if nullable = 1, equals null
     * allowed. if nullable = 2, unknown.
     * 
     * @return nullable value
     */
    @Override
    public int getNullable() 
    {
        return nullable;
    }
    
    /**
     * @param nullable
     */
    @Override
    public void setNullable(int nullable) 
    {
        this.nullable = nullable;
    }

    /**
     * Returns the XML Schema which describes this input/output/inout object
     * 
     * @param options Map of boolean options for control schema content and structure.
     * See {@link Parameter} interface for the list of available options.
     * @param schema The schema this element belongs to
     * 
     * @return String with schema for this element
     */
    public String getXmlSchemaDescription(Map<Integer, Object> options, Schema schema)
    {
        // Options are read through getOption, so a null map or a missing key counts as false; with
        // no options the result holds only the start and end of the sequence.
        SchemaBuilder builder = new SchemaBuilder();

        // Value form and metadata form exclude each other: when USE_VALUE is true the other three
        // options are ignored.
        boolean useValue = getOption(Parameter.USE_VALUE, options, false);
        if (useValue)
        {
            appendValueXsd(builder, getName(), schema);
        }
        else
        {
            // Children are added in the order type, inout, constraints, the same order in which
            // getXml creates them.
            builder.startSequence(getName(), Messages.getString("ParameterImpl.0"));
            boolean useType = getOption(Parameter.USE_TYPE, options, false);
            if (useType)
            {
                appendTypeXsd(builder, schema);
            }
            boolean useInOut  = getOption(Parameter.USE_IN_OUT, options, false);
            if (useInOut)
            {
                appendInOutXsd(builder, schema);
            }
            boolean useConstraints = getOption(Parameter.USE_CONSTRAINTS, options, false);
            if (useConstraints)
            {
                appendConstraintXsd(builder, schema);
            }
            builder.endSequence();
        }

        return builder.getStringBuffer().toString();
    }

    /**
     * Adds the length, precision and scale elements in the same order getXml writes them, with
     * descriptions taken from the message bundle.
     */
    private void appendConstraintXsd(SchemaBuilder generator, Schema schema)
    {
       // lengths, scale and precision are positive integers
        generator.addElementWithDecimalConstraint("xsd:decimal", new ElementDescription("length", 0, 15, 15, 0, Messages.getString("ParameterImpl.2")));
        generator.addElementWithDecimalConstraint("xsd:decimal", new ElementDescription("precision", 0, 15, 15, 0, Messages.getString("ParameterImpl.4")));
        generator.addElementWithDecimalConstraint("xsd:decimal", new ElementDescription("scale", 0, 15, 15, 0, Messages.getString("ParameterImpl.6")));
    }

    private void appendTypeXsd(SchemaBuilder generator, Schema schema)
    {
        // The element name itself carries the type code (type code 12 gives "type_12"), so the
        // element has no content to constrain.
        ElementDescription elem = new ElementDescription(getTypeElementName(), 40);
        generator.addElementWithoutConstraints(elem, SchemaBuilder.Nillable.NOT_NILLABLE);
    }

    private String getTypeElementName()
    {
        return "type_"+getType();
    }

    private void appendInOutXsd(SchemaBuilder generator, Schema schema)
    {
        // As with the type element, the direction lives in the name: "inout_" followed by the
        // lower-cased name Types gives for the code.
        generator.addElementWithDecimalConstraint("xsd:decimal", new ElementDescription(getInOutElementName(), 40,0,5, 0));
    }

    private String getInOutElementName()
    {
        // parse reverses this with Types.getInOutForText on the text after "inout_", so that
        // method must accept the lower-cased spelling produced here.
        return "inout_"+Types.getInOutName(getInOut()).toLowerCase();
    }

    private void appendValueXsd(SchemaBuilder generator, String elementName, Schema schema)
    {
        generator.startElement(elementName, Messages.getString("ParameterImpl.11"), SchemaBuilder.FormQualified.DEFAULT);
        // The XSD for the value comes from a handler built from this parameter's description, the
        // builder and the schema; handle receives the type code and a null payload.
        TypeHandlerXsd handler = new TypeHandlerXsd(new ElementDescription(this), 
                    generator, schema);
        try
        {
            handler.handle(getType(), null);
        }
        catch (JdbcConnectorException e)
        {
            // getXmlSchemaDescription declares no checked exceptions, so handler failures are
            // rethrown unchecked with the original as the cause.
            throw new RuntimeException(e);
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
        // Closes the element opened above; it is reached only when the handler returned normally.
        generator.endElement();
    }

    /**
     * Returns this parameter as XML representation
     * 
     * @param parent Parent XML element in OM representation
     * @param options Map of boolean options for control schema content and structure
     * @return XML element in OM representation
     */
    public OMElement getXml(OMElement parent, Map<Integer, Object> options) 
    {
        // options is used directly here, so unlike getXmlSchemaDescription this method needs a
        // non-null map; a missing flag counts as false.
        Boolean flag = (Boolean) options.get(USE_VALUE);
        boolean useValue = (flag == null) ? false : flag;

        // The namespace object is taken from the options as is, and createOMElement adds the new
        // element as a child of parent.
        OMNamespace ns = (OMNamespace) options.get(NAMESPACE_URI);
        OMElement element = FACTORY.createOMElement(getName(), ns, parent);

        // In value form a null value yields an empty element named after the parameter, and no
        // metadata is written.
        if (useValue)
        {
            // output value
            if (getValue() != null)
            {
                Parameter2XmlHandler hanlder = new Parameter2XmlHandler(element);
                try
                {
                    hanlder.dispatch(getValue());
                }
                catch (Exception e)
                {
                    // Any failure becomes an unchecked exception that carries only the original's
                    // string form, not the exception itself.
                    throw new RuntimeException(e.toString());
                }
            }
            return element;
        }

        // These three flags matter only in metadata form.
        flag = (Boolean) options.get(USE_IN_OUT);
        boolean useInOut = (flag == null) ? false : flag;
        flag = (Boolean) options.get(USE_TYPE);
        boolean useType = (flag == null) ? false : flag;
        flag = (Boolean) options.get(USE_CONSTRAINTS);
        boolean useConstraints = (flag == null) ? false : flag;

        if (useType)
        {
            // Empty elements: the type code and direction are conveyed only by the element names,
            // matching appendTypeXsd and appendInOutXsd.
            FACTORY.createOMElement(getTypeElementName(), ns, element);
        }
        if (useInOut)
        {
            FACTORY.createOMElement(getInOutElementName(), ns, element);
        }
        if (useConstraints)
        {
            // Constraint elements hold their numbers as text, so length 20 gives
            // <length>20</length>; parse reads them back with Integer.valueOf.
            OMElement el = FACTORY.createOMElement("length", ns, element);
            el.setText(String.valueOf(getLength()));
            el = FACTORY.createOMElement("precision", ns, element);
            el.setText(String.valueOf(getPrecision()));
            el = FACTORY.createOMElement("scale", ns, element);
            el.setText(String.valueOf(getScale()));
        }

        return element;
    }
    
    /**
     * Validates the parameter object.
     *
     * @throws ValidationException when parameter is malformed, contains error details
     */
    public void validate() throws ValidationException
    {
        // The exception is created lazily on the first issue, so a parameter with no issues
        // returns without throwing.
        ValidationException ve = null;
        String name = getName(); 
        // The name must be present and a valid XML NCName, because getXml uses it as an element
        // name.
        if (name == null) 
        {
            ve = (ve != null)?ve : new ValidationException("");
            ve.addIssue(Issue.newInstance("e", Messages.getString("ParameterImpl.12"), this));
        }
        else
        {
            if (!Helper.isNCName(name))
            {
                ve = (ve != null)?ve : new ValidationException("");
                ve.addIssue(Issue.newInstance("e", Messages.getString("ParameterImpl.7", name), this));
            }
        }

        // An invalid direction ends validation at once, throwing the issues gathered so far plus
        // this one; the type and value checks below do not run.
        if (!Types.isValidInOut(getInOut()))
        {
            ve = (ve != null)?ve:new ValidationException("");
            ve.addIssue(Issue.newInstance("e", Messages.getString("ParameterImpl.27", name), this));
            throw ve;
        }
        // Only a known type with a non-null value is checked further; a null value passes.
        if (getType() == Types.UNKNOWN)
        {
            ve = (ve != null)?ve:new ValidationException("");
            ve.addIssue(Issue.newInstance("e", Messages.getString("ParameterImpl.29", name), this));
        }
        else
        {
            if (getValue() != null)
            {
                // An output parameter that carries a value gets a warning ("w"), and its value is
                // not type-checked.
                if (getInOut() == Types.INOUT_OUT)
                {
                    ve = (ve != null)?ve : new ValidationException("");
                    ve.addIssue(Issue.newInstance("w", Messages.getString("ParameterImpl.28", name), this));
                }
                else
                {
                    InnerTypeHandler handler = new InnerTypeHandler();
                    try
                    {
                        // Type-specific checks run in InnerTypeHandler. A ValidationException it
                        // throws is nested as a child; any other exception becomes an error issue
                        // holding its message.
                        handler.handle(getType(), this);
                    }
                    catch (ValidationException e)
                    {
                        ve = (ve != null)?ve : new ValidationException("");
                        ve.addChild(e);
                    }
                    catch (Exception e)
                    {
                        ve = (ve != null)?ve : new ValidationException("");
                        ve.addIssue(Issue.newInstance("e", e.getMessage(), this));
                    }
                }
            }
        }

        // Any issue, even a lone warning, ends in a throw, so callers must look at each issue's
        // severity to tell warnings from errors.
        if (ve != null)
        {
            throw ve;
        }
    }    
    
    /**
     * Fill parameter object by data read from the XML object.
     *
     * @param xmlElement XML element to read data from. Its representation is a data model-specific.
     * @param options Map of boolean options for control parameter structure.
     * See {@link Parameter} interface for the list of available options.   
     *
     * @throws JdbcConnectorException when payload cannot be parsed
     */
    public void parse(OMElement xmlElement, Map<Integer, Object> options) throws JdbcConnectorException
    {
        // The direction defaults to input when no inout child is present.
        int inout = Types.INOUT_IN;
        // options must hold USE_VALUE: a null here fails when unboxed below, and like every
        // exception other than JdbcConnectorException it reaches the caller as a RuntimeException.
        Boolean useValue = (Boolean) options.get(Parameter.USE_VALUE);
        try
        {
            if (!useValue)
            {
                // In metadata form the element's local name becomes the parameter name, but it is
                // stored only after all children are read.
                String name = xmlElement.getLocalName();
                if (LOG.isDebugEnabled()) LOG.debug("Parse parameter name: "+name); 
                
                // type stays null if there is no type child; the setType call below then fails and
                // the earlier type is kept.
                String type = null;
                Iterator<OMElement> iterator = xmlElement.getChildElements();
                while (iterator.hasNext())
                {
                    OMElement child = iterator.next();
                    String childName = child.getLocalName();
    
                    // "type_12" is longer than "type", so the code is the text after "type_", here
                    // "12"; a bare <type>12</type> gives the same result. If several type children
                    // occur, the last one wins.
                    if (childName.startsWith("type"))
                    {                
                        if (childName.length() == TYPE_ELEMENT_LENGTH)
                        {
                            // "type" tag needs value
                            type = child.getText();
                        }
                        else
                        {
                            // "type_x"
                            type = childName.substring(TYPE_ELEMENT_LENGTH+1);
                        }
                        if (LOG.isDebugEnabled()) LOG.debug("Parse parameter type: "+type); 
                    }
                    else if (!childName.equals("value"))
                    {
                        // Only names that are neither type nor value reach this test.
                        if (childName.startsWith("inout"))
                        {
                            if (childName.length() == INOUT_ELEMENT_LENGTH)
                            {
                                // It means an int value is set in inout element
                                try
                                {
                                    // Non-numeric text is ignored, and inout keeps its earlier
                                    // value, INOUT_IN by default.
                                    inout = Integer.valueOf(child.getText());
                                } 
                                catch (RuntimeException e) 
                                {
                                }
                            }
                            else
                            {
                                inout = Types.getInOutForText(childName.substring(INOUT_ELEMENT_LENGTH+1));
                            }
    
                            // Only INOUT_UNKNOWN is rejected here, aborting the parse with the
                            // parameter name in the message; a numeric direction is not
                            // range-checked.
                            if (inout == Types.INOUT_UNKNOWN)
                            {
                                throw new JdbcConnectorException(Messages.getString("ParameterImpl.21") + name);
                            }
                        }
                    }
                    // Length, precision and scale take decimal integer text; text that does not
                    // parse leaves the current value untouched.
                    if (childName.equals("length"))
                    {
                        String v = child.getText();
                        try
                        {
                            int i = Integer.valueOf(v);
                            setLength(i); 
                        } 
                        catch (RuntimeException e) 
                        {
                            // fail to set length, doesn't make sense, just leave it alone
                        }
                    }
                    if (childName.equals("precision"))
                    {
                        String v = child.getText();
                        try 
                        {
                            int i = Integer.valueOf(v);
                            setPrecision(i); 
                        }
                        catch (RuntimeException e) 
                        {
                            // fail to set precision, doesn't make sense, just leave it alone
                        }
                    }
                    // This if-else pairs only with the scale test, so the else logs at debug level
                    // any child that no earlier test matched, without failing.
                    if (childName.equals("scale"))
                    {
                        String v = child.getText();
                        // set fraction digits
                        try 
                        {
                            int i = Integer.valueOf(v);
                            setScale(i); 
                        } 
                        catch (RuntimeException e) 
                        {
                            // fail to set scale, doesn't make sense, just leave it alone
                        }
                    }                
                    else if (!childName.startsWith("type") && !childName.startsWith("inout")
                            && !childName.equals("value") && !childName.equals("length")
                            && !childName.equals("precision"))
                    {
                        if (LOG.isDebugEnabled()) LOG.debug("Unexpected element: "+childName);
                    }
                }
                // Name, type and direction change only after the loop, so an abort above leaves
                // them unchanged, while length, precision and scale may already have been set
                // inside the loop.
                setName(name);
                try 
                {
                    // Integer.valueOf rejects null and non-numeric text, and then the type
                    // silently keeps its earlier value.
                    setType(Integer.valueOf(type)); 
                } 
                catch (RuntimeException e) {
                }
                setInOut(inout);
            }
            else
            {
                // In value form the name is only logged, not stored, and the value is converted by
                // the type already on the object.
                String name = xmlElement.getLocalName();
                if (LOG.isDebugEnabled()) LOG.debug("Parse parameter name: "+name); 
                parseValue(getType(), xmlElement);
            }
        }
        catch (JdbcConnectorException e)
        {
            // JdbcConnectorException passes through unchanged; anything else, including an
            // SQLException from value conversion, is wrapped unchecked.
            throw e;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    protected void parseValue(int type, OMElement value) throws JdbcConnectorException, SQLException
    {
        // The handler reads the element according to the type code, and the value it produces
        // replaces the stored one.
        TypeInputHandlerXml handler = new TypeInputHandlerXml();
        handler.handle(type, value);
        setValue(handler.getValue());
    }

    /**
     * Equality relies only on the Parameter getters, not on the concrete class, and compares name
     * and value null-safely before the six int properties.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (obj instanceof Parameter)
        {
            Parameter forCompare = (Parameter) obj;
            boolean res = false;
            if (name != null)
            {
                res = name.equals(forCompare.getName());
            }
            else
            {
                res = (forCompare.getName() == null);
            }
            if (!res)
            {
                return false;
            }
            
            // Values are compared with equals, so an array value, such as a byte[], equals only
            // the very same array instance.
            if (value != null)
            {
                res = value.equals(forCompare.getValue());
            }
            else
            {
                res = (forCompare.getValue() == null);
            }
            
            return res &&
                type == forCompare.getType() &&
                inOut == forCompare.getInOut() &&
                length == forCompare.getLength() &&
                precision == forCompare.getPrecision() &&
                scale == forCompare.getScale() &&
                nullable == forCompare.getNullable();
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Uses the same eight properties as equals. The first two steps follow h*31 + field; the
        // later ones add h*31 to h, giving 32*h + field. With null name and value, type 1 and all
        // else 0, h is 1 after the type, then 32, 1024, 32768, 1048576 and 33554432. Overflow
        // wraps in int arithmetic.
        int h = (name == null)?0:name.hashCode();
        h = h * 31 + ((value == null)?0:value.hashCode());
        h += h * 31 + type;
        h += h * 31 + inOut;
        h += h * 31 + length;
        h += h * 31 + precision;
        h += h * 31 + scale;
        h += h * 31 + nullable;
        
        return h;
    }

    /**
     * A null map or a missing key gives defaultValue; a value that is not a Boolean fails the cast
     * with ClassCastException.
     */
    private boolean getOption(Integer option, Map<Integer, Object> options, boolean defaultValue)
    {
        boolean value = defaultValue;
        if (options != null)
        {
            Boolean b = (Boolean)options.get(option);
            if (b != null)
            {
                value = b;
            }
        }

        return value;
    }

    /**
     * Per-type value checks that validate runs by calling handle with the type code and this
     * parameter. A handler signals a problem by throwing ValidationException: most report warnings
     * ("w"), while structure types, and unknown types for input directions, report errors ("e").
     * Array, binary, blob, clob and string values always pass.
     */
    class InnerTypeHandler extends TypeHandler<Parameter>
    {
        @Override
        protected void handleArray(int type, Parameter payload) throws JdbcConnectorException, SQLException
        {
        }

        @Override
        protected void handleBinary(Parameter payload) throws JdbcConnectorException, SQLException
        {
            // length and internal structure of this parameter are correct
        }

        @Override
        protected void handleBlob(Parameter payload) throws JdbcConnectorException, SQLException
        {
            // always valid
        }

        /**
         * Any value class is accepted; its toString form goes to Utils.isBooleanValid, so a
         * Boolean object is checked as its text.
         */
        @Override
        protected void handleBoolean(Parameter payload) throws JdbcConnectorException, SQLException
        {
            if (payload.getValue() == null)
            {
                // no data available
                return;
            }
            
            // The value is checked in its string form here.
            String value = payload.getValue().toString();
            if (!Utils.isBooleanValid(value))
            {
                throw new ValidationException(
                        Issue.newInstance("w", Messages.getString("ParameterImpl.26", value, ParameterImpl.this.name), 
                                ParameterImpl.this));
            }            
        }

        @Override
        protected void handleClob(Parameter payload) throws JdbcConnectorException, SQLException
        {
            // always valid
        }

        /**
         * Only String values are parsed, with Utils.convertToDate; a value of any other class
         * passes unchecked. A parse failure becomes a warning that quotes the value and the
         * parameter name.
         */
        @Override
        protected void handleDate(Parameter payload) throws JdbcConnectorException, SQLException
        {
            if (payload.getValue() == null)
            {
                // no data available
                return;
            }
            
            if (payload.getValue() instanceof String)
            {
                String value = (String) payload.getValue();
                
                try 
                {
                    Utils.convertToDate(value);
                }
                catch (Exception e) 
                {
                    throw new ValidationException(
                            Issue.newInstance("w", Messages.getString("ParameterImpl.date", value, ParameterImpl.this.name), 
                                    ParameterImpl.this));
                }
            }
        }

        /**
         * Same rule as the date check, using Utils.convertToTimestamp: only String values are
         * parsed, and a failure is a warning.
         */
        @Override
        protected void handleDateTime(Parameter payload) throws JdbcConnectorException, SQLException
        {
            if (payload.getValue() == null)
            {
                // no data available
                return;
            }
            
            if (payload.getValue() instanceof String)
            {
                String value = (String) payload.getValue();
                
                try 
                {
                    Utils.convertToTimestamp(value);
                }
                catch (Exception e) 
                {
                    throw new ValidationException(
                            Issue.newInstance("w", Messages.getString("ParameterImpl.dateTime", value, ParameterImpl.this.name), 
                                    ParameterImpl.this));
                }
            }
        }

        /**
         * Any object is checked through its string form with Utils.readDecimal; a failure is a
         * warning using the same message key as the double check.
         */
        @Override
        protected void handleDecimal(Parameter payload) throws JdbcConnectorException, SQLException
        {
            if (payload.getValue() == null)
            {
                // no data available
                return;
            }
            
            String value = payload.getValue().toString();
            try 
            {
                Utils.readDecimal(value);
            }
            catch (Exception e) 
            {
                throw new ValidationException(
                        Issue.newInstance("w", Messages.getString("ParameterImpl.25", value, ParameterImpl.this.name), 
                                ParameterImpl.this));
            }
        }

        /**
         * Same as the decimal check, but with Utils.readDouble.
         */
        @Override
        protected void handleDouble(Parameter payload) throws JdbcConnectorException, SQLException
        {
            if (payload.getValue() == null)
            {
                // no data available
                return;
            }
            
            String value = payload.getValue().toString();
            
            try 
            {
                Utils.readDouble(value);
            }
            catch (Exception e) 
            {
                throw new ValidationException(
                        Issue.newInstance("w", Messages.getString("ParameterImpl.25", value, ParameterImpl.this.name), 
                                ParameterImpl.this));
            }
        }

        @Override
        protected void handleString(Parameter payload) throws JdbcConnectorException, SQLException
        {
            // always valid
        }

        /**
         * Structure types are always rejected with an error, whatever the value.
         */
        @Override
        protected void handleStructure(Parameter payload) throws JdbcConnectorException, SQLException
        {
            throw new ValidationException(
                    Issue.newInstance("e", "Structure type not supported ("+ParameterImpl.this.getName()+")", 
                            ParameterImpl.this));
        }

        /**
         * Same rule as the date check, using Utils.convertToTime: only String values are parsed,
         * and a failure is a warning.
         */
        @Override
        protected void handleTime(Parameter payload) throws JdbcConnectorException, SQLException
        {
            if (payload.getValue() == null)
            {
                // no data available
                return;
            }
            
            if (payload.getValue() instanceof String)
            {
                String value = (String) payload.getValue();
                
                try 
                {
                    Utils.convertToTime(value);
                }
                catch (Exception e) 
                {
                    throw new ValidationException(
                            Issue.newInstance("w", Messages.getString("ParameterImpl.time", value, ParameterImpl.this.name), 
                                    ParameterImpl.this));
                }
            }
        }

        /**
         * An unknown type is an error only when Types.isInput accepts this parameter's direction;
         * for any other direction it passes.
         */
        @Override
        protected void handleUnknown(Parameter payload) throws JdbcConnectorException, SQLException
        {
            if (Types.isInput(ParameterImpl.this.getInOut()))
            {
                throw new ValidationException(
                        Issue.newInstance("e", Messages.getString("ParameterImpl.36"), 
                                ParameterImpl.this));
            }
        }
    }
}
