/*
 * Plain name/value pair with static converters to and from FilterProperty collections and string
 * maps.
 */
package com.selnoto.bpms.console.web.bean;

import com.selnoto.bpms.console.model.FilterProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Deprecated
public class Property {
	private String name;
	private String value;
	
	public Property(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Keeps the iteration order of the input, in an ArrayList sized to match it.
	 */
	public static Collection<Property> valueOf(Collection<FilterProperty> filterProperties) {
		Collection<Property> result = new ArrayList<Property>(filterProperties.size());
		for (FilterProperty fp:filterProperties) {
			result.add(new Property(fp.getName(), fp.getValue()));
		}
		return result;
	}
	
	/**
	 * Builds one pair per map key. Property does not override equals or hashCode, so the set keeps
	 * every entry by identity.
	 */
	public static Set<Property> valueOf(Map<String, String> propertyMap) {
		Set<Property> result = new HashSet<Property>(propertyMap.size());
		for (String name:propertyMap.keySet()) {
			result.add(new Property(name, propertyMap.get(name)));
		}
		return result;
	}
	
	/**
	 * If two pairs share a name, the later one in iteration order overwrites the earlier value.
	 */
	public static Map<String, String> toMap(Collection<Property> propertyList) {
		Map<String, String> result = new HashMap<String, String>(propertyList.size());
		for (Property p:propertyList) {
			result.put(p.getName(), p.getValue());
		}
		return result;
	}
	
	/**
	 * Renders name=value; a null part appears as the text null.
	 */
	public String toString() {
		StringBuilder str = new StringBuilder();
		return str.append(name).append("=").append(value).toString();
	}
}
