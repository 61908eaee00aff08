/*
 * Defines the contract for objects that describe themselves in a Schema, write themselves as Axiom
 * XML under a parent element, and read themselves back from XML; all three operations take the
 * same parameters map.
 */
package com.selnoto.bpms.connector.jdbc.core.xml;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;

import java.util.Map;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;

public interface XmlElement {

    /**
     * One Axiom factory shared by every implementation for creating elements.
     */
    OMFactory FACTORY = OMAbstractFactory.getOMFactory();

    String getXmlSchemaDescription(Map<Integer, Object> parameters, Schema schema);

    OMElement getXml(OMElement parent, Map<Integer, Object> parameters);

    void parse(OMElement xml, Map<Integer, Object> parameters) throws JdbcConnectorException;

}
