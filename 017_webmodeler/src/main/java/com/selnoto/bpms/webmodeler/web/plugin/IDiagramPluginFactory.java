package com.selnoto.bpms.webmodeler.web.plugin;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * This interface represents a plugin factory for diagram plugins.
 * Depending on your define this may create on each call to getPlugins
 * or return an internally cached set.  
 * 
 */
public interface IDiagramPluginFactory {
	/**
	 * Returns the plugins for this request, either freshly built or cached.
	 */
	public Set<IDiagramPlugin> getPlugins(HttpServletRequest request);
}
