/*
 * At tag end, looks up the scoped attribute named by the tag's id and adds it to the collection of
 * the immediately enclosing CollectionTag.
 */
package com.selnoto.bpms.web.tags;

import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class ItemTag extends TagSupport {
  
  public int doEndTag() throws JspException {
    Tag parent = getParent();
    if (parent instanceof CollectionTag) {
      
      // findAttribute returns null when no scope holds the name, and that null is added.
      Object bean = pageContext.findAttribute(id);
      
      Collection beansCollection = ((CollectionTag)parent).getBeansCollection();
      beansCollection.add(bean);
      
      return EVAL_PAGE;
    }
    throw new JspException("Wrong parent tag for ItemTag");
  }
  
}
