/*
 * Renders a Dojo editor tree in one pass in doEndTag. The output is an optional hidden input
 * holding the selected id; the controller, selector and tree widget divs; nested EditorTreeNode
 * divs built recursively from rootNode; and a script that wires click handlers and, on load,
 * selects, expands and hides icons. A set tag id is appended as "_id" to the shared widget ids and
 * prefixed as "id_" to node ids, so several trees can share a page. The selectedId and name
 * setters store expressions that are evaluated only at the start of doEndTag.
 */
package com.selnoto.bpms.web.tags;

import com.selnoto.bpms.console.web.Node;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import org.springframework.util.StringUtils;

public class TreeTag extends TagSupport {

  private Node rootNode = null;  
  private String callback;
  
  private String selectedIdExp = null;
  private String selectedId;
  
  private String nameExp;
  private String name;
  
  /**
   * Both overloads append "_" plus the id, giving "editorTree_t1" for id t1, and add nothing when
   * id is unset.
   */
  private void addId(JspWriter out) throws IOException {
	  if (id != null) {
		  out.print("_");
		  out.print(id);
	  }
  }
  
  private void addId(StringBuffer buf) {
	  if (id != null) {
		  buf.append("_");
		  buf.append(id);
	  }
  }
  
  /**
   * Walks the tree depth first and returns each node's div with its children's divs nested inside.
   * As a side effect, it appends an expandNode and a showNode call for each expanded node, parent
   * before children, to expandScript, which doEndTag runs on page load.
   */
  private StringBuffer getTreeHTML(Node node, StringBuffer expandScript) {
    
    if (node.isExpanded()) {
      expandScript.append("\n    expandNode(dojo.widget.manager.getWidgetById(\"");
      if (id != null) {
        expandScript.append(id);
        expandScript.append("_");
      }
      expandScript.append(node.getId());
      expandScript.append("\"), \"editorTreeController");
      addId(expandScript);
      expandScript.append("\");");
      expandScript.append("\n    showNode(dojo.widget.manager.getWidgetById(\"");
      if (id != null) {
        expandScript.append(id);
        expandScript.append("_");
      }
      expandScript.append(node.getId());
      expandScript.append("\"), \"editorTreeController");
      addId(expandScript);
      expandScript.append("\");");
    }
    
    StringBuffer buf = new StringBuffer();
    
    buf.append("\n<div dojoType=\"EditorTreeNode\" widgetId=\"");
    if (id != null) {
      buf.append(id);
      buf.append("_");
    }
    buf.append(node.getId());
    buf.append("\" title=\"");
    // Only the title is HTML-escaped; node ids are written as they are.
    buf.append(StringEscapeUtils.escapeHtml(node.getTitle()));
    buf.append("\">");
    
    for (Node child : node.getChildren()) {
    	buf.append(getTreeHTML(child, expandScript));
    }
    
    buf.append("\n</div>");

    return buf;
  }
  
  /**
   * The body is never evaluated; all output happens in doEndTag.
   */
  public int doStartTag() throws JspException {

    return SKIP_BODY;
  }
  
