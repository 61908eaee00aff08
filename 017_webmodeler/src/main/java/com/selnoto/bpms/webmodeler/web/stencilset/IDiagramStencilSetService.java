package com.selnoto.bpms.webmodeler.web.stencilset;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides a central location to access the currently registered WebModeler StencilSets
 * 
 */
public interface IDiagramStencilSetService {
	/**
	 * All stencil sets currently registered, as seen for this request.
	 */
	public Collection<IDiagramStencilSet> getRegisteredStencilSets(HttpServletRequest request);
	/**
	 * Looks up a single registered stencil set by its name.
	 */
	public IDiagramStencilSet findStencilSet(HttpServletRequest request, String name);
}
