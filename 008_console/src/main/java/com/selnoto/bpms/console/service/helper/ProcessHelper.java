/*
 * Connects the console to the process-management API and turns its XML-bean responses into console
 * model objects. The two listing methods return a flat list in which each package header
 * ProcessGroup is followed by that package's process items. The header's display name and version
 * come from parsing the deployed package path with the resolvePackageNameAndVersion helpers. The
 * single-process methods parse the process id with QName.valueOf, so it must be in
 * "{namespace}localPart" or plain local-name form, and they rethrow API failures as
 * BPMSConsoleException with a message key and arguments. Other helpers build AssemblyId values
 * from process ids through the regex patterns in Constants and configure a DeployClient from the
 * injected Configuration.
 */
package com.selnoto.bpms.console.service.helper;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProperty;
import com.selnoto.bpms.console.service.model.Operation;
import com.selnoto.bpms.console.service.model.ProcessDetails;
import com.selnoto.bpms.console.service.model.ProcessGroup;
import com.selnoto.bpms.console.service.model.ProcessGroupData;
import com.selnoto.bpms.console.service.model.ProcessProperty;
import com.selnoto.bpms.console.service.model.ProcessStartEventDetails;
import com.selnoto.bpms.console.service.model.ProcessSummary;
import com.selnoto.bpms.console.service.model.Resource;
import com.selnoto.bpms.console.utils.Configuration;
import com.selnoto.bpms.console.utils.Constants;
import com.selnoto.bpms.console.utils.ConverterUtil;
import com.selnoto.bpms.console.utils.FilterFormatter;
import com.selnoto.bpms.console.utils.NullableTreeMap;
import com.selnoto.bpms.console.utils.ServiceInstanceHolder;
import com.selnoto.bpms.dt.deploy.service.BreUpdationService;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.xml.namespace.QName;

import org.apache.ode.bpel.iapi.ProcessExposedService;
import org.apache.ode.bpel.o.OProcess;
import org.apache.ode.bpel.pmapi.IProcessAndInstanceManagement;
import org.apache.ode.bpel.pmapi.ProcessInfoCustomizer;
import org.apache.ode.bpel.pmapi.ProcessInfoDocument;
import org.apache.ode.bpel.pmapi.ProcessInfoListDocument;
import org.apache.ode.bpel.pmapi.ProcessInfoListWrapperDocument;
import org.apache.ode.bpel.pmapi.ProcessServicesDocument;
import org.apache.ode.bpel.pmapi.ProcessStartEventInfoDocument;
import org.apache.ode.bpel.pmapi.TDocumentInfo;
import org.apache.ode.bpel.pmapi.TPackageGroup;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.apache.ode.bpel.pmapi.TProcessInfoList;
import org.apache.ode.bpel.pmapi.TProcessInfoListWrapper;
import org.apache.ode.bpel.pmapi.TProcessProperties;
import org.apache.ode.bpel.pmapi.TProcessServiceInfo;
import org.apache.ode.bpel.pmapi.TProcessServices;
import org.apache.ode.bpel.pmapi.TProcessStartEventInfo;
import org.apache.ode.bpel.pmapi.TUpdateStartEventExpressionResponse;
import org.apache.ode.bpel.pmapi.UpdateStartEventExpressionResponseDocument;
import org.selnoto.deploy.deployment.AssemblyId;
import org.selnoto.deploy.deployment.ws.DeployClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("console.processHelper")
public class ProcessHelper {

    private static final Logger logger = LoggerFactory.getLogger(ProcessHelper.class);

    /**
     * Supplies the deployment service endpoint and HTTP timeout read by getDeployClient.
     */
    @Autowired
    @Qualifier("console.consoleConfiguration")
    private Configuration configuration;

    /**
     * Resolves URI paths, compiled processes and operations for getProcessOperations.
     */
    @Autowired
    @Qualifier("console.cbpHelper")
    private CBPHelper cbpHelper;

