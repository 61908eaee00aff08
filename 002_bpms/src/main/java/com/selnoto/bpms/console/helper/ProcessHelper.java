/*
 * Builds the grouped process listing for the console and parses package paths. fetchAllProcessList
 * gathers process summaries, groups them by deployment package, and emits for each package a
 * header model followed by that package's sorted process models. resolvePackageNameAndVersion
 * splits a package path and strips a trailing "-<digits>" version from its first segment, with
 * findVersionStringFromNodeToken doing the suffix detection. getProcessName reads a process's
 * local name from its QName string.
 */
package com.selnoto.bpms.console.helper;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import com.selnoto.bpms.console.connectivity.ConnectivityException;
import com.selnoto.bpms.console.utils.NullableTreeMap;
import com.selnoto.bpms.console.web.bean.ProcessesGroupsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.ProcessInfoListDocument;
import org.apache.ode.bpel.pmapi.ProcessManagement;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessHelper {

	private static final Logger LOG = LoggerFactory.getLogger(ProcessHelper.class);
	
    public static List<ProcessesGroupsModel> fetchAllProcessList() throws ConnectivityException{
		ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
        try {
		    ProcessInfoListDocument procList = conn.listProcessesSummaryAndProperties();
		    // entrySet yields a Set of processes for each key, so put collects every process that
		    // shares a package.
		    NullableTreeMap<String, TProcessInfo> processesMap = new NullableTreeMap<String, TProcessInfo>(true);
		    for( TProcessInfo process : procList.getProcessInfoList().getProcessInfoList()){
 				processesMap.put(process.getDeploymentInfo().getPackage(), process);
		    }

		    List<ProcessesGroupsModel> processes = new ArrayList<ProcessesGroupsModel>(processesMap.size());
		    for(Map.Entry<String, Set<TProcessInfo>> entry :processesMap.entrySet()){
		    	String key = entry.getKey();
		    	// The group's version comes from the first process seen; it stays -1 if the set is
		    	// empty.
		    	long version = -1;
		    	List<ProcessesGroupsModel> groupItems = new ArrayList<ProcessesGroupsModel>();
		    	for (TProcessInfo info : entry.getValue()){
		    		if (version == -1){
		    			version = info.getVersion();
		    		}
		    		
		    		try{
		    			ProcessesGroupsModel item = ProcessesGroupsModel.valueOf(info);
		    			// A null result and a thrown exception are both logged, and the process is
		    			// left out of the group.
		    			if(item != null){
		    				groupItems.add(item);
		    			} else{
		    				LOG.error("Error parsing process: " + info);
		    			}
		    		} catch(Exception e){
		    			LOG.error("Error parsing process: " + info);
		    		}
		    	}
		    	Collections.sort(groupItems);
		    	// The casts depend on the returned array holding the package name first and a
		    	// boxed long second.
		    	Object[] objs = ProcessHelper.resolvePackageNameAndVersion(key, version);
	    		processes.add(
	    				new ProcessesGroupsModel((String) objs[0], true, (Long)objs[1], key));
		    	processes.addAll(groupItems);
		    }
		    
		    return processes;
		    
        } finally {
            BpelManagementFactory.close(conn);
        }
	}

    /**
     * Example "demo-3/sub/x": paths are demo-3, sub, x, the suffix is "3", the root is "demo", and
     * the result is {"demo/sub/x", 3}. A second segment equal to the root or "processes" is
     * dropped, so "demo-2/processes/p" gives "demo/p". With a single segment the version argument
     * is returned unchanged. A multi-segment path without a suffix gets version 1.
     */
    static Object[] resolvePackageNameAndVersion(String p, long version) {
		StringBuffer pkgBuf = new StringBuffer();
		String[] paths = p.split("/");
		String versionString = findVersionStringFromNodeToken(paths[0]);
		String rootName = paths[0];
		if (versionString != null)
			rootName = paths[0].substring(0, paths[0].length() - versionString.length() - 1);
		pkgBuf.append(rootName);
		if ( paths.length > 1 && !paths[1].equals(rootName) && !"processes".equals(paths[1]))
			pkgBuf.append("/" + paths[1]);
		for (int i = 2; i < paths.length; i++) {
			pkgBuf.append("/" + paths[i]);
		}
		if (paths.length > 1) {
			if (versionString != null)
				version = Long.parseLong(versionString);
			else
				version = 1l;
		}
		return new Object[] { pkgBuf.toString(), version };
	}
    
    /**
     * The version is an int that defaults to 0 and is set only for multi-segment paths with a
     * suffix. For example, "demo-2" gives {"demo", 0}. A suffix too long for an int throws
     * NumberFormatException.
     */
    public static Object[] resolvePackageNameAndVersion(String p) {
		StringBuffer pkgBuf = new StringBuffer();
		int version = 0;
		String[] paths = p.split("/");
		String versionString = findVersionStringFromNodeToken(paths[0]);
		String rootName = paths[0];
		if (versionString != null)
			rootName = paths[0].substring(0, paths[0].length() - versionString.length() - 1);
		pkgBuf.append(rootName);
		if ( paths.length > 1 && !paths[1].equals(rootName) && !"processes".equals(paths[1]) )
			pkgBuf.append("/" + paths[1]);
		for (int i = 2; i < paths.length; i++) {
			pkgBuf.append("/" + paths[i]);
		}
		if (paths.length > 1 && versionString != null) {
			version = Integer.parseInt(versionString);
		}
		return new Object[] { pkgBuf.toString(), version };
	}
    
	/**
	 * Scans backward over trailing digits and returns them only if at least one digit follows a
	 * '-'. For example, "app-12" stops at the '-' and returns "12", while "app" and "12" return
	 * null. Index 0 is never scanned as a digit, so "-5" yields "5".
	 */
	private static String findVersionStringFromNodeToken(String p) {
		int i;
		for (i = p.length() - 1; i > 0; --i) {
			char c = p.charAt(i);
			if (!Character.isDigit(c))
				break;
		}
		if (i < p.length() - 1 && p.charAt(i) == '-')
			return p.substring(i + 1);
		return null;
	}
	
	/**
	 * Opens and closes its own connection around the overload that takes a connection.
	 */
	@Deprecated
	public static String getProcessName(final String pid) throws ConnectivityException {
		final ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
		try {
			return getProcessName(conn, pid);
		} finally {
			BpelManagementFactory.close(conn);
		}
	}

	/**
	 * pid is parsed by QName.valueOf, so it uses the "{namespace}local" form; the local part of
	 * the defined process name is returned.
	 */
	public static String getProcessName(final ProcessManagement conn, final String pid) 
									throws ConnectivityException {
		return conn.getProcessInfo(QName.valueOf(pid)).
							    getProcessInfo().getDefinitionInfo().
							    getProcessName().getLocalPart();
	}
}
