/*
 * Represents one validation problem as a map of attributes keyed by the short string constants
 * below. The typed setters and getters all read and write that one map through setAttribute and
 * getAttribute. newInstance builds an issue with importance, message and source set, and leaves
 * offset, length, line and exception absent.
 */
package com.selnoto.bpms.connector.jdbc.core.validation;

import java.util.HashMap;
import java.util.Map;

public class Issue {

    public static final String MESSAGE = "msg";
    public static final String IMPORTANCE = "i";
    public static final String IMPORTANCE_ERROR = "e";
    public static final String IMPORTANCE_WARNING = "w";
    public static final String SOURCE = "s";
    public static final String OFFSET = "o";
    public static final String LENGTH = "len";
    public static final String LINE = "l";
    public static final String EXCEPTION = "ex";

    /**
     * Holds every value of the issue, including the typed ones, under the key constants.
     */
    private Map<String, Object> attributes;

    /**
     * Keeps the given map itself rather than a copy, so later changes to that map show up in this
     * issue.
     */
    public Issue(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public Issue() {
        attributes = new HashMap<String, Object>();
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public Object getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public void setMessage(String message) {
        setAttribute(MESSAGE, message);
    }

    public void setSource(Object source) {
        setAttribute(SOURCE, source);
    }

    public void setImportance(String importance) {
        setAttribute(IMPORTANCE, importance);
    }

    public void setOffest(int offset) {
        setAttribute(OFFSET, offset);
    }

    public void setLength(int length) {
        setAttribute(LENGTH, length);
    }

    public void setLine(int line) {
        setAttribute(LINE, line);
    }

    public void setException(Throwable e) {
        setAttribute(EXCEPTION, e);
    }

    /**
     * The message must have been set first, because toString on an absent value throws
     * NullPointerException; a non-string value is returned as its toString text.
     */
    public String getMessage() {
        return getAttribute(MESSAGE).toString();
    }

    public Object getSource() {
        return getAttribute(SOURCE);
    }

    public String getImportance() {
        return getAttribute(IMPORTANCE).toString();
    }

    /**
     * Unboxes the stored Integer, so calling this before setOffest throws NullPointerException;
     * getLength and getLine follow the same rule.
     */
    public int getOffest() {
        return (Integer)getAttribute(OFFSET);
    }

    public int getLength() {
        return (Integer)getAttribute(LENGTH);
    }

    public int getLine() {
        return (Integer)getAttribute(LINE);
    }

    public Throwable getException() {
        return (Throwable) getAttribute(EXCEPTION);
    }

    public static Issue newInstance(String importance, String msg, Object source) {
        Issue issue = new Issue();
        issue.setImportance(importance);
        issue.setMessage(msg);
        issue.setSource(source);
        return issue;
    }
}
