package com.selnoto.bpms.webmodeler.web.plugin;

import java.io.InputStream;
import java.util.Map;

/**
 * This interface represents a Diagram Plugin
 * 
 */
public interface IDiagramPlugin {
	/**
	 * Get the plugin name. 
	 * @return Plugin name
	 */
	String getName();
	
	/**
	 * Get the input stream of the plugin contents
	 * @return The input stream of the plugin contents
	 */
	InputStream getContents();
	
	/**
	 * Return if this plugin should be loaded explicitly (via a {@code <script>} tag)
	 * or should be loaded off of the plugin path.
	 * @return Whether this plugin should be loaded explicitly
	 */
	boolean isCore();

    /**
     * Plugin-specific key/value settings. The keys and value types are defined by each
     * implementation.
     */
    Map<String,Object> getProperties();
	
	/**
	 * Return if this plugin is one that the compression servlet can compress
	 * @return whether this plugin is one that the compression servlet can compress
	 */
	boolean isCompressable();
}
