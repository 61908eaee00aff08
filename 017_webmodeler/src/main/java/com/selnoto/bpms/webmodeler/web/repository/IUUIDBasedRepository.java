package com.selnoto.bpms.webmodeler.web.repository;

import java.io.IOException;
import java.util.List;

/**
 * A repository used to store the diagrams in selnoto|Designer
 * <p/>
 * <p/>
 * Implementations could store the diagrams on the filesystem, in a database or in
 * a subversion repository for example
 * 
 */
public interface IUUIDBasedRepository {

	/**
	 * 
	 * Load an the diagram with id <code>id</code> for the user <code>user</code>
	 * from the repository or return null if no model with id <code>id</code>
	 * is found.
	 * <p>
	 * <b>Caution</b> : if no user is allowed to see the diagram , the loading
	 * will depend of your implementation. It could return null.
	 * </p>
	 * 
	 * @param id the id of the diagram to load 
	 * @param userName name of the user loading the diagram
	 * @return the content of the diagram. The result byte array <b>must</b> be encoded using UTF-8 charset.
	 */
	public abstract byte[] load(String id, String userName);

	/**
	 * Saves a model with id <code>id</code> in the repository.
	 * 
	 * @param id the id of model
	 * @param user name of user saving the diagrma
	 * @param diagram the diagram content , <b>must</b> be encoded using UTF-8 charset.
	 * @throws DiagramValidationException in case the model is not valid to be saved
	 */
	public void save(String id, String user, String diagram) throws DiagramValidationException;

	/**
	 * Delete the model which has id<code>id</code>
	 * 
	 * @param id  the id of the model to delete
	 * @throws IOException 
	 */
	public void delete(String id) throws IOException;
	
	/**
	 * Bulk form of delete(String) that removes every model whose id is in ids. Whether an empty
	 * list, an unknown id or a partial failure raises IOException is left to each implementation.
	 */
	public void delete(List<String> ids) throws IOException;
}
