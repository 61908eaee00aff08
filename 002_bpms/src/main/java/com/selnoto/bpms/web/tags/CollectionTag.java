/*
 * JSP tag that, on start, publishes a fresh empty list under the var name in the chosen scope and
 * buffers its body. getBeansCollection returns that same list, so items added through it are
 * visible to the page under var.
 */
package com.selnoto.bpms.web.tags;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class CollectionTag extends BodyTagSupport {

    private String var;
    private String scope;

    private Collection<Object> beansCollection;

    /**
     * Maps the scope attribute to a PageContext constant. The match is case-sensitive, and a
     * missing or unrecognised value throws IllegalArgumentException.
     */
    private int getScopeByName(String scope) {
        if ("request".equals(scope))
            return PageContext.REQUEST_SCOPE;
        else if ("session".equals(scope))
            return PageContext.SESSION_SCOPE;
        else if ("application".equals(scope))
            return PageContext.APPLICATION_SCOPE;
        else if ("page".equals(scope))
            return PageContext.PAGE_SCOPE;
        else throw new IllegalArgumentException("Illegal scope parameter for CollectionTag");

    }

    public int doStartTag() throws JspException  {
        // A new list is made on every start, so each use of the tag begins empty rather than
        // reusing the previous page's items.
        beansCollection = new LinkedList<Object>();
        pageContext.setAttribute(var, beansCollection, getScopeByName(scope));
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public void setBodyContent(BodyContent bodyContent) {
        this.bodyContent = bodyContent;
    }

    public Collection<Object> getBeansCollection() {
        return beansCollection;
    }
}
