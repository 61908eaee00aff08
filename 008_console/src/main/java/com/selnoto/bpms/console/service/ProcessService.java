/*
 * Serves the console's process pages by combining the injected helpers with direct calls to the
 * process management API (PMAPI) from ServiceInstanceHolder. Process lists come from a filter the
 * user selected, with deployer names made realm-qualified and resolved to display names through an
 * organization user service. Detail, instance, image and activity-summary requests each build
 * their own query and delegate to a helper. Activation and retirement change the retired flag in
 * PMAPI first and then call the deploy client. The injected helpers, and the user service looked
 * up in the constructor, are the only state shared between calls.
 */
package com.selnoto.bpms.console.service;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProcess;
import com.selnoto.bpms.console.model.FilterState;
import com.selnoto.bpms.console.model.Page;
import com.selnoto.bpms.console.model.State;
import com.selnoto.bpms.console.service.helper.InstanceHelper;
import com.selnoto.bpms.console.service.helper.ProcessHelper;
import com.selnoto.bpms.console.service.helper.SVGHelper;
import com.selnoto.bpms.console.service.model.InstanceData;
import com.selnoto.bpms.console.service.model.Operation;
import com.selnoto.bpms.console.service.model.ProcessDetails;
import com.selnoto.bpms.console.service.model.ProcessGroup;
import com.selnoto.bpms.console.service.model.ProcessGroupData;
import com.selnoto.bpms.console.service.model.ProcessInstanceSummary;
import com.selnoto.bpms.console.service.model.ProcessProperty;
import com.selnoto.bpms.console.service.model.ProcessStartEventDetails;
import com.selnoto.bpms.console.service.model.ProcessSummary;
import com.selnoto.bpms.console.service.model.Resource;
import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.Configuration;
import com.selnoto.bpms.console.utils.ServiceInstanceHolder;
import com.selnoto.tempo.orgmapping.exception.OrganizationMappingException;
import com.selnoto.tempo.orgmapping.service.OrganizationUserService;
import com.selnoto.tempo.orgmapping.service.model.OrgUserID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.ode.bpel.iapi.ProcessExposedService;
import org.apache.ode.bpel.pmapi.IProcessAndInstanceManagement;
import org.apache.ode.bpel.pmapi.ProcessInfoCustomizer;
import org.apache.ode.bpel.pmapi.ProcessInfoDocument;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.apache.ode.bpel.pmapi.TProcessProperties;
import org.selnoto.deploy.deployment.AssemblyId;
import org.selnoto.deploy.deployment.DeploymentMessage;
import org.selnoto.deploy.deployment.DeploymentResult;
import org.selnoto.deploy.deployment.ws.DeployClient;
import org.selnoto.tempo.security.util.IdentifierUtils;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.beans.factory.access.SingletonBeanFactoryLocator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.w3c.dom.svg.SVGDocument;

/**
 * Spring bean named "console.processService"; each injected field is matched by its qualifier name
 * rather than by type alone.
 */
@Service("console.processService")
public class ProcessService {
    private static final Logger logger = Logger.getLogger(ProcessService.class);
    @Autowired
    @Qualifier("console.processHelper")
    private ProcessHelper processHelper;

    @Autowired
    @Qualifier("console.svgHelper")
    private SVGHelper svgHelper;

    @Autowired
    @Qualifier("console.instanceHelper")
    private InstanceHelper instancesHelper;

    @Autowired
    @Qualifier("console.filterService")
    private FilterService filterService;
    
    @Autowired
    @Qualifier("console.consoleConfiguration")
    private Configuration configuration;
    
    /**
     * Not autowired: the constructor fetches it from the separate "shareSpringContext" bean
     * factory, so it is the bean defined there rather than one from this context.
     */
    private OrganizationUserService organizationUserService;

    /**
     * Autowired fields are still null while this runs, so only the shared locator is used; if the
     * factory or the "orgMapping.userService" bean cannot be found, Spring throws and the service
     * is never created.
     */
    public ProcessService() {
        BeanFactoryLocator beanFactoryLocator = SingletonBeanFactoryLocator.getInstance();
        BeanFactoryReference bf = beanFactoryLocator.useBeanFactory("shareSpringContext");
        organizationUserService = (OrganizationUserService) bf.getFactory().getBean("orgMapping.userService");
    }

