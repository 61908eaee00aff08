package com.selnoto.bpms.webmodeler.web.stencilset;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * This interface represents a stencil set factory for diagram stencil sets.
 * Depending on your define this may create on each call to getStencilSets
 * or return an internally cached set.  
 * 
 */
public interface IDiagramStencilSetFactory {
	/**
	 * Returns the stencil sets for this request, either freshly built or cached.
	 */
	public Set<IDiagramStencilSet> getStencilSets(HttpServletRequest request);
}
