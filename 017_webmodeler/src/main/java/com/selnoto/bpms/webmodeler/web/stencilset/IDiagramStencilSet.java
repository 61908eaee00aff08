package com.selnoto.bpms.webmodeler.web.stencilset;

import java.io.InputStream;

/**
 * This interface represents a Diagram StencilSet
 * 
 */
public interface IDiagramStencilSet {
	/**
	 * Get the stencil set name. 
	 * @return stencil set name
	 */
	String getName();
	
	/**
	 * Get the input stream of the stencil set contents
	 * @return The input stream of the stencil set contents
	 */
	InputStream getContents();
	
	/**
	Load a resource (icon or SVG) from the stencil set
	*/
	InputStream getResourceContents(String resource);
    
}