    /**
     * Returns a map with keys "process" (the page of process groups), "total" (count across all
     * pages), "process_summary" and, only when display names were resolved, "users".
     */
    public Map<String, Object> getProcesses(Page page, String userName) throws BPMSConsoleException {

        Map<String, Object> processMap = new HashMap<String, Object>();

        // The page's filter id and the user name together choose which stored filter limits the
        // listing.
        Filter filter = filterService.getSelectedFilter(page.getFilterId(), userName);

        ProcessGroupData processGroupData = null;
        try {
            // Any failure, including a runtime one, becomes a BPMSConsoleException carrying the
            // "exception.fetch.list.processes" key, so callers only deal with that one type.
            processGroupData = processHelper.fetchAllProcessList(filter, page.getOrderBy(), page.getPageSize(),
                    page.getRequiredPage());
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.fetch.list.processes", "Error while fetching list of processes from PMAPI", e);
        }

        // Resolving fully qualified deployer names if not present
        Set<String> users = new HashSet<String>();
        for (ProcessGroup processGroup : processGroupData.getProcesses()) {
            String deployer = processGroup.getDeployer();
            if (!StringUtils.isEmpty(deployer)) {
                // An empty realm from IdentifierUtils means the name has no realm part; empty or
                // null deployers are skipped entirely.
                if (StringUtils.isEmpty(IdentifierUtils.getRealm(deployer))) {
                    deployer = configuration.getDefaultRealm() + "\\" + deployer;
                    processGroup.setDeployer(deployer);
                }

                users.add(deployer);
            }
        }
        
        try {
            if (!users.isEmpty()) {
                // Runs only when at least one deployer was found; a mapping failure is logged as a
                // warning and the page is still returned, just without the "users" entry.
                List<OrgUserID> userIDs = organizationUserService.getDisplayNames(new ArrayList<String>(users));
                processMap.put("users", userIDs);
            }
        } catch (OrganizationMappingException e) {
            logger.warn("Not able to fetch display name for users: " + users);
        }
        
        // Built from the same list after the deployer rewrite, so the summary sees the qualified
        // names.
        ProcessSummary processSummary = processHelper.getProcessSummary(processGroupData.getProcesses());

        processMap.put("process", processGroupData.getProcesses());
        processMap.put("total", processGroupData.getTotalProcessCount());
        processMap.put("process_summary", processSummary);

        return processMap;
    }

    /**
     * Reads one process straight from PMAPI using the SUMMARY_PROPERTIES customizer; unlike the
     * list call, PMAPI exceptions here are not wrapped.
     */
    public ProcessDetails getProcess(String processId) throws BPMSConsoleException {
        
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        ProcessInfoDocument processInfoDocument = pmapi.getProcessInfoCustom(QName.valueOf(processId),
                ProcessInfoCustomizer.SUMMARY_PROPERTIES);
        TProcessInfo processInfo = processInfoDocument.getProcessInfo();

        // Get process properties
        List<ProcessProperty> processProperties = new ArrayList<ProcessProperty>();

        // Check if properties is not null
        if (processInfo.getProperties() != null) {
            // Each property is stored as its name plus the raw XML text of the element, not a
            // parsed value.
            for (TProcessProperties.Property property : processInfo.getProperties().getPropertyList())
                processProperties.add(new ProcessProperty(property.xgetName().getStringValue(), property.xmlText()));
        }

        String pid = processInfo.getPid();

        // Without definition info, the name and namespace below fall back to empty strings rather
        // than null.
        QName qProcessName = processInfo.getDefinitionInfo() == null ? null : processInfo.getDefinitionInfo()
                .getProcessName();
        String processName = qProcessName == null ? "" : qProcessName.getLocalPart();
        String namespace = qProcessName == null ? "" : qProcessName.getNamespaceURI();

        // Status and deployment info are dereferenced directly, so both must be present in the
        // PMAPI answer.
        String lifeCycle = processInfo.getStatus().toString();

        String packageName = processInfo.getDeploymentInfo().getPackage();

        return new ProcessDetails(pid, namespace, processName, packageName, lifeCycle, processProperties);
    }

    /**
     * Delegates to the helper, always passing true as its second argument.
     */
    public List<Operation> getOperations(String processId) throws BPMSConsoleException {
        return processHelper.getProcessOperations(processId, true);
    }

