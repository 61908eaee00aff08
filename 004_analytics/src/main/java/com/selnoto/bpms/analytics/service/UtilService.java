/*
 * Parses a JSON string with Jackson into a map built from the given map, key and value classes.
 */
package com.selnoto.bpms.analytics.service;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.springframework.stereotype.Service;

@Service("utilService")
public class UtilService {

    /**
     * Returns null when parsing fails for any reason, because the exception is swallowed.
     */
    @SuppressWarnings("rawtypes")
    public Object unMarshalJson(String jsonData, Class<? extends Map> mapType, Class<?> keyType, Class<?> valueType) {
	Object unMarshalledObject = null;

	ObjectMapper mapper = new ObjectMapper();
	try {
	    unMarshalledObject = mapper.readValue(jsonData, TypeFactory.defaultInstance().constructMapType(mapType,
		    keyType, valueType));
	} catch (Exception exception) {
	    // No need to take any action
	}
	return unMarshalledObject;
    }

}
