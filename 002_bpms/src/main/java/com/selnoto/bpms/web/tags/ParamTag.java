/*
 * Hands one name/value pair to the directly enclosing TemplateTag. The value attribute is kept as
 * an expression, evaluated to a String when the tag starts, and put into the parent's map, which
 * TemplateTag creates in its doStartTag and reads in its doEndTag.
 */
package com.selnoto.bpms.web.tags;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

/**
 * Describes specifying template parameter (name=value)
 * 
 */

public class ParamTag extends TagSupport {

  private String name;
  private String value;

  private String valueExp;

  public int doStartTag() throws JspException {

    // Without a value attribute, the value field is used as it stands.
    if (valueExp != null) {
      Object v = ExpressionEvaluatorManager.evaluate("value", valueExp,
        String.class, this, pageContext);
      value = (String) v;
    }

    Tag parent = getParent();
    if (parent instanceof TemplateTag) {
      Map<String, String> params = ((TemplateTag) parent).getParams();
      // A repeated name replaces the earlier value.
      params.put(name, value);

      return SKIP_BODY;
    }
    throw new JspException("ParamTag.doStartTag(): wrong parent tag");

  }

  public int doEndTag() throws JspException {

    return EVAL_PAGE;
  }

  public void release() {

  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the unevaluated expression, not the evaluated value.
   */
  public String getValue() {
    return valueExp;
  }

  public void setValue(String value) {
    this.valueExp = value;
  }

}
