/*
 * Contract for storing deployed decision tables, changing their access holders and handling each
 * table's concurrent edit lock. The lock methods let a caller check for a lock, create one for a
 * user, then remove it when editing ends.
 */
package com.selnoto.bpms.dt.deploy.dao;

import com.selnoto.bpms.dt.deploy.pojo.BreAccessHolder;
import com.selnoto.bpms.dt.deploy.pojo.BreAccessLock;
import com.selnoto.bpms.dt.deploy.pojo.BreDecisionTable;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface IBreDecisionTableDao {

    public List<Long> getIdentifiers(String packageName, long packageVersion);

    public Long totalEditableBreDecisionTables();
    
    /**
     * The count pairs with getAllAccessibleBreDTs, which lists the same editable tables page by
     * page.
     */
    public Long totalAccessibleBreDTs(String userName,List<String>roles);

    public List<BreDecisionTable> getAllEditableBreDecisionTables(String sortProperty, Integer pageSize, Integer pageNum);

    public List<BreDecisionTable> getAllAccessibleBreDTs(String userName,List<String>roles,String sortProperty,Integer pageSize,Integer pageNum);
    
    List<BreDecisionTable> getBreDecisionTables(String packageName, long packageVersion);

    BreDecisionTable getBreDecisionTable(long id);

    BreDecisionTable getBreDecisionTable(String relativePath);

    void update(BreDecisionTable dt);

    /**
     * The delete runs in its own transaction, after which the newest remaining version of the
     * package is made editable.
     */
    void deleteInNewTxn(String packageName, long version);
    
    void saveAndReplace(List<BreDecisionTable> newList);
    
    /**
     * Stamps the deploy time on existing rows matched by each archive's path relative to the
     * deploy directory.
     */
    public void updateBreDTs(Set<File> deployedDtaars);

    /**
     * Inserts one editable row per archive in a separate transaction, marking older versions of
     * the package non-editable first.
     */
    public void persistBreDTsInNewTxn(Set<File> deployedDtaars);
    
    public List<BreAccessHolder> getAllAccessHolders();

    List<Long> getDTsWithEditAccess(String user,String[] roles);
    
    List<Long> getDTsWithViewAccess(String user, String[] roles);

    List<BreAccessHolder> getAccessHolders(long id);

    void addAccessHolders(Long id, Set<BreAccessHolder> newList);

    void removeAccessHolders(Long id, Set<BreAccessHolder> newList);

	/**
	 * Replaces the table's whole holder list with the given set.
	 */
	public void setAccessHolders(Long id, Set<BreAccessHolder> newAccessHolders);
    
    BreAccessLock getConcurrentAccessLock(long breDTId);

    /* Adds and returns a new concurrent access lock for the decision table and user. */
    BreAccessLock addConcurrentAccessLock(long breDTId, String userName);
    
    void removeConcurrentAccessLock(long breDTId);
    
    /**
     * Copies the row's last deploy time into its last update time.
     */
    void resetUpdatedTime(String relativePath);

}
