package com.selnoto.bpms.webmodeler.web.plugin;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides a central location to access the currently registered WebModeler plugins
 * 
 */
public interface IDiagramPluginService {
	/**
	 * All plugins currently registered, as seen for this request.
	 */
	public Collection<IDiagramPlugin> getRegisteredPlugins(HttpServletRequest request);
	/**
	 * Looks up a single registered plugin by its name.
	 */
	public IDiagramPlugin findPlugin(HttpServletRequest request, String name);
}