    /**
     * Queried once per package in the paged listing to flag whether decision tables exist for that
     * package and version.
     */
    @Autowired
    @Qualifier("dtdeployment.breUpdationService")
    private BreUpdationService breUpdationService;

    /**
     * Returns one page of packages and their processes together with the engine's total count. A
     * null filter passes null properties to FilterFormatter. Each package contributes one header
     * ProcessGroup followed by one converted item per process.
     */
    public ProcessGroupData fetchAllProcessList(Filter filter, String orderBy, int pageSize, int requiredPage)
            throws Exception {
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        Collection<FilterProperty> filterProperties = null;
        if (filter != null) {
            filterProperties = filter.getFilterProperties();
        }
        String filterString = FilterFormatter.format(filter, filterProperties);
        if (orderBy == null || orderBy.isEmpty()) {
            orderBy = "-deployed"; // if no order by is set default to deployed
                                   // -date - newly deployed items will appear
                                   // at the top
        }
        ProcessInfoListWrapperDocument procListWrapperDocument = pmapi.listProcessesCustomWithPagination(
                filterString,
                orderBy,
                requiredPage,
                pageSize,
                ProcessInfoCustomizer.SUMMARY_PROPERTIES);
        TProcessInfoListWrapper processInfoListWrapper = procListWrapperDocument.getProcessInfoListWrapper();
        List<ProcessGroup> processes = new ArrayList<ProcessGroup>(0);

        // Unlike the unpaged listing, items returned by the converter are added here without a
        // null check.
        for (TPackageGroup packagegroup : processInfoListWrapper.getPackageGroupList()) {
            String packageName = packagegroup.getPackageName();
            long packageVersion = packagegroup.getPackageVersion();
            // Example: "orders-3/orders/sub" splits into ["orders-3","orders","sub"]. The root
            // becomes "orders", segment 1 is skipped because it equals the root, and "/sub" is
            // appended. The result is name "orders/sub" with version 3 as a Long.
            Object[] pkgAndVersion = resolvePackageNameAndVersion(packageName, packageVersion);
            ProcessGroup processGroup = new ProcessGroup((String)pkgAndVersion[0], true, (Long)pkgAndVersion[1], packageName);
            try {
                // A failure here is only logged. The header still goes into the list with its BRE
                // flag untouched, so one failing package does not abort the page.
                boolean breServiceExists =  breUpdationService.isDecisionTablesPresent((String)pkgAndVersion[0], (Long)pkgAndVersion[1]);
                processGroup.setBreServiceExists(breServiceExists);
            } catch (Exception e) {
                logger.error("Error in calling breUpdationService.isDecisionTablesPresent for package:"+packageName , e);
            }
            processes.add(processGroup);

            TProcessInfoList processInfoList = packagegroup.getProcessInfoList();
            for (TProcessInfo info : processInfoList.getProcessInfoList()) {
                ProcessGroup item = ConverterUtil.convertTProcessInfoToProcessGroup(info);
                // These setters run for every process in the package, so the header ends up
                // showing the deployer and deploy time of the last process listed.
                processGroup.setDeployer(item.getDeployer());
                processGroup.setDeployTime(item.getDeployTime());
                processes.add(item);
            }
        }
        int totalProcessCount = processInfoListWrapper.getTotalcount();
        return new ProcessGroupData(processes, totalProcessCount);
    }

