package com.selnoto.bpms.adhocreport.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A test on an expression: a BIRT operator name ("eq", "between", ...) and its value
 * expressions.
 */
public class Filter {

	private String operator;
	private String expression;
	private List<String> values = new ArrayList<String>();

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public List<String> getValues() {
		return values;
	}
}
