/*
 * Checks a SQL text against its parameter definitions and collects the problems into two groups.
 * One group holds definition problems: duplicate names, failures from parameters.validate, and
 * parameters that the parser never saw in the SQL. The other group holds the single exception
 * thrown by parsing the SQL. Both are kept in fields and wrapped into one thrown exception. Those
 * fields are not cleared at the start of validate, so a second call on the same instance starts
 * from the earlier results.
 */
package com.selnoto.bpms.connector.jdbc.core.validation;

import com.selnoto.bpms.connector.jdbc.core.Messages;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameter;
import com.selnoto.bpms.connector.jdbc.core.parameter.ParameterParser;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;

import java.util.HashSet;

public class Validator {

    private ValidationException sqlEx;
    private ValidationException definitionEx;

    public void validate(String sqlText, Parameters parameters) throws ValidationException {
        HashSet<String> names = new HashSet<String>();
        if (parameters != null && parameters.getParameters() != null) {
            for (Parameter parameter : parameters.getParameters()) {
                // HashSet.add returns false for a name already seen. With names a, b, a, only the
                // second "a" produces an issue. This comparison is case-sensitive.
                if (!names.add(parameter.getName())) {
                    definitionEx = definitionEx != null ? definitionEx : new ValidationException("");
                    definitionEx.addIssue(Issue.newInstance(Issue.IMPORTANCE_ERROR, Messages.getString("Validator.0", parameter.getName()), parameter));
                }
            }
            try {
                parameters.validate();
            } catch (ValidationException e) {
                definitionEx = definitionEx != null ? definitionEx : new ValidationException("");
                definitionEx.addChild(e);
            }
        }
        ParameterParser parser = new ParameterParser();
        try {
            // The parse still runs when parameters is null, and it is still called when definition
            // errors were already found.
            parser.parse(sqlText, parameters);
        } catch (ValidationException e) {
            sqlEx = e;
        }
        names.removeAll(parser.getParsedParametersNames());
        if (parameters != null && parameters.getParameters() != null) {
            for (Parameter parameter : parameters.getParameters()) {
                // The parameter name is lowercased before it is looked up among the names the
                // parser collected.
                if (!parser.getParsedParametersNames().contains(parameter.getName().toLowerCase())) {
                    definitionEx = definitionEx != null ? definitionEx : new ValidationException("");
                    definitionEx.addIssue(Issue.newInstance(Issue.IMPORTANCE_ERROR, Messages.getString("Validator.1", parameter.getName()), parameter));
                }
            }
        }

        if (definitionEx != null || sqlEx != null) {
            // The definition group is added before the SQL group, so getIssues on the thrown
            // exception lists definition issues first.
            ValidationException result = new ValidationException("");
            if (definitionEx != null) {
                result.addChild(definitionEx);
            }
            if (sqlEx != null) {
                result.addChild(sqlEx);
            }
            throw result;
        }
    }

    /**
     * Stays null after validate when no definition problem was found; getSqlValidationException
     * behaves the same way for the SQL parse.
     */
    public ValidationException getDefinitionValidationException() {
        return definitionEx;
    }

    public ValidationException getSqlValidationException() {
        return sqlEx;
    }
}
