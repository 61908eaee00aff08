// Stand-in for the maker's rules engine (com.selnoto.bre): a column heading. A condition names a fact field ("Customer.age"), an action
// a field followed by its assignment ("Customer.discount = ?"), an option a rule attribute
// ("salience").
package com.selnoto.bre.dtmodel;

public class DTHeader {

    private DTHeaderTypeEnum headerType;
    private String returnType;
    private String expression;

    public DTHeader(DTHeaderTypeEnum headerType, String returnType, String expression) {
        this.headerType = headerType;
        this.returnType = returnType;
        this.expression = expression;
    }

    public DTHeaderTypeEnum getHeaderType() {
        return headerType;
    }

    public String getReturnType() {
        return returnType;
    }

    public String getExpression() {
        return expression;
    }
}