    /**
     * @return list of all process for all packages
     */
    public List<ProcessGroup> fetchAllProcessList() throws Exception {
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        ProcessInfoListDocument procList = pmapi.listProcessesCustom("", "", ProcessInfoCustomizer.SUMMARY_PROPERTIES);
        NullableTreeMap<String, TProcessInfo> processesMap = new NullableTreeMap<String, TProcessInfo>(true);
        // Create a temp tree map to group by package and sort by version,
        // process name
        for (TProcessInfo process : procList.getProcessInfoList().getProcessInfoList()) {
            processesMap.put(process.getDeploymentInfo().getPackage(), process);
        }
        // Create list out of map using package and process group field. No
        // sorting done.
        List<ProcessGroup> processes = new ArrayList<ProcessGroup>(processesMap.size());
        for (Map.Entry<String, Set<TProcessInfo>> entry : processesMap.entrySet()) {
            String key = entry.getKey();
            // A value of -1 means no process has been read yet. The group's version is taken from
            // the first process in the set and is only used for single-segment package names,
            // because resolvePackageNameAndVersion replaces it for multi-segment names.
            long version = -1;
            List<ProcessGroup> groupItems = new ArrayList<ProcessGroup>();
            for (TProcessInfo info : entry.getValue()) {
                if (version == -1) {
                    version = info.getVersion();
                }
                ProcessGroup item = ConverterUtil.convertTProcessInfoToProcessGroup(info);
                // A process the converter cannot handle is logged and dropped, but the package
                // header is still emitted.
                if (item != null) {
                    groupItems.add(item);
                } else {
                    logger.error("Error parsing process: " + info);
                }
            }
            Object[] pkgAndVersion = resolvePackageNameAndVersion(key, version);
            processes.add(new ProcessGroup((String)pkgAndVersion[0], true, (Long)pkgAndVersion[1], key));
            processes.addAll(groupItems);
        }
        return processes;
    }

    /**
     * @param processId
     * @return Process Details for the given process Id
     */
    public ProcessDetails getProcess(String processId) {
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        ProcessInfoDocument processInfoDocument = pmapi.getProcessInfoCustom(QName.valueOf(processId),
                ProcessInfoCustomizer.SUMMARY_PROPERTIES);
        TProcessInfo processInfo = processInfoDocument.getProcessInfo();
        List<ProcessProperty> processProperties = new ArrayList<ProcessProperty>();
        if (processInfo.getProperties() != null) {
            for (TProcessProperties.Property property : processInfo.getProperties().getPropertyList()) {
                // Each property keeps its name and its raw XML text as the value.
                processProperties.add(new ProcessProperty(property.xgetName().getStringValue(), property.xmlText()));
            }
        }
        String pid = processInfo.getPid();
        QName qProcessName = processInfo.getDefinitionInfo() == null ? null : processInfo.getDefinitionInfo()
                .getProcessName();
        String processName = qProcessName == null ? "" : qProcessName.getLocalPart();
        String namespace = qProcessName == null ? "" : qProcessName.getNamespaceURI();
        String lifeCycle = processInfo.getStatus().toString();
        String packageName = processInfo.getDeploymentInfo().getPackage();
        ProcessDetails processDetails = new ProcessDetails(pid, namespace, processName, packageName, lifeCycle,
                processProperties);
        processDetails.setDeployer(processInfo.getDeploymentInfo().getDeployer());
        processDetails.setDeployTime(processInfo.getDeploymentInfo().getDeployDate().getTime());

        return processDetails;
    }

    /**
     * Returns a {String, Long} pair that callers cast element by element. The name is the root
     * segment without any "-digits" suffix, plus segment 1 unless it repeats the root or is
     * "processes", plus every later segment. Example: "billing-2" keeps the caller's version and
     * yields "billing". "billing/processes" yields "billing" with version 1.
     * "billing-2/processes/x" yields "billing/x" with version 2.
     */
    private Object[] resolvePackageNameAndVersion(String packageName, long version) {

        StringBuffer pkgBuf = new StringBuffer();
        String[] paths = packageName.split("/");
        String versionString = findVersionStringFromNodeToken(paths[0]);
        String rootName = paths[0]; // default
        if (versionString != null) {
            // strip the "-<version>" suffix from the root name
            rootName = paths[0].substring(0, paths[0].length() - versionString.length() - 1);
        }
        pkgBuf.append(rootName);
        if (paths.length > 1) {
            // The root-repeat and "processes" exclusions apply only at position 1. The same words
            // further down the path are kept.
            if (!paths[1].equals(rootName) && !"processes".equals(paths[1])) { //$NON-NLS-1$
                // there is an additional package name besides the root
                pkgBuf.append("/" + paths[1]); //$NON-NLS-1$
            }
        }
        for (int i = 2; i < paths.length; i++) {
            pkgBuf.append("/" + paths[i]); //$NON-NLS-1$
        }
        // For multi-segment names the suffix is authoritative. A suffix too long for a long makes
        // Long.parseLong throw NumberFormatException.
        if (paths.length > 1) {
            if (versionString != null) {
                version = Long.parseLong(versionString);
            } else {
                version = 1;
            }
        }
        return new Object[] { pkgBuf.toString(), version };
    }

