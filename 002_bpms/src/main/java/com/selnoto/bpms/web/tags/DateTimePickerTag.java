/*
 * Renders a date-time picker field as HTML when the tag ends. The name, value and label attributes
 * arrive as expression strings and are evaluated against the page. Their results drive a table
 * holding a read-only display input and two links that call client-side script, followed by hidden
 * inputs. Every element id is the evaluated name appended to a fixed prefix, which is how the
 * script finds the parts of one picker. The hidden fields carry the components that DateTimeValue
 * extracts from the value, and the final hidden input carries the form name and the raw value that
 * is submitted.
 */
package com.selnoto.bpms.web.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public class DateTimePickerTag extends TagSupport {
    /**
     * Each attribute has an expression field, filled by its setter, and a result field, filled
     * only when doEndTag evaluates the expression.
     */
    private String labelExp;
    private String label;
    private String nameExp;
    private String name;
    private String valueExp;
    private String value;
    /**
     * Widths are in pixels; 0 means no explicit width is written.
     */
    private int width;
    private int labelWidth;
    private DateTimeValue dateTimeValue;

    public int doStartTag() throws JspException {
        // The tag has no body; all output happens in doEndTag.
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        // If an attribute was not given, its result field keeps whatever it held before, which is
        // null on a fresh instance.
        if (nameExp != null) {
            Object n = ExpressionEvaluatorManager.evaluate("name", nameExp,
                    String.class, this, pageContext);
            name = (String) n;
        }
        if (valueExp != null) {
            Object v = ExpressionEvaluatorManager.evaluate("value", valueExp,
                    String.class, this, pageContext);
            value = (String) v;
        }
        if (labelExp != null) {
            Object l = ExpressionEvaluatorManager.evaluate("label", labelExp,
                    String.class, this, pageContext);
            label = (String) l;
        }
        // The inherited id becomes the suffix of every generated element id, so two pickers on one
        // page need different names.
        id = name;

        // Built even for an empty value, but its getters are read below only when the value is
        // non-empty.
        dateTimeValue = new DateTimeValue(value);

        try {
            JspWriter out = pageContext.getOut();
            out.println();
            out.println("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
            out.println("  <tr>");
            if (label != null) {
                // The label cell has a fixed background, and labelWidth sets both width and
                // min-width so the cell cannot shrink.
                out.print("    <td class=\"Label\" style=\"background: #E8E8E8; white-space: nowrap;");
                if (labelWidth != 0) {
                    out.print("width: " + labelWidth + "px; min-width: " + labelWidth + "px;");
                }
                out.print("\">");
                out.print(label);
                out.println("</td>");
            }

            out.println("    <td>");
            out.print("      <input type=\"text\" id=\"dateTimeDisplay");
            out.print(id);
            out.print("\" value=\"");
            // The value is HTML-escaped, so quotes or angle brackets in it cannot break out of the
            // attribute.
            out.print(StringUtils.isNotEmpty(value) ? StringEscapeUtils.escapeHtml(value) : "");
            out.print("\" class=\"DisplayDateTime\" style=\"");
            if (width != 0) {
                out.print(" width: ");
                out.print(width);
                out.print("px;");
            }
            out.println("\" readonly=\"true\">");
            out.println("    </td>");
            out.println("    <td style=\"padding-left: 2px;\">");
            out.print("      <a href=\"#\" onClick=\"init(event, '");
            out.print(id);
            // Icon paths depend on the web application's context name. A context named console,
            // compared without case, uses images/, and any other context uses images/icons/.
            if ("console".equalsIgnoreCase(pageContext.getServletContext().getServletContextName())) {
                out.print("'); showDateTimePopup();\" class=\"Label\"><img src=\"images/calendar.gif\" alt=\"Open\" border=\"0\" ></a>");
            } else {
                out.print("'); showDateTimePopup();\" class=\"Label\"><img src=\"images/icons/calendar.gif\" alt=\"Open\" border=\"0\" ></a>");
            }
            out.println("    </td>");
            out.println("    <td style=\"padding-left: 5px;\">");
            out.print("      <a href=\"#\" onClick=\"clearDateTimeDisplay('");
            out.print(id);
            if ("console".equalsIgnoreCase(pageContext.getServletContext().getServletContextName())) {
                out.println("');\" class=\"Label\"><img src=\"images/date_erase.gif\" alt=\"Clear\" border=\"0\" ></a>");
            } else {
                out.println("');\" class=\"Label\"><img src=\"images/icons/date_erase.gif\" alt=\"Clear\" border=\"0\" ></a>");
            }
            out.println("    </td>");
            out.println(" </tr>");
            out.println("</table>");
            out.println();
			out.print("\n<input type=\"hidden\" id=\"year");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getYear()) : "");
			out.println("\">");
			out.print("<input type=\"hidden\" id=\"month");
			out.print(id);
			out.print("\" value=\"");
            // The month is written one lower than DateTimeValue returns it, so March (3) is stored
            // as 2 for the client script.
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getMonth() - 1): "");
			out.println("\">");
			out.print("<input type=\"hidden\" id=\"day");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getDay()) : "");
			out.println("\">");
			out.print("<input type=\"hidden\" id=\"hour");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getHour()) : "");
			out.println("\">");
			out.print("<input type=\"hidden\" id=\"min");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getMinute()) : "");
			out.println("\">");
			out.print("<input type=\"hidden\" id=\"sec");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getSecond()) : "");
			out.println("\">");
            out.println();
			// The rel-prefixed fields carry DateTimeValue's getRel* results and are empty when
			// there is no value.
			out.print("<input type=\"hidden\" id=\"relYear");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getRelYear()) : "");
			out.println("\">");
			out.print("<input type=\"hidden\" id=\"relMonth");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getRelMonth()) : "");
			out.println("\">");
			out.print("<input type=\"hidden\" id=\"relWeek");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getRelWeek()) : "");
			out.println("\">");
			out.print("<input type=\"hidden\" id=\"relDay");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getRelDay()) : "");
			out.println("\">");
			out.print("<input type=\"hidden\" id=\"relHour");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getRelHour()) : "");
			out.println("\">");
			out.print("<input type=\"hidden\" id=\"relMin");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getRelMinute()) : "");
			out.println("\">");
			out.print("<input type=\"hidden\" id=\"relSec");
			out.print(id);
			out.print("\" value=\"");
            out.print(StringUtils.isNotEmpty(value)? String.valueOf(dateTimeValue.getRelSecond()) : "");
			out.println("\">");
            out.println();
			out.print("<input type=\"hidden\" id=\"dateTimeType");
			out.print(id);
			out.print("\" value=\"");
			// Unlike the other hidden fields, the type falls back to 0 rather than empty when
			// there is no value.
			out.print(StringUtils.isNotEmpty(value) ? String.valueOf(dateTimeValue.getDateTimeType()) : "0");
			out.println("\">");
			// Only this input has a name attribute, so it is the one the form submits. It carries
			// the escaped original value rather than the split parts.
			out.print("<input type=\"hidden\" id=\"result");
			out.print(id);
			out.print("\" name=\"");
			out.print(name);
			out.print("\" value=\"");
			out.print(StringUtils.isNotEmpty(value) ? StringEscapeUtils.escapeHtml(value) : "");
			out.println("\">");
        } catch (IOException ex) {
            // A write failure is only printed, and the page still goes on.
            ex.printStackTrace();
        }

        return EVAL_PAGE;
    }

    /**
     * Does nothing, so an evaluated name, value and label stay in a pooled instance for its next
     * use unless their expressions are set again.
     */
    public void release() {
    }

    /**
     * Getters return the unevaluated expression, not the evaluated result.
     */
    public String getLabel() {
        return labelExp;
    }

    public void setLabel(String label) {
        this.labelExp = label;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public String getName() {
        return nameExp;
    }

    public void setName(String name) {
        this.nameExp = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getValue() {
        return valueExp;
    }

    public void setValue(String value) {
        this.valueExp = value;
    }
}
