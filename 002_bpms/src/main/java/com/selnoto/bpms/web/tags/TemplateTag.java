/*
 * Prints a text resource line by line, replacing each "{name}" placeholder with values that nested
 * ParamTag children put into params. doStartTag creates an empty map and asks for a buffered body.
 * doAfterBody writes that body to the enclosing writer once. doEndTag then reads the file
 * attribute's resource from the servlet context and prints the substituted lines, so body output
 * comes before template output.
 */
package com.selnoto.bpms.web.tags;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.springframework.util.StringUtils;

/**
 * Tag for getting template from file and performing replacing values
 * 
 */

public class TemplateTag extends BodyTagSupport {

  private String file;

  private Map<String, String> params;

  private BodyContent bodyContent;

  public int doStartTag() throws JspException {

    // TreeMap keeps names sorted, so substitutions run alphabetically; a value inserted for an
    // earlier name that contains a later name's placeholder gets replaced too.
    params = new TreeMap<>();

    return EVAL_BODY_BUFFERED;
  }

  public int doAfterBody() throws JspException {
    try {
      if (bodyContent != null) {
        bodyContent.writeOut(bodyContent.getEnclosingWriter());
      }
      return SKIP_BODY;
    } catch (IOException ex) {
      throw new JspException(ex.getMessage());
    }
  }

  public int doEndTag() throws JspException {
    JspWriter out = pageContext.getOut();

    Set<String> nameSet = params.keySet();

    InputStream templateResourceStream;
    try {
      // The servlet context resolves the path against the web application root. The reader below
      // uses the platform default charset.
      templateResourceStream = pageContext.getServletContext()
        .getResourceAsStream(file);

      BufferedReader templateResourceReader = new BufferedReader(
        new InputStreamReader(templateResourceStream));

      try {
        String templateString = null;
        while ((templateString = templateResourceReader.readLine()) != null) {
          // Empty lines are dropped rather than printed blank.
          if (StringUtils.hasLength(templateString)) {
            StringBuilder sb = new StringBuilder(templateString);

            for (String name : nameSet) {
              String value = params.get(name);

              StringBuffer key = new StringBuffer();
              key.append("{");
              key.append(name);
              key.append("}");
              int i = 0;
              // The search resumes after the inserted text, so a value that contains its own
              // placeholder is not replaced again. For example, with user=Bob, "Hi {user}, {user}"
              // becomes "Hi Bob, Bob".
              while ((i = sb.indexOf(key.toString(), i)) != -1) {
                sb.replace(i, i + key.length(), value);
                i += value.length();
              }
            }
            out.println(sb.toString());
          }
        }
      } finally {
        try {
          templateResourceReader.close();
        } catch (IOException ex) {

        }
      }

      return EVAL_PAGE;
    } catch (Exception ex) {
      // Any failure, including a missing resource, is rethrown as a JspException carrying only the
      // original message.
      throw new JspException(ex.getMessage());
    }

  }

  public void release() {
    file = null;
    params = null;
  }

  public void setBodyContent(BodyContent bodyContent) {
    this.bodyContent = bodyContent;
  }

  public String getFile() {
    return file;
  }

  public void setFile(String file) {
    this.file = file;
  }

  public Map<String, String> getParams() {
    return params;
  }

  public void setParams(Map<String, String> params) {
    this.params = params;
  }

}