    /**
     * Same path rules as the private overload, but returns both parts as strings and ignores any
     * incoming version. A path without a version suffix reports "0" rather than 1, and a
     * single-segment name always reports "0" even when it has a suffix. Example: "hr-7/hr" gives
     * {"hr", "7"}.
     */
    public String[] resolvePackageNameAndVersion(String packageName) {

        StringBuffer pkgBuf = new StringBuffer();
        Integer version = 0;
        String[] paths = packageName.split("/");
        String versionString = findVersionStringFromNodeToken(paths[0]);
        String rootName = paths[0]; // default
        if (versionString != null) {
            // strip the "-<version>" suffix from the root name
            rootName = paths[0].substring(0, paths[0].length() - versionString.length() - 1);
        }
        pkgBuf.append(rootName);
        if (paths.length > 1) {
            if (!paths[1].equals(rootName) && !"processes".equals(paths[1])) { //$NON-NLS-1$
                // there is an additional package name besides the root
                pkgBuf.append("/" + paths[1]); //$NON-NLS-1$
            }
        }
        for (int i = 2; i < paths.length; i++) {
            pkgBuf.append("/" + paths[i]); //$NON-NLS-1$
        }
        if (paths.length > 1) {
            if (versionString != null) {
                // Integer.parseInt throws NumberFormatException for suffixes beyond int range,
                // where the long-based overload would still succeed.
                version = Integer.parseInt(versionString);
            }
        }
        return new String[] { pkgBuf.toString(), version.toString() };
    }

    /**
     * Scans backward over trailing digits and returns them only if at least one digit is preceded
     * by '-'. Example: "orders-12" stops at the '-' and returns "12". "orders12" stops at 'r' and
     * returns null, and so does "orders-", which has no digits. An empty string skips the loop and
     * returns null. The loop never tests index 0 as a digit, so "-5" still returns "5" and leaves
     * an empty root name.
     */
    private String findVersionStringFromNodeToken(String packageName) {
        int i;
        for (i = packageName.length() - 1; i > 0; i--) {
            if (!Character.isDigit(packageName.charAt(i)))
                break;
        }
        if (i < packageName.length() - 1 && packageName.charAt(i) == '-') {
            return packageName.substring(i + 1);
        }
        return null;
    }

    /**
     * Splits a process id into assembly name and version. The versioned pattern is tried first,
     * then the unversioned one. A non-numeric or overflowing version group, or an id matching
     * neither pattern, is logged and returns null, so callers must handle null.
     */
    public AssemblyId getAssemblyId(String processId) {
        String assemblyName = null;
        int assemblyVersion = -1;
        Matcher match = Constants.VERSION_PATTERN.matcher(processId);

        if (match.matches()) {
            assemblyName = match.group(1);
            try {
                assemblyVersion = Integer.parseInt(match.group(2));
            } catch (Exception e) {
                logger.warn("Undeploy: unexpected assembly-id format=" + processId);
                return null;
            }
        } else {
            match = Constants.NO_VERSION_PATTERN.matcher(processId);
            if (!match.matches()) {
                logger.warn("Undeploy: unexpected assembly-id format=" + processId);
                return null;
            }
            assemblyName = match.group(1);
        }
        AssemblyId assembly = null;
        // -1 acts as the "no version" marker. Any parsed version below zero, if the pattern allows
        // one, also falls through to the name-only constructor.
        if (assemblyVersion >= 0) {
            assembly = new AssemblyId(assemblyName, assemblyVersion);
        } else {
            assembly = new AssemblyId(assemblyName);
        }
        return assembly;
    }