    /**
     * Processes each group in turn. A BPMSConsoleException is logged and only that group is left
     * out of the result, so the others still run. Any other exception stops the whole batch and is
     * rethrown with every pid from the input, not only the failing ones.
     */
    public List<ProcessGroup> activateProcesses(List<ProcessGroup> processGroups, String token) throws BPMSConsoleException {
        List<ProcessGroup> listOfSuccessfulProcesses = new ArrayList<ProcessGroup>();
        for (ProcessGroup processGroup : processGroups) {
            try {
                activateProcess(processGroup, token);
                listOfSuccessfulProcesses.add(processGroup);
            } catch (BPMSConsoleException e) {
                logger.error(e.getErrorMessage(), e);
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                for (ProcessGroup process : processGroups) {
                    builder.append(process.getPid() + ", ");
                }
                // Drops the trailing ", "; e.g. pids A and B give "A, B". The builder cannot be
                // empty here because the loop is running over at least one group.
                String errorList = (String) builder.subSequence(0, builder.length() - 2);
                throw new BPMSConsoleException("exception.activate.process.service",
                        "Error while activating processes:" + errorList, e, errorList);
            }
        }
        return listOfSuccessfulProcesses;
    }

    /**
     * Clears the retired flag in PMAPI first, then activates through the deploy client using the
     * caller's token. PMAPI failures are wrapped as BPMSConsoleException so the batch treats them
     * as per-item failures. Errors from the deploy client or from version parsing propagate
     * unchanged and abort the batch.
     */
    private void activateProcess(ProcessGroup processGroup, String token) throws Exception {
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();

        DeployClient deployClient = processHelper.getDeployClient(token);

        DeploymentResult deploymentResult = null;
        // A package group uses its pid both as the PMAPI package name and to look up the assembly;
        // a single process uses its pid as a QName string.
        if (processGroup.isPackage()) {
            try {
                pmapi.setPackageRetired(processGroup.getPid(), false);
            } catch (Exception e) {
                throw new BPMSConsoleException("exception.activate.process", "Error while activating process:" + processGroup.getPid(), e,
                        processGroup.getPid());
            }
            AssemblyId assemblyId = processHelper.getAssemblyId(processGroup.getPid());
            deploymentResult = deployClient.activate(assemblyId);
        } else {
            try {
                pmapi.setRetired(QName.valueOf(processGroup.getPid()), false);
            } catch (Exception e) {
                throw new BPMSConsoleException("exception.activate.process", "Error while activating process:" + processGroup.getPid(), e,
                        processGroup.getPid());
            }
            // The helper splits the package name into name [0] and version [1]; Integer.parseInt
            // throws NumberFormatException if the version is not numeric, which the batch method
            // treats as a batch-stopping error.
            String packageAndVersion[] = processHelper.resolvePackageNameAndVersion(processGroup.getPackageName());
            AssemblyId assemblyId = new AssemblyId(packageAndVersion[0], Integer.parseInt(packageAndVersion[1]));
            // Colons in the process name become slashes for the deploy client, e.g. "a:b" becomes
            // "a/b".
            deploymentResult = deployClient.activateProcess(assemblyId, processGroup.getName().replace(":", "/"));
        }
        // A failed deployment is turned into a BPMSConsoleException whose text joins every message
        // description, each followed by a newline, so the batch logs it and skips only this group.
        if (!deploymentResult.isSuccessful()) {
            List<DeploymentMessage> deploymentMessages = deploymentResult.getMessages();
            StringBuilder stringBuilder = new StringBuilder();
            for (DeploymentMessage deploymentMessage : deploymentMessages) {
                stringBuilder.append(deploymentMessage.getDescription());
                stringBuilder.append("\n");
            }
            throw new BPMSConsoleException("exception.activate.process", stringBuilder.toString(), processGroup.getPid());
        }
    }

    /**
     * Same batch rules as activateProcesses: per-item BPMSConsoleExceptions are logged and
     * skipped, and any other exception aborts with all input pids listed.
     */
    public List<ProcessGroup> retireProcesses(List<ProcessGroup> processGroups, String token) throws BPMSConsoleException {
        List<ProcessGroup> listOfSuccessfulProcesses = new ArrayList<ProcessGroup>();
        for (ProcessGroup processGroup : processGroups) {
            try {
                retireProcess(processGroup, token);
                listOfSuccessfulProcesses.add(processGroup);
            } catch (BPMSConsoleException e) {
                logger.error(e.getErrorMessage(), e);
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                for (ProcessGroup process : processGroups) {
                    builder.append(process.getPid() + ", ");
                }
                String errorList = (String) builder.subSequence(0, builder.length() - 2);
                throw new BPMSConsoleException("exception.retire.process.service", "Error while retiring processes:" + errorList, e,
                        errorList);
            }
        }
        return listOfSuccessfulProcesses;
    }

