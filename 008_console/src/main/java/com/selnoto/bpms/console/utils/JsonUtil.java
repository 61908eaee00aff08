/*
 * Deserialises JSON text with a Jackson ObjectMapper, either into one class or into a collection
 * of a given element class. Any failure is wrapped in a BPMSConsoleException keyed
 * exception.unmarshal.json, with the target class name as its argument.
 */
package com.selnoto.bpms.console.utils;

import com.selnoto.bpms.console.exception.BPMSConsoleException;

import java.util.Collection;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

public class JsonUtil {

    /**
     * A new mapper is created on each call, and the caller must cast the returned object.
     */
    public static Object unMarshalJson(String jsonData,Class<?> type) throws BPMSConsoleException {
        Object unMarshalledObject=null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            unMarshalledObject = mapper.readValue(jsonData, type);
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.unmarshal.json","Error while un-marshalling json data to object of class:" + type.getName(), e,
                    new Object[]{type.getName()});
        }
        return unMarshalledObject;
    }
    
    /**
     * For example, collectionType List with type FilterResponse yields a list of FilterResponse
     * objects; the error message names only the element class.
     */
    public static Object unMarshalJson(String jsonData, Class<? extends Collection> collectionType, Class<?> type) throws BPMSConsoleException {
        Object unMarshalledObject=null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            unMarshalledObject = mapper.readValue(jsonData, TypeFactory.defaultInstance().constructCollectionType(collectionType, type));
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.unmarshal.json","Error while un-marshalling json data to object of class:" + type.getName(), e,
                    new Object[]{type.getName()});
        }
        return unMarshalledObject;
    }
}