    /**
     * Creates a new client on every call, so configuration changes apply to later calls. The token
     * is applied only when non-null, leaving the client's default otherwise.
     */
    public DeployClient getDeployClient(String token) {
        DeployClient deployClient = new DeployClient();
        deployClient.setEndpointURL(configuration.getDeploymentServiceURI());
        deployClient.setHttpTimeout(configuration.getDeploymentTimeout());
        if (token != null) {
            deployClient.setToken(token);
        }
        return deployClient;
    }

    public ProcessSummary getProcessSummary(List<ProcessGroup> processGroups) {
        return ConverterUtil.convertProcessGroupsToProcessSummary(processGroups);
    }

    /**
     * Resolving the paths must succeed before the compiled process can be loaded, and each failure
     * stage raises its own message key. Each returned operation gets a WSI URI built relative to
     * the base path.
     */
    public List<Operation> getProcessOperations(String processId, boolean isProcess) throws BPMSConsoleException {
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        ProcessInfoDocument processInfoDocument = null;
        try {
            // DOCUMENTSONLY is requested because only the deployment documents are needed to
            // locate the base and compiled-process paths.
            processInfoDocument = pmapi.getProcessInfoCustom(QName.valueOf(processId),
                    ProcessInfoCustomizer.DOCUMENTSONLY);
        } catch (Exception e) {
            throw new BPMSConsoleException(
                    "exception.get.list.operations",
                    "Error while fetching process info to get operations for process id:" + processId,
                    e,
                    processId);
        }
        TProcessInfo processInfo = processInfoDocument.getProcessInfo();

        String basePath = null;
        String cbpPath = null;
        try {
            basePath = cbpHelper.getBasePath(processInfo);
            cbpPath = cbpHelper.getCbpPath(processInfo);
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.cbp.base.get.list.operations",
                    "Error while fetching required URI paths to get operations for process id:" + processId,
                    e,
                    processId);
        }
        // The helper may return null without throwing, so both paths are checked separately and
        // each gets a distinct message key.
        if (basePath == null) {
            throw new BPMSConsoleException("exception.null.base.get.list.operations",
                    "URI path required to get operations for process id:" + processId + " is null",
                    processId);
        }
        if (cbpPath == null) {
            throw new BPMSConsoleException("exception.null.cbp.get.list.operations",
                    "URI path required to get operations for process id:" + processId + " is null",
                    processId);
        }

        OProcess oProcess = cbpHelper.retrieveProcess(cbpPath);
        List<Operation> operations = cbpHelper.fetchOperationsList(oProcess, isProcess);

