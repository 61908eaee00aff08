/*
 * Declares a search for diagram object properties by value, which reports failures as
 * DiagramValidationException.
 */
package com.selnoto.bpms.webmodeler.dao;

import com.selnoto.bpms.webmodeler.model.DiagramObjectProperty;
import com.selnoto.bpms.webmodeler.web.repository.DiagramValidationException;

import java.util.List;

public interface DiagramObjectPropertyDAO {
	List<DiagramObjectProperty> searchForPropertyValue(String value) throws DiagramValidationException;

}
