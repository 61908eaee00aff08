package com.selnoto.bpms.webmodeler.web.repository;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * Provides a central location to access the currently registered UUID based repository implementations
 * 
 */
public interface IUUIDBasedRepositoryService {

	
	/**
	 * Create a new repository instance using the provided {@link ServletConfig}.
	 * 
	 * @param config the servlet configuration
	 * @return An instance of a repository
	 * @throws ServletException Throw if an error is made in the parsing of the configuration
	 */
	public IUUIDBasedRepository createRepository(ServletConfig config) throws ServletException;
	
}
