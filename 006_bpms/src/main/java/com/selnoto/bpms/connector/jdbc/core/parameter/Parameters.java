/*
 * Holds an ordered array of Parameter objects for a JDBC connector query and converts it to and
 * from XML with Axiom. getXml and getXmlSchemaDescription hand each element to the parameter's own
 * method. validate gathers duplicate-name issues and per-parameter failures into one
 * ValidationException. Both parse methods either rebuild the array from child elements or, when
 * the USE_VALUE option is true, look each child up by local name in a cache built by one of the
 * buildCache methods; setParameters resets that cache to null so the next build uses the new
 * array.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.Messages;
import com.selnoto.bpms.connector.jdbc.core.validation.Issue;
import com.selnoto.bpms.connector.jdbc.core.validation.ValidationException;
import com.selnoto.bpms.connector.jdbc.core.xml.Schema;
import com.selnoto.bpms.connector.jdbc.core.xml.XmlElement;
import com.selnoto.bpms.connectors.jdbc.ParameterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.log4j.Logger;

public class Parameters implements XmlElement {
    private static Logger LOG = Logger.getLogger(Parameters.class);
    private Parameter[] _parameters;
    /**
     * Maps parameter name to parameter. It is built lazily, set to null by setParameters and by
     * the three-argument parse, and must be built before getParameter is called.
     */
    private HashMap<String, Parameter> _cache;

    public Parameters() {
        _parameters = new Parameter[0];
    }

    /**
     * Each slot gets a fresh ParameterImpl; with defaultValues, 2 slots are named Parameter0 and
     * Parameter1.
     */
    public Parameters( int parametersNumber, boolean defaultValues ) {
        _parameters = new Parameter[parametersNumber];
        for ( int i = 0; i < _parameters.length; i++ ) {
            _parameters[i] = new ParameterImpl();
            if ( defaultValues ) {
                _parameters[i].setName( "Parameter" + i );
            }
        }
    }

    /**
     * Keeps the given array itself; the cache is not touched.
     */
    public Parameters( Parameter[] parameters ) {
        _parameters = parameters;
    }

    /**
     * Returns the internal array; changing its slots directly does not reset the cache the way
     * setParameters does.
     */
    public Parameter[] getParameters() {
        return _parameters;
    }

    public void setParameters( Parameter[] parameters ) {
        _parameters = parameters;
        _cache = null;
    }

    @Override
    public OMElement getXml( OMElement parent, Map<Integer, Object> options ) {
        // The namespace must be supplied under the NAMESPACE_URI key, otherwise nothing is created
        // and a NullPointerException is thrown.
        OMNamespace ns = ( OMNamespace )options.get( Parameter.NAMESPACE_URI );
        if ( ns == null ) {
            throw new NullPointerException( "Namespace is null" );
        }
        // The new element is attached to parent, and each parameter then appends its own element
        // beneath it in array order.
        OMElement parameters = FACTORY.createOMElement( "parameters", ns, parent );

        if ( _parameters != null ) {
            for ( int i = 0; i < _parameters.length; i++ ) {
                _parameters[i].getXml( parameters, options );
            }
        }

        return parameters;
    }

    @Override
    public String getXmlSchemaDescription( Map<Integer,Object> options, Schema schema ) {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "<xsd:element form=\"qualified\" name=\"" );
        buffer.append( "parameters" );
        buffer.append( "\">" );
        buffer.append( "<xsd:annotation>" );
        buffer.append( "<xsd:documentation>" );
        buffer.append( "The query parameters" );
        buffer.append( "</xsd:documentation>" );
        buffer.append( "</xsd:annotation>" );
        buffer.append( "<xsd:complexType>" );
        buffer.append( "<xsd:sequence>" );
        // Each parameter contributes its own schema fragment inside the sequence, in array order.
        for ( int i = 0; i < _parameters.length; i++ ) {
            buffer.append( _parameters[i].getXmlSchemaDescription( options, schema ) );
        }
        buffer.append( "</xsd:sequence>" );
        buffer.append( "</xsd:complexType>" );
        buffer.append( "</xsd:element>" );
        return buffer.toString();
    }

    public void validate() throws ValidationException {
        ValidationException ve = null;
        // Duplicate names check
        HashSet<String> names = new HashSet<String>();
        if ( _parameters != null ) {
            for ( int i = 0; i < _parameters.length; i++ ) {
                try {
                    if ( _parameters[i].getName() != null ) {
                        // Null names are skipped; the first use of a name is accepted and each
                        // later one adds an issue, so names A, B, A report only the third.
                        if ( !names.add( _parameters[i].getName() ) ) {
                            // The combined exception is created only on the first problem, so a
                            // clean run throws nothing.
                            ve = ( ve != null ? ve : new ValidationException( "" ) );
                            ve.addIssue( Issue.newInstance( "e", Messages.getString( "Parameters.duplicate", _parameters[i].getName() ),
                                    _parameters[i] ) );
                        }
                    }
                    // Runs even for a duplicate, so the duplicate issue and the parameter's own
                    // failures are both reported.
                    _parameters[i].validate();
                } catch ( ValidationException e ) {
                    ve = ( ve != null ? ve : new ValidationException( "" ) );
                    // The parameter's exception becomes a child of the combined one and the loop
                    // goes on to the next parameter.
                    ve.addChild( e );
                }
            }
        }
        if ( ve != null ) {
            throw ve;
        }
    }

    @Override
    public void parse( OMElement xmlElement, Map<Integer, Object> options ) throws JdbcConnectorException {

        ArrayList<Parameter> list = new ArrayList<Parameter>();
        // The option must be present, because it is unboxed in the test below.
        Boolean useValues = ( Boolean )options.get( Parameter.USE_VALUE ) ;

        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "Use values: " + useValues );
        }

        if ( useValues ) {
            // In value mode the existing parameter objects are reused: the cache maps names to
            // them, and parsing fills each one in place.
            buildCache();
        }

        // Only the last failure is kept; earlier ones are dropped and parsing continues with the
        // next child.
        JdbcConnectorException lastEx = null;
        Iterator<OMElement> iterator = xmlElement.getChildElements();

        while ( iterator.hasNext() ) {
            OMElement parameterElement = iterator.next();
            try {
                if ( !useValues ) {
                    Parameter parameter = new ParameterImpl();
                    parameter.parse( parameterElement, options );
                    list.add( parameter );
                } else {
                    // Children whose local name matches no known parameter are ignored.
                    Parameter parameter = getParameter( parameterElement.getLocalName() );
                    if ( parameter != null ) {
                        parameter.parse( parameterElement, options );
                    }
                }
            } catch ( JdbcConnectorException e ) {
                lastEx = e;
            }
        }

        // The array is replaced even when some children failed, so those parameters are simply
        // missing.
        if ( !useValues ) {
            Parameter[] params = new Parameter[list.size()];
            params = list.toArray( params );
            setParameters( params );
        }
        if ( lastEx != null ) {
            throw lastEx;
        }
    }

    /**
     * Variant where type, mode and index come from a separate ParameterType array; in value mode
     * the array is rebuilt from the XML children instead of reusing the current one.
     */
    public void parse( OMElement xmlElement, ParameterType[] parameterTypes, Map<Integer, Object> options ) throws JdbcConnectorException{

        ArrayList<Parameter> list = new ArrayList<Parameter>();
        Boolean useValues = ( Boolean )options.get( Parameter.USE_VALUE ) ;

        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "Use values: " + useValues );
        }

        if ( useValues ) {
            // Cleared first so buildCache reads this element instead of reusing an earlier cache.
            _cache = null;
            buildCache( xmlElement, parameterTypes );
        }

        JdbcConnectorException lastEx = null;
        Iterator<OMElement> iterator = xmlElement.getChildElements();
        while ( iterator.hasNext() ) {
            OMElement parameterElement = iterator.next();
            try {
                if ( !useValues ) {
                    Parameter parameter = new ParameterImpl();
                    parameter.parse( parameterElement, options );
                    list.add( parameter );
                }else {
                    // If two children share a name, the cache holds only the later object, so that
                    // object is parsed and added to the list twice.
                    Parameter parameter = getParameter( parameterElement.getLocalName() );
                    if ( parameter != null ) {
                        parameter.parse( parameterElement, options );
                        list.add( parameter );
                    }
                }
            } catch ( JdbcConnectorException e ) {
               lastEx = e;
            }
        }

        // Both branches replace the array with the collected list, which also resets the cache to
        // null.
        if ( !useValues ) {
            Parameter[] params = new Parameter[list.size()];
            params = list.toArray( params );
            setParameters( params );

        } else {
            Parameter[] params = new Parameter[list.size()];
            params = list.toArray( params );
            setParameters( params );
        }
        if (lastEx != null){
          throw lastEx;
        }
    }

    /**
     * Returns null for an unknown name.
     */
    private Parameter getParameter( String name ) {
        return _cache.get( name );
    }

    /**
     * Creates one ParameterImpl per child and copies type, mode and index from the first
     * ParameterType whose name equals the child's local name. With no match those fields keep
     * their ParameterImpl defaults. The element text becomes the value.
     */
    private void buildCache( OMElement xmlElement, ParameterType[] parameterType ) {
    
       if (_cache == null){
           _cache = new HashMap<String, Parameter>();
            Iterator<OMElement> iterator = xmlElement.getChildElements();
            int i = 0;
            while ( iterator.hasNext() ) {
                OMElement parameterElement = iterator.next();
                Parameter param = new ParameterImpl();
                param.setName( parameterElement.getLocalName() );
                for ( int count = 0; count < parameterType.length; count++ ){
                    if (param.getName().equals( parameterType[count].getName() )){
                      param.setType( parameterType[count].getType() );
                      param.setInOut( parameterType[count].getMode() );
                      param.setIndex( parameterType[count].getIndex() );
                      break;
                    } 
                }
            param.setValue( parameterElement.getText() );
            _cache.put( parameterElement.getLocalName(), param );
            i++;
          }
       } 
    }

    /**
     * A null name becomes a null key, and a later parameter with the same name replaces an earlier
     * one.
     */
    private void buildCache() {
        if ( _cache == null ) {
            _cache = new HashMap<String, Parameter>();
            if ( _parameters != null ) {
                for ( int i = 0; i < _parameters.length; i++ ) {
                    _cache.put( _parameters[i].getName(), _parameters[i] );
                }
            }
        }
    }

    @Override
    public boolean equals( Object obj ) {
        // Two null arrays are equal, but a null array and an empty array are not; otherwise
        // lengths and each element must match in order.
        if ( obj == null ) {
            return false;
        }
        if ( obj instanceof Parameters ) {
            Parameters forCompare = ( Parameters )obj;
            if ( this._parameters == null ) {
                return forCompare.getParameters() == null;
            } else {
                if ( forCompare.getParameters() == null ) {
                    return false;
                } else if ( this._parameters.length != forCompare.getParameters().length ) {
                    return false;
                }
                for ( int i = 0; i < this._parameters.length; i++ ) {
                    if ( !this._parameters[i].equals( forCompare.getParameters()[i] ) ) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Order-sensitive fold of element hashes; a null or empty array gives 0, and for two
        // elements with hashes 1 and 2 the result is 31 * 1 + 2 = 33.
        int h = 0;
        if ( this._parameters != null ) {
            for ( int i = 0; i < this._parameters.length; i++ ) {
                h = 31 * h + _parameters[i].hashCode();
            }
        }
        return h;
    }

    @Override
    public String toString() {
        // Each parameter's text is wrapped in parentheses with a space on each side, inside
        // braces.
        StringBuffer buf = new StringBuffer( "Parameters {" );
        if ( this._parameters != null ) {
            for ( Parameter p : this._parameters ) {
                String s = p.toString();
                buf.append( " (" + s + ") " );
            }
        }
        buf.append( "}" );
        return buf.toString();
    }
}
