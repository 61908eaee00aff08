/*
 * Models a tree: each node has an id, a required title, an expanded flag and an ordered list of
 * children, and getChild searches the whole subtree below a node.
 */
package com.selnoto.bpms.console.web;

import java.util.ArrayList;
import java.util.Collection;

public class Node
{
    protected final String _id;
    protected final String _title;
    protected boolean _expanded;
    protected final Collection<Node> _children = new ArrayList<Node>();
    
    public Node()
    {
    	_id = "";
        _title = "";
    	
    }

    /**
     * A null title is rejected with NullPointerException, but a null id is allowed; getChild never
     * matches a child whose id is null.
     */
    public Node(String id, String title)
    {
    	_id = id;
        if (title == null)
            throw new NullPointerException("Title required");
        _title = title;
        _expanded = false;
    }

    public Node(String id, String title, boolean expanded)
    {
    	_id = id;
        if (title == null)
            throw new NullPointerException("Title required");
        _title = title;
        _expanded = expanded;
    }

    /**
     * Children keep insertion order, so getFirstChild returns the first child added, or null for a
     * leaf.
     */
    public boolean addChild(Node child)
    {
        return _children.add(child);
    }
    
    public Node getFirstChild()
    {
        return _children.isEmpty()? null : _children.iterator().next();
    }


    public int getChildrenCount()
    {
        return getChildren().size();
    }

    public Collection<Node> getChildren()
    {
        return _children;
    }

    public String getTitle()
    {
        return _title;
    }

    public String getId()
    {
    	return _id;
    }

    public boolean isExpanded()
    {
        return _expanded;
    }

    public void setExpanded(boolean expanded)
    {
        _expanded = expanded;
    }

    /**
     * Searches depth-first: each child is tested before its own descendants, and the first match
     * in that order is returned, or null if none matches. Example: with children A (which holds X)
     * and then X, a search for X returns the X nested under A.
     */
    public Node getChild(String id)
    {
        for(Node child : _children)
        {
            if (child.getId() != null && child.getId().equals(id))
                return child;
            Node c = child.getChild(id);
            if (c != null && c.getId().equals(id))
                return c;
        }
        return null;
    }
}
