/*
 * Builds a tree of titled, identified nodes with an expanded flag, holding children in an
 * insertion-ordered list that callers can also reach directly through the public field. getChild
 * searches depth first through all descendants and returns the first node whose id equals the
 * given one.
 */
package com.selnoto.bpms.console.service.model;

import java.util.ArrayList;
import java.util.Collection;

public class Node {

	protected final String _id;

	protected final String _title;

	protected boolean _expanded;

	public final Collection<Node> _children;

	public Node() {
		_children = new ArrayList<Node>();
		_id = "";
		_title = "";
	}

	public Node(String id, String title) {
		_children = new ArrayList<Node>();
		_id = id;
		if (title == null)
			throw new NullPointerException("Title required");
		_title = title;
		_expanded = false;
	}

	public Node(String id, String title, boolean expanded) {
		_children = new ArrayList<Node>();
		_id = id;
		if (title == null)
			throw new NullPointerException("Title required");
		_title = title;
		_expanded = expanded;
	}

	public boolean addChild(Node child) {
		return _children.add(child);
	}

	public Node getFirstChild() {
		return _children.isEmpty() ? null : _children.iterator().next();
	}

	public int getChildrenCount() {
		return getChildren().size();
	}

	public Collection<Node> getChildren() {
		return _children;
	}

	public String getTitle() {
		return _title;
	}

	public String getId() {
		return _id;
	}

	public boolean isExpanded() {
		return _expanded;
	}

	public void setExpanded(boolean expanded) {
		_expanded = expanded;
	}
	
	/**
	 * Each child is checked, then its whole subtree, before moving on to the next sibling; a child
	 * with a null id is never matched, but its subtree is still searched, and null is returned
	 * when nothing matches.
	 */
	public Node getChild(String id) {
		for (Node child:_children) {
			if (child.getId() != null && child.getId().equals(id)) {
				return child;
			} else {
				Node c = child.getChild(id);
				if (c != null && c.getId().equals(id)) {
					return c;
				}
			}
		}
		return null;
	}
}
