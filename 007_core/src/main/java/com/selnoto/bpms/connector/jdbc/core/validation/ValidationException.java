/*
 * Builds a tree of validation failures, where each node holds its own issues and child exceptions.
 * getIssues flattens the tree depth-first, and getMessage joins the flattened issue messages with
 * newlines. As a result, the text passed to a constructor never appears in getMessage.
 */
package com.selnoto.bpms.connector.jdbc.core.validation;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ValidationException extends JdbcConnectorException {

    private static final long serialVersionUID = 1L;
    private ArrayList<ValidationException> children;
    private ArrayList<Issue> issues;

    public ValidationException(Issue issue) {
        super("Validation issue");
        addIssue(issue);
    }

    protected ValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(Throwable cause) {
        super(cause);
    }

    /**
     * Creates the list on first use, so an exception with no children still iterates cleanly in
     * getIssues.
     */
    private List<ValidationException> getChildren() {
        if (children == null) {
            children = new ArrayList<ValidationException>();
        }
        return children;
    }

    public void addIssue(Issue issue) {
        getOwnIssues().add(issue);
    }

    private ArrayList<Issue> getOwnIssues() {
        if (issues == null) {
            issues = new ArrayList<Issue>();
        }
        return issues;
    }

    public void addChild(ValidationException childException) {
        getChildren().add(childException);
    }

    /**
     * Puts this node's own issues first, then each child's issues in the order the children were
     * added. For example, a parent with one issue and a child with two gives three issues, with
     * the parent's issue first.
     */
    public Collection<Issue> getIssues() {
        ArrayList<Issue> list = new ArrayList<Issue>();
        list.addAll(getOwnIssues());
        for (ValidationException child : getChildren()) {
            list.addAll(child.getIssues());
        }
        return list;
    }

    /**
     * Returns an empty string when the tree holds no issues.
     */
    @Override
    public String getMessage() {

        StringBuffer result = new StringBuffer();
        for (Issue issue : getIssues()) {
            result.append(issue.getMessage()).append("\n");
        }
        return result.toString();
    }
}
