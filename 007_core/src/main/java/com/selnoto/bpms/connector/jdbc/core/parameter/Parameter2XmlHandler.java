/*
 * Gives SqlObject2XmlHandler the OMElement to write into and a LimitChecker. getLimitChecker and
 * getChecker return the same field, so setChecker also changes the checker the superclass sees.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.LimitChecker;
import com.selnoto.bpms.connector.jdbc.core.SqlObject2XmlHandler;

import org.apache.axiom.om.OMElement;

public class Parameter2XmlHandler extends SqlObject2XmlHandler {

    private OMElement _element;
    private LimitChecker _checker;

    public Parameter2XmlHandler(OMElement xmlElement) {
        _element = xmlElement;
        // The default checker is built with Long.MAX_VALUE, the largest long value, until
        // setChecker replaces it.
        _checker = new LimitChecker(Long.MAX_VALUE);
    }

    protected LimitChecker getLimitChecker() {
        return _checker;
    }

    protected OMElement getXmlElement() {
        return _element;
    }

    public LimitChecker getChecker() {
        return _checker;
    }

    public void setChecker(LimitChecker checker) {
        _checker = checker;
    }


}
