/*
 * Spring service that lists rule decision tables from the database with each caller's access
 * level, and reads, checks, rewrites and deploys their dtaar archives on disk. Listing methods map
 * DAO rows to BreDT objects, set edit, view or no access from the access holders or the admin
 * flag, and can group rows under package header rows. Content methods find the archive under the
 * deploy directory, extract it into a temp directory and work on the .dt and .drl files inside.
 * Extraction of any archive runs under a per-file-name lock object from lockMap, and the writing
 * and deploying methods are also synchronized on the service itself. Updating checks edit rights
 * and lock ownership first and builds the DRL before any file is written.
 */
package com.selnoto.bpms.dt.deploy.service;

import com.selnoto.bpms.dt.deploy.DTComponentManager;
import com.selnoto.bpms.dt.deploy.dao.IBreDecisionTableDao;
import com.selnoto.bpms.dt.deploy.exception.DTDeployException;
import com.selnoto.bpms.dt.deploy.model.BreDT;
import com.selnoto.bpms.dt.deploy.pojo.BreAccessHolder;
import com.selnoto.bpms.dt.deploy.pojo.BreDecisionTable;
import com.selnoto.bpms.dt.deploy.utils.BreSortProperty;
import com.selnoto.bpms.dt.deploy.utils.Configuration;
import com.selnoto.bpms.dt.deploy.utils.Constants;
import com.selnoto.bpms.dt.deploy.utils.MoveColumnCommand;
import com.selnoto.bpms.dt.deploy.utils.Utils;
import com.selnoto.bre.dteditor.DTColumn;
import com.selnoto.bre.dtmodel.DTException;
import com.selnoto.bre.dtmodel.DecisionTable;
import com.selnoto.bre.dtmodel.io.DTIOException;
import com.selnoto.bre.dtmodel.io.DTWriter;
import com.selnoto.bre.dtmodel.utils.FieldFinder;
import com.selnoto.bre.dtparser.DTParserException;
import com.selnoto.bre.dtverifier.DTError;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service( "dtdeployment.breUpdationService")
public class BreUpdationService {
 
    /**
     * Shared log4j logger; most methods build their debug text only when debug logging is on, so
     * large decision table content is not turned into strings otherwise.
     */
    private static final Logger log = Logger.getLogger(BreUpdationService.class);

    /**
     * Lock objects keyed by archive file name, shared by every extraction of the same archive so
     * two threads do not extract into the temp area at once; all reads and writes of the map
     * happen inside synchronized (lockMap).
     */
    private Map<String,Object> lockMap = new HashMap<String,Object>();
    
    /**
     * Cached deploy directory, filled on first use by getDeployDir and reused after that.
     */
    private File deployDir = null;	
    
    @Autowired @Qualifier( "dtdeployment.breDecisionTableDao")
    private IBreDecisionTableDao breDao;
    
    /**
     * Optional bean; findTempDir reads the temp directory setting from it.
     */
    @Autowired( required=false) @Qualifier( "dtdeployment.configuration")
    private Configuration configuration;
    
    /**
     * Optional bean; every access decision asks it whether the user is an admin, and the update
     * path asks it about edit locks.
     */
    @Autowired( required=false) @Qualifier( "dtdeployment.breAccessService")
    private BreAccessService breAccessService;
    