    /**
     * Mirror of activateProcess with the retired flag set to true and the deploy client's retire
     * calls. The PMAPI change still comes before the deploy client call.
     */
    private void retireProcess(ProcessGroup processGroup, String token) throws Exception {

        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();

        DeployClient deployClient = processHelper.getDeployClient(token);

        DeploymentResult deploymentResult = null;
        if (processGroup.isPackage()) {
            try {
                pmapi.setPackageRetired(processGroup.getPid(), true);
            } catch (Exception e) {
                throw new BPMSConsoleException("exception.retire.process", "Error while retiring process:" + processGroup.getPid(), e,
                        processGroup.getPid());
            }
            AssemblyId assemblyId = processHelper.getAssemblyId(processGroup.getPid());
            deploymentResult = deployClient.retireAssembly(assemblyId);
        } else {
            try {
                pmapi.setRetired(QName.valueOf(processGroup.getPid()), true);
            } catch (Exception e) {
                throw new BPMSConsoleException("exception.retire.process", "Error while retiring process:" + processGroup.getPid(), e,
                        processGroup.getPid());
            }
            String packageAndVersion[] = processHelper.resolvePackageNameAndVersion(processGroup.getPackageName());
            AssemblyId assemblyId = new AssemblyId(packageAndVersion[0], Integer.parseInt(packageAndVersion[1]));
            deploymentResult = deployClient.retireProcess(assemblyId, processGroup.getName().replace(":", "/"));
        }
        if (!deploymentResult.isSuccessful()) {
            List<DeploymentMessage> deploymentMessages = deploymentResult.getMessages();
            StringBuilder stringBuilder = new StringBuilder();
            for (DeploymentMessage deploymentMessage : deploymentMessages) {
                stringBuilder.append(deploymentMessage.getDescription());
                stringBuilder.append("\n");
            }
            throw new BPMSConsoleException("exception.retire.process", stringBuilder.toString(), processGroup.getPid());
        }
    }

