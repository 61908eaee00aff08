package com.selnoto.bpms.adhocreport.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A scalar parameter of a design with its choices.
 */
public class Parameter {

	private String name;
	private List<Value> values = new ArrayList<Value>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Value> getValues() {
		return values;
	}

	/** A choice: the label shown and the value passed. */
	public static class Value {
		private String label;
		private String value;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