        for (Operation operation : operations) {
            String wsiURI = cbpHelper.getWsiURI(operation, basePath);
            operation.setWsiURI(wsiURI);
        }
        return operations;
    }

    /**
     * Lists the process's deployment documents as Resource entries, sorted by Resource's natural
     * ordering. A process with no documents yields an empty list rather than null.
     */
    public List<Resource> getResources(String processId) throws BPMSConsoleException {
        List<Resource> resources = new ArrayList<Resource>();
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        ProcessInfoDocument processInfoDocument = null;
        try {
            processInfoDocument = pmapi.getProcessInfoCustom(QName.valueOf(processId),
                    ProcessInfoCustomizer.DOCUMENTSONLY);
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.resources",
                    "Error while fetching resources for process Id:" + processId,
                    e,
                    processId);
        }
        TProcessInfo processInfo = processInfoDocument.getProcessInfo();

        if (processInfo.getDocuments() != null) {
            List<TDocumentInfo> documentInfoList = processInfo.getDocuments().getDocumentList();
            for (TDocumentInfo documentInfo : documentInfoList) {
                Resource resource = new Resource(documentInfo.getName(), documentInfo.getSource(), documentInfo.getType());
                resources.add(resource);
            }
        }
        // This sort comes from the imported backport Collections class, not java.util.Collections,
        // and requires Resource to be mutually comparable.
        Collections.sort(resources);
        return resources;
    }

    
    /**
     * Maps each service the engine exposes for the process to a ProcessExposedService with
     * absolute URLs.
     */
    public List<ProcessExposedService> getProcessServices(String processId, String baseUrl) throws BPMSConsoleException {
        
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        ProcessServicesDocument processServiceDocument = null;
        List<ProcessExposedService> services = new ArrayList<ProcessExposedService>();
        
        try {
            processServiceDocument = pmapi.getProcessServices(QName.valueOf(processId));
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.services",
                    "Error while fetching services for process Id:" + processId,
                    e,
                    processId);
        }
        
        TProcessServices processServices = processServiceDocument.getProcessServices();
        Iterator<TProcessServiceInfo> serviceListIterator = processServices.getServiceList().iterator();
        while (serviceListIterator.hasNext()) {
            TProcessServiceInfo serviceInfo = serviceListIterator.next();
            // baseUrl is concatenated as-is to both the WSDL URL and the endpoint with no
            // separator added, so it must carry any needed trailing slash. A null baseUrl would
            // produce strings beginning with "null".
            ProcessExposedService processService = new ProcessExposedService(baseUrl + serviceInfo.getWsdlUrl(), baseUrl + serviceInfo.getEndpoint(), serviceInfo.getOperations());
            services.add(processService);
        }
        return services;
    }

    /**
     * Copies the engine's start-event info field by field. No null check is made on the returned
     * info, so a process without a start event depends on what the API returns.
     */
    public ProcessStartEventDetails getProcessStartEvent(String processId) throws BPMSConsoleException {
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        ProcessStartEventInfoDocument processStartEventInfoDocument = null;
        try {
            processStartEventInfoDocument = pmapi.getProcessStartEvent(QName.valueOf(processId));
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.start.event",
                    "Error while fetching start event for process Id:" + processId,
                    e,
                    processId);
        }
        TProcessStartEventInfo processStartEventInfo = processStartEventInfoDocument.getProcessStartEventInfo();
        ProcessStartEventDetails processStartEventDetails = new ProcessStartEventDetails(processStartEventInfo.getStartEventId(),
                processStartEventInfo.getExpressionType(),
                processStartEventInfo.getExpression(),
                processStartEventInfo.getNextJobTime(),
                processStartEventInfo.getNextJobId());
        return processStartEventDetails;
    }

    /**
     * Asks the engine to replace the expression of one start event and returns the engine's
     * response text unchanged.
     */
    public String updateStartEventExpression(long startEventId, String expressionType, String expression, String processId)
            throws BPMSConsoleException {
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        UpdateStartEventExpressionResponseDocument updateStartEventExpressionResponseDocument = null;
        try {
            updateStartEventExpressionResponseDocument = pmapi.updateStartEventExpression(startEventId,
                    expressionType,
                    expression,
                    QName.valueOf(processId));
        } catch (Exception e) {
            // All inputs and the cause's message are passed as message arguments so the console
            // can show exactly which update failed.
            throw new BPMSConsoleException("exception.update.start.event.expression",
                    "Error while updating start event expression for process Id:" + processId,
                    e,
                    processId,
                    startEventId,
                    expressionType,
                    expression,
                    e.getMessage());
        }
        TUpdateStartEventExpressionResponse updateStartEventExpressionResponse = updateStartEventExpressionResponseDocument
                .getUpdateStartEventExpressionResponse();
        return updateStartEventExpressionResponse.getResponse();
    }


    /**
     * Derives a package name from an uploaded file name by keeping the text after the last
     * backslash and dropping the final four characters, a dot plus a three-letter extension.
     * Example: "C:\\deploy\\orders.zip" gives "orders". Forward slashes are not treated as
     * separators, and names shorter than four characters make substring throw
     * StringIndexOutOfBoundsException.
     */
    public String resolvePackageNameFromFile(String fileName) {
        int delIndex = fileName.lastIndexOf('\\');
        String packageName = delIndex != -1 ? fileName.substring(delIndex + 1, fileName.length() - 4) : fileName.substring(0, fileName.length() - 4);
        return packageName;
    }
}