    /**
     * Returns one page of the decision tables the caller may see, with a package header row placed
     * before each group of tables that share a package name and version.
     */
    @Transactional(readOnly=true)
    public List<BreDT> listDecisionTables(String userName,User user, String sortProperty, Integer pageSize, Integer pageNum,boolean isBreAdmin) throws DTDeployException {
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.listDecisionTables( userName, user, sortProperty, pageSize, pageNum)   invoked with Args:- userName:"+userName+", user:"+user+", sortProperty:"+sortProperty+", pageSize:"+pageSize+", pageNum:"+pageNum);
        }
        // Checked before any query, so a page number or page size of zero or less fails before the
        // DAO is called.
        validatePaginationParams(pageSize, pageNum);
        String sortBy = getSortByParam(sortProperty);
        // Roles come from the User object as an array and are wrapped as a list, because
        // hasAccessOnDT and the DAO both match role names with list lookups.
        List<BreDecisionTable> dbList = getAccessibleBreDTs(userName, Arrays.asList(user.getRoles()), pageSize, pageNum, sortBy, isBreAdmin);
        return makeListGroupedByPackage(dbList,userName,user);
    }

    /**
     * Admins get every editable table; other users get only the tables whose access holders name
     * them or one of their roles. The sort key and paging pass through unchanged.
     */
    private List<BreDecisionTable> getAccessibleBreDTs(String userName, List<String> roles, Integer pageSize, Integer pageNum, String sortBy, boolean isBreAdmin) {
        if( isBreAdmin){
            return breDao.getAllEditableBreDecisionTables( sortBy, pageSize, pageNum);
        }
        return breDao.getAllAccessibleBreDTs(userName, roles, sortBy, pageSize, pageNum );
    }

    /**
     * Resolves the deploy directory once and caches it in deployDir. Later calls skip
     * Utils.findDeployDir.
     */
    private File getDeployDir() throws DTDeployException {
        if(null==deployDir){
            String deployDirPath = Utils.findDeployDir();		
            deployDir = new File( deployDirPath);
            if(log.isDebugEnabled()){
                log.debug("Deploy directory :"+deployDir.getAbsolutePath());
            }
        }
        return deployDir;
    }

    /**
     * Turns a client sort argument into a DAO sort key made of a '+' or '-' sign and the mapped
     * property. Example: "-packageName" gives order '-' and name "packageName", and the result is
     * '-' plus BreSortProperty.packageName.getSortProperty(). A plain "name" first becomes
     * "+name".
     */
    private String getSortByParam(String sortArg) {
        if( null!=sortArg&& false == sortArg.isEmpty()){
            sortArg = setAscOrDescIfNotSet(sortArg);
            String sortByValue = sortArg.substring(1);
            char sortByOrder = sortArg.charAt(0);
            try{
                // valueOf rejects any name that is not a BreSortProperty constant, including the
                // empty name left by a lone "+" or "-". Every such failure is rethrown as
                // IllegalArgumentException with the full argument in the message.
                return sortByOrder+(BreSortProperty.valueOf(sortByValue)).getSortProperty();
            }catch(Exception e){
                throw new IllegalArgumentException( "Sort property '"+ sortArg+"' not allowed.");
            }			
        }else{
            // A null or empty argument falls back to ascending package name.
            return '+'+ BreSortProperty.packageName.getSortProperty();
        }
    }

    /**
     * Only the first character is checked. A name that does not start with '+' or '-' gets '+'
     * added, so sorting defaults to ascending.
     */
    private String setAscOrDescIfNotSet(String sortArg) {
        char order = sortArg.charAt(0);
        if( order != '+'&& order != '-'){
            sortArg = '+'+ sortArg;
        }
        return sortArg;
    }

    /**
     * Pages are 1-based. Both values must be positive, and a null value fails on intValue() before
     * the check.
     */
    private void validatePaginationParams(Integer pageSize, Integer pageNum) {
        if( pageNum.intValue() <= 0){
            throw new IllegalArgumentException( "Page number for paginated results should be greater than 0.");
        }
        if( pageSize.intValue() <= 0){
            throw new IllegalArgumentException( "Page size for paginated results should be greater than 0.");
        }
    }

    /**
     * Groups the rows by package name plus version in a LinkedHashMap, so groups keep the DAO sort
     * order. Example: rows A(p1), B(p2), C(p1) become p1, A, C, p2, B.
     */
    private List<BreDT> makeListGroupedByPackage(List<BreDecisionTable> dbList,String userName,User user) throws DTDeployException {
        Map<String,List<BreDecisionTable>> insertionOrderedMap =  new LinkedHashMap<String,List<BreDecisionTable>>();
        addToMap( dbList, insertionOrderedMap);	
        List<BreDT> listForUI = retrieveFromMap( getDeployDir(), insertionOrderedMap,userName,user );
        return listForUI;
    }

    /**
     * Builds a flat list for display. Each package row comes first and is followed by its tables,
     * and every table row records its package key. The package row collects the ids of its tables
     * in dtIdList.
     */
    private List<BreDT> retrieveFromMap(File deployDir, Map<String, List<BreDecisionTable>> insertionOrderedMap,String userName,User user) throws DTDeployException {
        List<BreDT> listForUI = new ArrayList<BreDT>();
        for (Map.Entry<String, List<BreDecisionTable>> entry : insertionOrderedMap.entrySet()) {
            String packageNameWithVersion = entry.getKey();
            BreDT packageObj = makePackageObj( packageNameWithVersion);
            listForUI.add( packageObj);
            // Once a table without edit access has set the package's access, the short-circuit
            // stops later tables from changing it. The package therefore shows the first non-edit
            // access in its group, or edit if every table in the group is editable.
            boolean packageAccessSet = false;
            List<BreDecisionTable> dtList = entry.getValue();
            // The admin answer is the same for every entry, but it is fetched once per package
            // group.
            boolean breAdmin = breAccessService.isBreAdmin(user);
            for (BreDecisionTable dt : dtList) {
                packageObj.getDtIdList().add( dt.getId());
                BreDT breDT = mapBreDecisionTableToBreDT(dt);
                if( breAdmin){
                    breDT.setAccess( Utils.getAccessTypeStr( Constants.EDIT_ACCESS));
                }else{
                    setViewOrEditAccess(userName,Arrays.asList(user.getRoles()),breDT,dt.getBreAccessHolders());
                }
                packageAccessSet = packageAccessSet|| setPackageAccess( packageObj, breDT.getAccess());
                breDT.setOwnerPackage( packageNameWithVersion);
                listForUI.add(breDT);
                if(log.isDebugEnabled()){
                    log.debug(dt.toString());
                }				
            }

        }
        return listForUI;

    }

    /**
     * Copies the table's access onto the package row. It returns true for any access other than
     * edit, which is the signal retrieveFromMap uses to stop further updates.
     */
    private boolean setPackageAccess(BreDT packageObj, String access) {
        packageObj.setAccess( access);
        if( false== Utils.getAccessTypeStr( Constants.EDIT_ACCESS).equals( access)){
            return true;
        }
        return false;		
    }

    /**
     * Adds each row to the list for its package-with-version key, creating the list the first time
     * a key appears. Row order within each list follows dbList.
     */
    private void addToMap(List<BreDecisionTable> dbList,Map<String, List<BreDecisionTable>> insertionOrderedMap) {
        for (BreDecisionTable dt : dbList) {
            String packageNameWithVersion = getPackageNameWithVersion( dt);
            List<BreDecisionTable> list = insertionOrderedMap.get( packageNameWithVersion);
            if( null== list){
                list = new ArrayList<BreDecisionTable>();
                insertionOrderedMap.put( packageNameWithVersion, list);
            }
            list.add( dt);
        }			
    }

    /**
     * Package header row: type "package", the combined key as owner package, and raw name and
     * version split out of the key by Utils.
     */
    private BreDT makePackageObj(String packageNameWithVersion) {
        BreDT packageObj =  new BreDT();
        packageObj.setType("package");
        packageObj.setOwnerPackage(packageNameWithVersion);
        packageObj.setPackage_name( Utils.getPackageRawName( packageNameWithVersion));
        packageObj.setVersion(Utils.getPackageVersion(packageNameWithVersion));
        return packageObj;
    }

    /**
     * Version 0 adds no suffix, so package "rules" at version 0 gives "rules" and at version 3
     * gives "rules.3".
     */
    private String getPackageNameWithVersion(BreDecisionTable dt) {
        return dt.getPackage_name()+( 0==dt.getPackage_version()?"":"."+dt.getPackage_version());
    }

    /**
     * Edit is checked before view, so a user named in both an edit and a view holder gets edit. A
     * user or role with no matching holder gets the no-access string.
     */
    private void setViewOrEditAccess(String userName, List<String> roles, BreDT breDT,List<BreAccessHolder> accessHolders) {
        if( hasAccessOnDT( userName, roles, accessHolders, Constants.EDIT_ACCESS)){
            breDT.setAccess( Utils.getAccessTypeStr( Constants.EDIT_ACCESS));
        }else if( hasAccessOnDT( userName, roles, accessHolders, Constants.VIEW_ACCESS)){
            breDT.setAccess( Utils.getAccessTypeStr( Constants.VIEW_ACCESS));
        }else{
            breDT.setAccess( Utils.getAccessTypeStr( Constants.NO_ACCESS));
        }
    }

    /**
     * Adds each holder's entity name to breDT.getPermissions() under its access type string and
     * then its entity type string. It relies on those nested maps and lists already being in
     * place.
     */
    private void setAccessHolders(BreDT breDT, List<BreAccessHolder> accessHolders) {
        for (BreAccessHolder breAH : accessHolders) {
            ((List)((Map)breDT.getPermissions().get( Utils.getAccessTypeStr(breAH.getAccess_type()))).get(Utils.getEntityTypeStr( breAH.getEntity_type()))).add(breAH.getEntity_name());
        }		
    }

    /**
     * True when any holder of the requested access type names the user with the user entity type,
     * or names one of the roles with the role entity type. Example: a role holder named "managers"
     * matches only if "managers" is in roles, never a user called "managers".
     */
    private boolean hasAccessOnDT(String user, List<String> roles,List<BreAccessHolder> accessHolders, Integer accessType) {
        for (BreAccessHolder aH : accessHolders) {
            // Holders for other access types are skipped, so a view holder never grants edit here.
            if( false == aH.getAccess_type().equals( accessType))
                continue;

            if( aH.getEntity_name().equals(user)&& aH.getEntity_type().equals( Constants.ENTITY_USER)){
                return true;
            }else if( roles.contains(aH.getEntity_name())&& aH.getEntity_type().equals( Constants.ENTITY_ROLE)){
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the row into a BreDT for display. Timestamps become epoch milliseconds, so
     * last_updated and last_deployed must not be null.
     */
    private BreDT mapBreDecisionTableToBreDT(BreDecisionTable dt) {
        BreDT bredt = new BreDT();
        bredt.setId( dt.getId());
        bredt.setName( dt.getDecisiontable_name());
        bredt.setPackage_name( dt.getPackage_name());
        bredt.setVersion( dt.getPackage_version());
        bredt.setRelativepath( dt.getRelativepath());
        bredt.setUpdatedTime( dt.getLast_updated().getTime());
        bredt.setDeployedTime( dt.getLast_deployed().getTime());
        bredt.setEditable( dt.isEditable());
        bredt.setUpdationSupported( dt.getUpdationSupport());
        setAccessHolders( bredt, dt.getBreAccessHolders());		
        return bredt;
    }

    /**
     * Returns the tables of one package and version, splitting the combined key back into name and
     * version for the DAO. It adds no package header row and does not page the result.
     */
    @Transactional(readOnly=true)
    public List<BreDT> listDecisionTablesOfPackage(String packageNameWithVersion, String userName, User user) throws DTDeployException {	
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.listDecisionTablesOfPackage( applicationState, packageNameWithVersion)   invoked with Args:- packageNameWithVersion:"+packageNameWithVersion +", userName:"+userName+", user:"+user);
        }
        List<BreDecisionTable> dbList = breDao.getBreDecisionTables( Utils.getPackageRawName( packageNameWithVersion), Utils.getPackageVersion( packageNameWithVersion));
        List<BreDT> listForUI = new ArrayList<BreDT>();
        boolean breAdmin = breAccessService.isBreAdmin(user);
        for (BreDecisionTable dt : dbList) {
            BreDT breDT = mapBreDecisionTableToBreDT(dt);
            if(breAdmin){
                breDT.setAccess( Utils.getAccessTypeStr( Constants.EDIT_ACCESS));
            }else{
                setViewOrEditAccess(userName,Arrays.asList(user.getRoles()),breDT,dt.getBreAccessHolders());
            }
            breDT.setOwnerPackage(packageNameWithVersion);
            listForUI.add(breDT);
            if(log.isDebugEnabled()){
                log.debug(dt.toString());
            }
        }
        return listForUI;
    }
    
    /**
     * Loads one table by id and returns it with the caller's access and its package-with-version
     * key set.
     */
    @Transactional(readOnly=true)
    public BreDT getDecisionTable(Long dtId, String userName, User user) throws DTDeployException {
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.getDecisionTable( dtId, userName , user)  invoked with Args:- dtId:" + dtId + ", userName:" + userName + ", user:" + user);
        }
        BreDecisionTable dt = breDao.getBreDecisionTable( dtId.longValue());
        if(log.isDebugEnabled()){
            log.debug( dt.toString());
        }
        BreDT breDT = mapBreDecisionTableToBreDT( dt);
        setAccess( userName,user,dt,breDT);
        String packageNameWithVersion = getPackageNameWithVersion( dt);
        breDT.setOwnerPackage(packageNameWithVersion);
        return breDT;
    }

    /**
     * Same as the id lookup, but the table is found by its relative path inside the deploy
     * directory.
     */
    @Transactional(readOnly=true)
    public BreDT getDecisionTable(String relativePath, String userName, User user) throws DTDeployException {
        
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.getDecisionTable( relativePath, userName , roles)  invoked with Args:- relativePath:"+relativePath +", userName:"+userName+", user:"+user);
        }
        BreDecisionTable dt = breDao.getBreDecisionTable( relativePath);
        if(log.isDebugEnabled()){
            log.debug( dt.toString());
        }
        BreDT breDT = mapBreDecisionTableToBreDT( dt);
        setAccess( userName,user,dt,breDT);
        String packageNameWithVersion = getPackageNameWithVersion( dt);
        breDT.setOwnerPackage(packageNameWithVersion);
        return breDT;
    }

    /**
     * Admins get edit. Other users are resolved through their access holders with the roles taken
     * from the User.
     */
    private void setAccess(String userName, User user, BreDecisionTable dt,	BreDT breDT) throws DTDeployException {
        boolean breAdmin = breAccessService.isBreAdmin(user);
        if( breAdmin){
            breDT.setAccess( Utils.getAccessTypeStr( Constants.EDIT_ACCESS));
        }else{
            setViewOrEditAccess(userName,Arrays.asList(user.getRoles()),breDT,dt.getBreAccessHolders());
        }
    }
 

    /**
     * Returns the raw bytes of the .dt file inside a table's archive. With deployedVersion set,
     * the deployed .aar is taken from the component manager. Otherwise the editable .dtaar is
     * taken from the deploy directory.
     */
    public byte[] getDecisionTableContent(String relativePath ,boolean deployedVersion) throws DTDeployException {
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.getDecisionTableContent called for dtaar at :" + relativePath);
        }
        String deployDir = Utils.findDeployDir();
        File dtaarFile = null;
        String extension;
        if( deployedVersion){
            extension = ".aar";
            String rawName = Utils.getFileName(relativePath);
            DTComponentManager compMgr = DTComponentManager.getInstance(null);
            try {
                // Any Throwable from the component manager is wrapped in DTDeployException with
                // the raw file name as message argument.
                dtaarFile = compMgr.getDeployedAarFile(rawName);
            } catch (Throwable e) {
                log.error("Failed to get deployed aar file.",e);
                throw new DTDeployException( "exception.bre.dt.read.fail", "Unable to read xml content from aar file in bre repository folder:"+DTComponentManager.getBreRepositoryPath(), e, new Object[]{ rawName});
            }
        }else{
            extension = ".dtaar";
            dtaarFile = Utils.getDtaarFileInDeployDir(deployDir, relativePath);
        }
        if( log.isDebugEnabled()){
            log.debug( "dtaar file found at:" + dtaarFile.getAbsolutePath() );
        }
        // Extraction and reading happen under the per-file-name lock, so a concurrent update of
        // the same archive cannot rewrite the extracted files while they are being read.
        Object lock = getLock( dtaarFile);
        byte[] dtContent;
        synchronized (lock) {
            // The extension tells Utils.extractDtaar which archive kind it is unpacking, and the
            // first .dt file found in the extracted tree is read.
            File aarDir = Utils.extractDtaar(dtaarFile, findTempDir(), extension);	
            if( log.isDebugEnabled()){
                log.debug( "dtaar extracted to:" + aarDir.getAbsolutePath() );
            }	
            File dtFile = Utils.findFile(aarDir, ".dt");
            if(log.isDebugEnabled()){
                log.debug( "dt file found at:" + dtFile.getAbsolutePath() );
            }	
            try {
                dtContent = FileUtils.readFileToByteArray(dtFile);
            } catch (IOException e) {
                log.error("Failed to read .dt file xml content for dtaar at:" + dtaarFile.getAbsolutePath(),e);
                throw new DTDeployException( "exception.bre.dt.read.fail", "Unable to read xml content from dt file.", e, new Object[]{ dtaarFile.getAbsolutePath()});
            }
        }
        return dtContent;
    }

    /**
     * Moves one column of the decision table from fromIndex to toIndex and returns the serialized
     * table. Nothing is written to disk.
     */
    public byte[] reOrderColumn( String dtContent, int fromIndex, int toIndex) {
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.reOrderColumn(dtContent, fromIndex, toIndex) called with Args:- fromIndex:"+fromIndex+", toIndex:"+toIndex+", dtContent:\n"+dtContent);
        }
        try {
            DecisionTable decisionTable = Utils.createDecisionTable(dtContent);
            // The column is built from the parsed table and its current index. MoveColumnCommand
            // then moves it to toIndex.
            DTColumn movingColumn = new DTColumn(decisionTable,fromIndex);
            MoveColumnCommand command = new MoveColumnCommand( decisionTable,movingColumn,toIndex);
            command.execute();
            StringWriter cWriter = new StringWriter();
            DTWriter.DTWRITER.writeDecisionTable(decisionTable, cWriter);
            String newDtContent = cWriter.toString();
            if(log.isDebugEnabled()){
                log.debug("Modified dt content:\n"+newDtContent);
            }
            // getBytes() with no charset uses the platform default encoding, both here and for the
            // returned original content.
            return newDtContent.getBytes();
        } catch (Exception e) {
            //Errors are not propagated; the unchanged content is returned instead.
            log.error( "Error occurred while reordering the column in decision table. Will return original decision table.",e);
            return dtContent.getBytes();
        }

    }

    /**
     * Checks submitted content against the fields found in the archive's classes and reports the
     * result in a map instead of throwing for content problems. isdtvalid starts false and becomes
     * true only when there are no errors and a DRL can be generated.
     */
    public synchronized Map<String, Object> validateDecisionTable(String dtContent, String relativePath) throws DTDeployException {
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.validateDecisionTable() called for dtContent:\n"+ dtContent);
        }
        String deployDir = Utils.findDeployDir();
        File dtaarFile = Utils.getDtaarFileInDeployDir(deployDir, relativePath);
        if( log.isDebugEnabled()){
            log.debug( "dtaar file found at:" + dtaarFile.getAbsolutePath() );
        }
        Map<String,Object> resultMap = new HashMap<String,Object>();
        // Set before parsing, so every early return and every caught exception leaves isdtvalid
        // false.
        resultMap.put("isdtvalid", false);	
        try {
            DecisionTable decisionTable = Utils.createDecisionTable(dtContent);
            // Errors compare cell contents against header fields taken from the extracted archive.
            // Warnings come only from the parsed table.
            List<DTError> errors = findErrors( dtaarFile, decisionTable);
            resultMap.put("dtvalidationerrors",errors);
            List<DTError> warnings = Utils.findWarnings(decisionTable);
            resultMap.put("dtvalidationwarnings",warnings);
            if( false == errors.isEmpty()){
                if( log.isDebugEnabled()){
                    if( log.isDebugEnabled()){
                        log.debug("Validation errors found for decision table content."+Utils.getMessages(errors));
                    }
                }
                return resultMap;
            }else{
                // The DRL is generated only to prove it can be built, and is logged but not
                // stored. A parser failure here is caught below and reported as dtvalidationerror.
                String drl = Utils.createDRL(decisionTable);
                if( log.isDebugEnabled()){
                    log.debug( "Drl created :\n**********\n" + drl+ "\n**********" );
                }
                resultMap.put("isdtvalid", true);
            }
        } catch (IllegalArgumentException e) {
            log.error(e);
            resultMap.put("dtvalidationerror",e.getMessage());
        }catch (DTIOException e) {
            log.error( "Could not form a Decision Table object from the dt xml content.",e);
            resultMap.put("dtvalidationerror",e.getMessage());
        } catch (DTParserException e) {
            log.error( "Could not parse and form a drl from the decision table.",e);
            resultMap.put("dtvalidationerror",e.getMessage());
        } catch (DTException e) {
            log.error( "Could not validate decision table.",e);
            resultMap.put("dtvalidationerror",e.getMessage());
        } catch (Throwable e) {
            log.error( "Exception while validating decision table.",e);
            resultMap.put("dtvalidationerror",e.getMessage());
        }
        return resultMap;
    }

    /**
     * Collects field names from the archive's classes. Only top-level directories matching an
     * imported package's first segment are searched. Example: import "model.Order" adds directory
     * "model". An import with no dot is skipped, and segments with no directory in aarDir are
     * dropped.
     */
    private String[] getValidHeaderFields(DecisionTable decisionTable, File aarDir) {
        Set<String> importedPackages =  new HashSet<String>();
        for (String item : decisionTable.getImports()) {
            if( -1== item.indexOf('.')){
                continue;
            }
            importedPackages.add(item.substring(0, item.indexOf('.')));
        }
        if( log.isDebugEnabled()){
            if( log.isDebugEnabled()){
                log.debug("Searching for valid header fields in importedPackages :"+importedPackages);
            }
        }
        List<File> dirsToCheck = new ArrayList<File>();
        for (String item : importedPackages) {
            File e = new File( aarDir,item);
            if(e.exists()){
                dirsToCheck.add(e);
            }
        }
        return FieldFinder.findFieldsFromDir(dirsToCheck);

    }

    /**
     * Saves edited content into the archive and returns the rewritten dtaar. Rights and lock are
     * checked before any file access, and an existing archive is required.
     */
    @Transactional( readOnly=false)
    public synchronized File updateDecisionTable(String dtContent, String relativePath, String userName, User user) throws DTDeployException {
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.updateDecisionTable(dtContent, relativePath) invoked with Args:\nrelativePath:"+relativePath+"\nDtContent:\n "+ dtContent+ "\nuserName:"+userName+", user:"+user);
        }
        // Admins pass this check without an access holder. The lock check after it applies to
        // every user, admins included.
        checkIfEditableByUserElseThrowException( userName, user, relativePath);
        checkIfUserHoldsLockElseThrowException( userName, relativePath);
        String deployDir = Utils.findDeployDir();
        File dtaarFile = Utils.getDtaarFileInDeployDir(deployDir, relativePath);
        if( false == dtaarFile.exists()){
            throw new DTDeployException( "exception.bre.dtaar.notfound", "Failed to update business rules.", new Object[]{ dtaarFile.getAbsolutePath()});
        }
        if( log.isDebugEnabled()){
            log.debug( "dtaar file found at:" + dtaarFile.getAbsolutePath() );
        }
        // The DRL is built before the archive is touched. Invalid content therefore throws
        // DTDeployException and leaves the archive unchanged.
        String drl = formModifiedDrl(dtContent, dtaarFile);
        File latestDtaar;
        Object lock = getLock(dtaarFile);
        // Extraction, writing both files and re-zipping all happen under the file's lock, so
        // readers never see a half-updated set of extracted files.
        synchronized (lock) {
            File aarDir = Utils.extractDtaar(dtaarFile, findTempDir(), ".dtaar");	
            if( log.isDebugEnabled()){
                log.debug( "dtaar extracted to:" + aarDir.getAbsolutePath() );
            }	
            File dtFile = Utils.findFile(aarDir, ".dt");
            if( log.isDebugEnabled()){
                log.debug( "dt file found at:" + dtFile.getAbsolutePath() );
            }	
            // The .dt file gets the new table content and the .drl file gets the DRL generated
            // from that same content, so the two stay in step.
            Utils.writeToFile(dtContent, dtFile);		
            if( log.isDebugEnabled()){
                log.debug( "Updated changes to file:" + dtFile.getAbsolutePath() );
            }
            File drlFile = Utils.findFile(aarDir, ".drl");
            if( log.isDebugEnabled()){
                log.debug( "drl file found at:" + drlFile.getAbsolutePath() );
            }			
            Utils.writeToFile(drl, drlFile);		
            if( log.isDebugEnabled()){
                log.debug( "Updated changes to file:" + drlFile.getAbsolutePath() );
            }

            try {
                // The extracted directory is compressed back over the original dtaar path. An
                // IOException there becomes DTDeployException with the archive path as argument.
                latestDtaar = Utils.zip(aarDir, dtaarFile);
                if( log.isDebugEnabled()){
                    log.debug( "Updated changes to aar file:" + dtaarFile.getAbsolutePath() );
                }
            } catch (IOException e) {
                log.error( "Couldn't compress directory :"+aarDir.getAbsolutePath()+" to form .aar file at :"+dtaarFile.getAbsolutePath(),e);
                throw new DTDeployException( "exception.bre.aar.file.write.fail", "Could not write changes to aar file."+dtaarFile.getAbsolutePath(), e, new Object[]{ dtaarFile.getAbsolutePath()});
            }
        }
        return latestDtaar;
    }

    /**
     * Asks the access service whether this user still holds the edit lock on the table's id. If
     * not, it throws no.lock.to.edit.
     */
    private void checkIfUserHoldsLockElseThrowException(String userName,String relativePath) throws DTDeployException {
        BreDecisionTable breDT = breDao.getBreDecisionTable(relativePath);
        if( breAccessService.checkLock(breDT.getId(),userName)){
            return;
        }else{
            log.warn("User:"+userName+" no longer own lock on Bre Decision Table at relative path :"+relativePath);
            throw new DTDeployException( "no.lock.to.edit", "Business rule cannot be saved because you no longer own the lock. Please contact the business rule administrator.", new Object[0]);
        }
    }

    /**
     * Loads the access holders first, then lets admins through. Other users need an edit holder
     * matching their name or one of their roles.
     */
    private void checkIfEditableByUserElseThrowException(String userName, User user, String relativePath) throws DTDeployException {
        List<BreAccessHolder> breAccessHolders = breDao.getBreDecisionTable(relativePath).getBreAccessHolders();
        if( breAccessService.isBreAdmin(user)){
            return;
        }else{
            boolean hasEditAccess = hasAccessOnDT( userName, Arrays.asList(user.getRoles()), breAccessHolders,Constants.EDIT_ACCESS);
            if( false== hasEditAccess){
                log.error("Current user:"+userName+" does not have access to update the BRE decision table at relative path:"+relativePath);
                throw new DTDeployException( "no.access.to.edit", "Current user {0} does not have access to update the BRE decision table.", new Object[]{ userName});
            }        
        }
    }

    /**
     * Parses the content, checks it against the archive's header fields and returns the generated
     * DRL. Every failure, including found errors, is wrapped in one DTDeployException with the
     * original message as argument.
     */
    private String formModifiedDrl(String dtContent, File dtaarFile) throws DTDeployException {
        
        try {
            DecisionTable decisionTable = Utils.createDecisionTable(dtContent);
            
            List<DTError> errors = findErrors( dtaarFile, decisionTable);
            if( false == errors.isEmpty()){
                if( log.isDebugEnabled()){
                    if( log.isDebugEnabled()){
                        log.debug("Validation errors found for decision table content."+Utils.getMessages(errors));
                    }
                }
                // Throwing here sends the found-errors case through the same catch and wrapping as
                // parse failures.
                throw new Exception("Decision Table cell contents are not valid.");
            }else{
                String drl = Utils.createDRL(decisionTable);
                if( log.isDebugEnabled()){
                    log.debug( "Drl created :\n**********\n" + drl+ "\n**********" );
                }
                return drl;
            }
        } catch (Exception e) {
            log.error("Validation failed for decision table content.",e);
            throw new DTDeployException( "exception.bre.dt.content.invalid", "Business Rule content is invalid. Cant perform updation. Validate decision table before updation.", e, new Object[]{ e.getMessage()});
        }
    }

    /**
     * Stamps the current time as last_updated for the table at this path. A missing row is
     * ignored, and any Throwable is logged and swallowed, so callers never see a failure.
     */
    @Transactional 
    public void modifyLastUpdatedTime(String relativePath) {	
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.modifyLastUpdatedTime( relativePath)   invoked with Args:- relativePath:"+relativePath);
        }
        try {
            BreDecisionTable breDecisionTable = breDao.getBreDecisionTable(relativePath);
            if( null!=breDecisionTable){
                breDecisionTable.setLast_updated(new Date());
                breDao.update( breDecisionTable);
            }
        } catch (Throwable e) {
            log.error( "Failed to modify last_updated time for bre dt.",e );
        }
    }

    /**
     * Extracts the archive under its lock only long enough to collect the header fields. The cell
     * validation itself runs after the lock is released.
     */
    private List<DTError> findErrors(File dtaarFile, DecisionTable decisionTable) throws DTDeployException, DTException {
        String[] fields;
        Object lock = getLock( dtaarFile);
        synchronized (lock) {
            File aarDir = Utils.extractDtaar(dtaarFile, findTempDir(), ".dtaar");	
            if( log.isDebugEnabled()){
                log.debug( "dtaar extracted to:" + aarDir.getAbsolutePath() );
            }	
            fields = getValidHeaderFields( decisionTable,aarDir);
        }	
        if( log.isDebugEnabled()){
            if( log.isDebugEnabled()){
                log.debug( "Header Fields identified from pojo class files in dtaar file :"+dtaarFile.getAbsolutePath()+" are : "+Arrays.asList(fields));
            }
        }
        List<DTError> errors =  Utils.findErrors(decisionTable,fields);
        return errors;
    }


    /**
     * Returns the one lock object for this file name, creating it on first request. Locking on
     * lockMap keeps two threads from each creating their own object. The key is the file name
     * alone, so archives with the same name in different directories share a lock.
     */
    private Object getLock(File dtaarFile) {
        String name = dtaarFile.getName();
        Object lock;
        synchronized (lockMap) {
            if( null==lockMap.get(name)){
                lock = new Object();
                lockMap.put(name, lock);
            }else{
                lock = lockMap.get(name);
            }
        }
        return lock;
    }


    /**
     * Uses the configured temp directory. If the setting is null or empty, it falls back to the
     * SELNOTO_CONF system property plus "temp".
     */
    private String findTempDir(){
        String breTempDir = configuration.getBreTempDir();
        if(null==breTempDir||"".equals(breTempDir)){
            breTempDir = System.getProperty("SELNOTO_CONF")+File.separator+"temp";
            if( log.isDebugEnabled()){
                log.debug("Property 'breTempDir' not set in config file. Taking default as :"+breTempDir);
            }
        }
        return breTempDir;
    }

    /**
     * Saves the content through updateDecisionTable and then deploys the archive's directory. Both
     * methods are synchronized on this service, and the nested call reenters the same monitor.
     */
    @Transactional( readOnly=false)
    public synchronized ComponentManagerResult deployDecisionTable(String dtContent, String relativePath, String userName, User user) throws DTDeployException {
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.deployDecisionTable(dtContent, relativePath, userName, user) invoked with Args:-\nrelativePath:"+relativePath+"\nDtContent:\n "+ dtContent+ "\nuserName:"+userName+", user:"+user);
        }
        File dtaar = updateDecisionTable( dtContent, relativePath, userName, user);
        DTComponentManager compMgr = DTComponentManager.getInstance(null);
        ComponentManagerResult result = null;
        try {
            // The component manager deploys the directory containing the rewritten dtaar. Any
            // Throwable is wrapped in DTDeployException with the archive path.
            result = compMgr.deploy(null, dtaar.getParentFile(), true, breDao);
        } catch (Throwable e) {
            log.error( "Decisiontable deployment error inside DtComponentManager.",e);
            throw new DTDeployException( "exception.bre.deploy.fail", "Failed to deploy decision table:"+dtaar.getAbsolutePath(), e, new Object[]{ dtaar.getAbsolutePath()});
        }
        return result;
    }

    /**
     * True when the DAO returns at least one identifier for this package name and version.
     */
    @Transactional(readOnly=true)
    public boolean isDecisionTablesPresent(String packageName,long packageVersion) {
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.isDecisionTablesPresent( packageName, packageVersion)  invoked with Args:- packageName:"+packageName+", packageVersion:"+packageVersion);
        }
        List<Long> identifiers = breDao.getIdentifiers(packageName, packageVersion);
        return false == identifiers.isEmpty();
    }

    /**
     * Total row count matching listDecisionTables' query choice. Admins count editable tables, and
     * others count tables reachable by their name or roles, so page counts agree with the listing.
     */
    @Transactional(readOnly=true)
    public Long totalAccessibleBreDTs(String userName, List<String> roles, boolean breAdmin) {
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.totalAccessibleBreDTs(userName,roles) invoked.");
        }
        long count;
        if( breAdmin){
            count = breDao.totalEditableBreDecisionTables();
        }else{
            count = breDao.totalAccessibleBreDTs(userName, roles);
        }
        return count;
    }

    /**
     * Copies the deployed archive back over the editable dtaar and resets the stored updated time.
     * An IOException is rethrown without its cause attached.
     */
    @Transactional
    public synchronized void restoreDeployedVersion(String relativePath) throws DTDeployException {
        if(log.isDebugEnabled()){
            log.debug( "BreUpdationService.restoreDeployedVersion(relativePath) invoked with Args:- relativePath:"+relativePath);
        }
        String deployDir = Utils.findDeployDir();
        File dtaarFile = Utils.getDtaarFileInDeployDir(deployDir, relativePath);
        if( log.isDebugEnabled()){
            log.debug( "dtaar file found at:" + dtaarFile.getAbsolutePath() );
        }
        String fileName = Utils.getFileName(relativePath);
        DTComponentManager compMgr = DTComponentManager.getInstance(null);
        try {
            compMgr.restoreDeployedAarFile(fileName, dtaarFile);
            breDao.resetUpdatedTime(relativePath);
        } catch (IOException e) {
            log.error( "Failed to restore deployed file version.",e);
            throw new DTDeployException( "failure.restore.deployed.version", "Failed to restore decision table to previously deployed version.");
        }
    }
    
    public IBreDecisionTableDao getBreDao() {
        return breDao;
    }

    public void setBreDao(IBreDecisionTableDao breDao) {
        this.breDao = breDao;
    }
 
 
}
