/*
 * Declares a JDBC call parameter that is also an XmlElement, with index, direction, SQL type,
 * value, size, name and nullability, plus a validate step. The Integer constants are the keys that
 * ParameterImpl reads from its options map.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.validation.ValidationException;
import com.selnoto.bpms.connector.jdbc.core.xml.XmlElement;

public interface Parameter extends XmlElement {
	Integer USE_IN_OUT = 1;
	Integer USE_TYPE = 2;
	Integer NAMESPACE_URI = 3;
	Integer NAMESPACE_PREFIX = 4;
	Integer USE_VALUE = 5;
	Integer USE_CONSTRAINTS = 6;
	
	int getIndex();      
	void setIndex(int index);
	
	int getInOut();      
	void setInOut(int inOut);
	
	int getType();	
	String getTypeName();
	void setType(int type);
	
	Object getValue();   
	void setValue(Object value);
	
	int getLength();     
	void setLength(int length);
	
	int getScale();      
	void setScale(int scale);
	
	int getPrecision();  
	void setPrecision(int precision);
	
	String getName();    
	void setName(String name);
	
	int getNullable();
	void setNullable(int nullable); 
			
	void validate() throws ValidationException;
}