  public int doEndTag() throws JspException {

	    if (selectedIdExp != null) {
		      Object s = ExpressionEvaluatorManager.evaluate(
		              "selectedId", selectedIdExp, String.class, this, pageContext);
		            selectedId = (String) s;
	    }
	    
	    if (nameExp != null) {
		      Object n = ExpressionEvaluatorManager.evaluate(
		              "name", nameExp, String.class, this, pageContext);
		            name = (String) n;
    }
	    
    try {
      JspWriter out = pageContext.getOut();
  
      out.println();
      
      // The hidden input starts with the escaped selectedId. The generated handler overwrites it
      // on click, so a form submit carries the clicked node's widget id, including any "id_"
      // prefix.
      if (StringUtils.hasLength(name)) {
    	  out.print("<input type=\"hidden\" id=\"");
    	  out.print(name);
    	  out.print("\" name=\"");
    	  out.print(name);
    	  out.print("\" value=\"");
    	  if (selectedId != null) {
    		  out.print(StringEscapeUtils.escapeHtml(selectedId));
    	  }
    	  out.println("\">");
      }
      
      out.print("<div dojoType=\"EditorTreeController\" widgetId=\"editorTreeController");
      addId(out);
      out.println("\" eventNaming=\"default\" enabledDND=\"true\"></div>");
      
      out.print("<div dojoType=\"EditorTreeSelector\" widgetId=\"editorTreeSelector");
      addId(out);
      out.println("\"></div>");
      
      out.print("<div dojoType=\"EditorTree\" widgetId=\"editorTree");
      addId(out);
      out.print("\" controller=\"editorTreeController");
      addId(out);
      out.print("\" selector=\"editorTreeSelector");
      addId(out);
      out.println("\" toggle=\"default\" eventNaming=\"default\" acceptDropSources=\"\">");

      StringBuffer expandScript = new StringBuffer(300);
    
      // With no root node, the tree widget is emitted empty and no expand calls are generated.
      if (rootNode != null) {
    
        StringBuffer treeHTML = getTreeHTML(rootNode, expandScript);
        out.println(treeHTML.toString());
      }
      
      out.println("</div>");
   
      //processing JavaScript events
      out.println("<script type=\"text/javascript\">");
      
      out.println();
      
      // A constructor-style handler: registerEvent below receives one new instance for icon clicks
      // and another for title clicks, and its go method reads the clicked widget from
      // message["source"].
      out.print("  var handler");
      addId(out);
      out.println(" = function(reporter) {");
      
      out.println("    this.go = function(message) {");
      out.println("    ");
      
      if (StringUtils.hasLength(name)) {
    	  out.print("      var ");
    	  out.print(name);
    	  out.print(" = document.getElementById(\"");
    	  out.print(name);
    	  out.println("\");");
    	  out.print("      ");
    	  out.print(name);
    	  out.println(".value = message[\"source\"].widgetId;");
    	  out.println();
      }
      
      // The callback is emitted as a bare function name and called with the clicked widget id.
      if (callback != null) {
        out.print("      ");
        out.print(callback);
        out.println("(message[\"source\"].widgetId);");
      }
      
      out.println("    ");
      out.println("    }");
      out.println("  }");

      out.println();
      
      out.print("  registerEvent(\"editorTree");
      addId(out);
      out.print("\", \"iconClick\", new handler");
      addId(out);
      out.print("(\"editorTree");
      addId(out);
      out.println("\"));");
      
      out.print("  registerEvent(\"editorTree");
      addId(out);
      out.print("\", \"titleClick\", new handler");
      addId(out);
      out.print("(\"editorTree");
      addId(out);
      out.println("\"));");
      
      out.println();
      
      // Selection is scheduled only when a selectedId attribute was given, and it places the
      // JavaScript-escaped value inside a string literal.
      if (selectedIdExp != null) {
	      
	      out.println("  dojo.addOnLoad(function() {");
	      out.println("    ");
		  out.print("    selectNode(dojo.widget.manager.getWidgetById(\"");
		  if (id != null) {
		      out.print(id);
		      out.print("_");
		  }
		  out.print(StringEscapeUtils.escapeJavaScript(selectedId));
		  out.print("\"), \"editorTreeController");
		  addId(out);
		  out.println("\");");
		  out.print("  });");
      }
      
      out.println();
      
      //expanding nodes
      if (expandScript.length() > 0) {
        // Reached only when at least one node was expanded.
        out.println();
        out.println("  dojo.addOnLoad(function() {");
          out.println(expandScript);
        out.println("  });");
      }
      
      out.println();
      
      // The hideIcons call is always registered, as the last load handler.
      out.println("  dojo.addOnLoad(function() {");
      out.println("  ");
      out.print("    hideIcons(\"editorTree");
      addId(out);
      out.println("\");");
      out.println("  });");
      
      out.println();
      
      out.println("</script>");
      
    } catch (IOException ex) {

      // The IOException is printed and swallowed, and the tag still returns EVAL_PAGE.
      ex.printStackTrace();
    }

    return EVAL_PAGE;
  }
  
  public void release() {
	  
    // Only rootNode is cleared; the other attributes and evaluated values are left as they are.
    rootNode = null;
  }
  
  public Object getRootNode() {
    return rootNode;
  }

  public void setRootNode(Object rootNode) {
    // Accepts any object but casts it to Node, so any other type throws ClassCastException.
    this.rootNode = (Node) rootNode;
  }

  public String getCallback() {
    return callback;
  }

  public void setCallback(String callback) {
    this.callback = callback;
  }

  public String getSelectedId() {
    // Returns the unevaluated expression, not the evaluated id.
    return selectedIdExp;
  }

  public void setSelectedId(String selectedId) {
    this.selectedIdExp = selectedId;
  }

  public String getName() {
    return nameExp;
  }

  public void setName(String name) {
    this.nameExp = name;
  }

}