    /**
     * Builds a one-off filter for this process only, with no stored user filter involved, and
     * passes the page's order, size and page number to the instance helper.
     */
    public InstanceData getInstances(String processId, Page page) throws BPMSConsoleException {

        Filter filter = prepareFilter(processId);
        InstanceData instanceData = null;
        try {

            instanceData = instancesHelper.getInstances(filter, page.getOrderBy(), page.getPageSize(), page.getRequiredPage());
            return instanceData;
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.list.instances", "Error while fetching list of instances for process Id:" + processId,
                    e, processId);
        }
    }

    /**
     * Same as the single-argument form, but the filter also keeps only instances in the given
     * status; the error carries both the process id and the status.
     */
    public InstanceData getInstances(String processId, String status, Page page) throws BPMSConsoleException {

        Filter filter = prepareFilter(processId, status);
        InstanceData instanceData = null;
        try {

            instanceData = instancesHelper.getInstances(filter, page.getOrderBy(), page.getPageSize(), page.getRequiredPage());
            return instanceData;
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.list.instances.status", "Error while fetching list of instances for process Id:"
                    + processId + " and status:" + status, e, processId, status);
        }
    }

    public List<Resource> getResources(String processId) throws BPMSConsoleException {
        return processHelper.getResources(processId);
    }

    public List<ProcessExposedService> getProcessServices(String processId, String baseUrl) throws BPMSConsoleException {
        return processHelper.getProcessServices(processId, baseUrl);
    }

    public ProcessStartEventDetails getProcessStartEvent(String processId) throws BPMSConsoleException {
        return processHelper.getProcessStartEvent(processId);
    }

    public String updateStartEventExpression(long startEventId, String expressionType, String expression, String processId)
            throws BPMSConsoleException {
        return processHelper.updateStartEventExpression(startEventId, expressionType, expression, processId);
    }

    /**
     * Serializes the process SVG and returns it as is for "svg"; any other type is converted by
     * getRepositoryData. imageType must not be null, since equals is called on it.
     */
    public byte[] getImage(String processId, String imageType) throws BPMSConsoleException {
        SVGDocument document = null;
        try {
            document = svgHelper.getProcessSVG(processId, false);
        } catch (BPMSConsoleException e) {
            // Rethrown untouched so the helper's own message key is kept instead of being wrapped
            // a second time.
            throw e;
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.svg.document", "Error while fetching SVG document for process Id:" + processId, e,
                    processId);
        }
        // A missing document gets its own message key, separate from a fetch that threw.
        if (document == null) {
            throw new BPMSConsoleException("exception.null.svg.document", "SVG Document fetched for process Id:" + processId + " is null",
                    processId);
        } else {
            byte[] svgData = svgHelper.documentToBytes(document);
            byte[] resourceData = null;
            if (imageType.equals("svg")) {
                resourceData = svgData;
            } else {
                try {
                    resourceData = svgHelper.getRepositoryData(svgData, processId, imageType);
                } catch (Exception e) {
                    throw new BPMSConsoleException("exception.transform.svg.document", "Error while transforming SVG document for process Id:"
                            + processId + " to image type:" + imageType, e, processId, imageType);
                }

            }

            return resourceData;
        }
    }

    public String getProcessName(String processId) {
        return CommonUtils.resolveProcessName(processId);
    }

    /**
     * Creates a new Filter that is never stored; only the process list is restricted, and the
     * state selection keeps Filter's defaults.
     */
    private Filter prepareFilter(String processId) {
        Filter filter = new Filter();
        filter.setAllProcesses(false);
        List<FilterProcess> filterProcesses = new ArrayList<FilterProcess>();
        FilterProcess filterProcess = new FilterProcess(filter, processId);
        filterProcesses.add(filterProcess);
        filter.setSelectedProcesses(filterProcesses);
        return filter;
    }

    /**
     * Like the one-argument form, but it also turns off "all states" and selects exactly one State
     * built from the status string.
     */
    private Filter prepareFilter(String processId, String status) {
        Filter filter = new Filter();
        filter.setAllStates(false);
        filter.setAllProcesses(false);
        List<FilterProcess> filterProcesses = new ArrayList<FilterProcess>();
        FilterProcess filterProcess = new FilterProcess(filter, processId);
        filterProcesses.add(filterProcess);
        List<FilterState> filterStates = new ArrayList<FilterState>();
        State state = new State(status);
        FilterState filterState = new FilterState(filter, state);
        filterStates.add(filterState);
        filter.setSelectedProcesses(filterProcesses);
        filter.setSelectedStates(filterStates);
        return filter;
    }

    /**
     * Has three paths. With a cache timeout of 50 or less, the summary is computed now without the
     * cache. Otherwise it comes from the helper when containsProcessActivityStatus reports it
     * present. If not, a background thread computes it with caching enabled and null is returned
     * at once, so callers must handle a null summary. Each call made while the summary is not yet
     * present starts another thread.
     */
    public ProcessInstanceSummary getProcessActivityStatusSummary(final String processId) throws BPMSConsoleException {
        
        // Get the summary without cache for minimal cache timeout or less
        if (configuration.getActivityCacheTimeout() < 51) {
            try {
                return svgHelper.getProcessActivityStatus(processId, false);
            } catch (Exception e) {
                // Keeps a BPMSConsoleException from the helper as it is and wraps only other
                // exception types.
                if (e instanceof BPMSConsoleException)
                    throw (BPMSConsoleException) e;
                throw new BPMSConsoleException("exception.get.activity.status", "Error while fetching activity status summary for process Id: "
                        + processId, e, processId);
            }
        }
        
        // Fetch the activity summary from Cache or DB
        if (svgHelper.containsProcessActivityStatus(processId)) {
            try {
                return svgHelper.getProcessActivityStatus(processId, true);
            } catch (Exception e) {
                if (e instanceof BPMSConsoleException)
                    throw (BPMSConsoleException) e;
                throw new BPMSConsoleException("exception.get.activity.status", "Error while fetching activity status summary for process Id: "
                        + processId, e, processId);
            }
           
        }
        
        // Process the process instances in the background
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    svgHelper.getProcessActivityStatus(processId, true);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    new RuntimeException(e.getMessage(), e);
                }
            }
        });
        // Daemon status means a running summary computation does not keep the JVM alive at
        // shutdown.
        thread.setDaemon(true);
        try {
            logger.debug("Starting instance summary processing: " + System.currentTimeMillis());
            // Only a failure to start the thread, such as an OutOfMemoryError or a refused thread,
            // is reported here; errors inside run() are logged by the thread itself.
            thread.start();
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.activity.status", "Error while fetching activity status summary for process Id: "
                    + processId, e, processId);
        }
        
        logger.debug("Returning empty response for instance summary processing: " + System.currentTimeMillis());
        // Return empty response
        return null;
    }
}
