/*
 * Plugs web reports into the deployment lifecycle by finding .rptdesign files in a component's
 * directory. deploy hands each file to AdhocReportDeployer. initialize opens each design with the
 * BIRT report engine, reads roles, description and display name, skips subreports, and files a
 * ReportInfo under component id and report id. activate and retire flip the active flag of a
 * component's stored reports, dispose and undeploy drop them, and getReports flattens everything
 * for ReportsController. The constructor takes its configuration from the DeployServlet singleton,
 * so that servlet must have loaded its configuration first.
 */
package com.selnoto.bpms.webreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.selnoto.deploy.deployment.ComponentId;
import org.selnoto.deploy.deployment.DeploymentMessage;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps report metadata in memory per component. The outer map and the per-component maps are
 * synchronized.
 */
public class ComponentManager implements org.selnoto.deploy.deployment.spi.ComponentManager {

    protected static final Logger LOG = LoggerFactory.getLogger(ComponentManager.class);
    /**
     * The outer key is the component and the inner key is the report path relative to the
     * component directory. Lifecycle callbacks write both maps, and getReports reads them for the
     * controller.
     */
    Map<ComponentId, Map<String, ReportInfo>> _reports = Collections.synchronizedMap(new HashMap<ComponentId, Map<String, ReportInfo>>());
    private AdhocReportDeployer _deployer;
    
    public ComponentManager(){
        DeployServlet servlet = DeployServlet.getInstance();
        _deployer = new AdhocReportDeployer(servlet.getConfiguration());
    }
    
    @Override
    public String getComponentManagerName() {
        return "webreport";
    }

    @Override
    public void activate(ComponentId componentId, File path, List<String> resources) {
    // Only reports already registered by initialize are flagged. An unknown component is ignored,
    // so activating before initialize has no effect.
    if (_reports.containsKey(componentId)) {
      Map<String, ReportInfo> reportMap = _reports.get(componentId);
      for (ReportInfo reportInfo : reportMap.values()) reportInfo.active = true;
    }
    }
    
    @Override
    public void activateProcess(ComponentId componentId, File assemblyPath, List<String> currentComponentDependencies, String qname) {
    }

    @Override
    public void activated(ComponentId componentId, File path, List<String> resources) {
      activate(componentId, path, resources);
    }

    @Override
    public ComponentManagerResult deploy(ComponentId componentId, File path, boolean temporary) {
        LOG.debug(LocalizedMessages.__("Deploy: {0} Path: {1}", componentId, path));
        List<DeploymentMessage> messages = new ArrayList<DeploymentMessage>();
        
        File reports[] = Utils.listFilesWithExtensionRecursively(path, "rptdesign");
        // A component with no design files yields an ERROR message in the result instead of an
        // exception.
        if (reports.length < 1) {
            DeploymentMessage msg = new DeploymentMessage(DeploymentMessage.Level.ERROR, LocalizedMessages.__("No report file found with '.rptdesign' file extension"));
            messages.add(msg);
            return new ComponentManagerResult(messages);
        }
        
        for (File report : reports){
            ReportInfo info = new ReportInfo();
            info.componentId = componentId;
            info.reportFile = report;
            // Per-report failures are logged inside deployReport and never reach messages, so the
            // result stays empty whenever at least one file exists. deploy does not fill _reports;
            // initialize does that.
            _deployer.deployReport(info);
        }
        
        return new ComponentManagerResult(messages);

    }

    @Override
    public void deployed(ComponentId componentId, File path, List<String> resources, boolean active) {
    }

    @Override
    public void dispose(ComponentId componentId, File path, List<String> resources, boolean active) {
        // Reports are dropped only when the component is disposed while active; otherwise the map
        // is left as it is.
        if (!active) {
            return;
        }
        LOG.debug(LocalizedMessages.__("Dispose: {0}", componentId));
        _reports.remove(componentId);
    }

    @Override
    public void initialize(ComponentId componentId, File path, List<String> currentComponentDependencies, boolean active) {
        LOG.debug(LocalizedMessages.__("Initialize: {0} Path: {1}", componentId, path));
        
        DeployServlet servlet = DeployServlet.getInstance();
        IReportEngine birtReportEngine = BirtEngine.getBirtEngine(servlet.getServletContext());
        // Without a running report engine nothing is registered for this component, so its reports
        // stay out of the list the controller shows.
        if (birtReportEngine == null) {
          LOG.error(LocalizedMessages.__("Activate {0}: BIRT report engine not initialized", componentId));
          return;
        }
        
        File[] files = Utils.listFilesWithExtensionRecursively(path, "rptdesign");
        for (File reportFile : files) {
          ReportInfo info = new ReportInfo();
          info.componentId = componentId;
          info.componentDir = path;
          info.reportFile = reportFile;
          // The report id is the file path relative to the component directory. File.toURI ends an
          // existing directory with a slash, so /d/comp and /d/comp/sub/a.rptdesign give
          // sub/a.rptdesign.
          info.reportId = path.toURI().relativize(reportFile.toURI()).toString();
          info.active = active;
          
          try {
            LOG.debug("Report file: " + reportFile.getAbsolutePath());
            IReportRunnable design = birtReportEngine.openReportDesign(reportFile.getAbsolutePath());

            // Authorized roles
            String authorizedRoles = (String) design.getProperty("authorizedRoles");
            if (authorizedRoles == null) {
              
              // This fallback scans the raw XML when the engine returns no value. Since '.' does
              // not cross line breaks, tag, value and closing tag must sit on one line; for
              // <property name="authorizedRoles">manager,admin</property>, group 2 is
              // manager,admin.
              Matcher m = find(reportFile, "(<[^>]*property[^>]*name=\"authorizedRoles\".*>)(.*)(</)([^>]*property>)");
              if (m != null) {
                authorizedRoles = m.group(2).trim();
              }
            }
            LOG.debug("authorizedRoles: " + authorizedRoles);
            // Without explicit roles the configured defaults apply. These are empty when the
            // settings name none, and the controller then shows the report to everyone.
            if (authorizedRoles != null) {
              info.roles = BAMConfiguration.parseCommaDelimited(authorizedRoles);
            } else {
              info.roles = servlet._configuration.defaultRoles;
            }
            LOG.debug("info.roles: "+ info.roles);
            // Check if subreport
            Matcher m = find(reportFile, "(<[^>]*property[^>]*name=\"subreport\".*>)(.*)(</)([^>]*property>)");
            if (m != null) {
              if(m.group(2).trim().equalsIgnoreCase("true")) {
                LOG.debug("subreport: " + m.group(2).trim());
                continue;
              }
            }
            
            // Report description
            info.description = (String) design.getProperty("description");
            if (info.description == null || info.description.trim().length() == 0) {
              info.description = LocalizedMessages.__("No description");
            }

            // Display name
            info.displayName = (String) design.getProperty("displayName");
            // An empty name, or one equal to the localized "Blank Report", falls back to the file
            // name without its extension, so sales.rptdesign shows as sales.
            if (info.displayName == null || info.displayName.trim().length() == 0
                    || info.displayName.equals(LocalizedMessages.__("Blank Report"))) {
              info.displayName = reportFile.getName();
              if (info.displayName != null)
                info.displayName = info.displayName.replace(".rptdesign", "");
            }
            
          } catch (IOException e) {
            // Wrapping aborts the loop. Reports stored earlier in this call stay registered, while
            // the failing one and those after it are not stored.
            throw new RuntimeException(e);
          } catch (EngineException e) {
            throw new RuntimeException(e);
          }
          // A later initialize for the same component reuses its map, replacing entries that have
          // the same report id and keeping the others.
          Map<String, ReportInfo> reports = _reports.get(componentId);
          if (reports == null) {
            reports = Collections.synchronizedMap(new HashMap<String, ReportInfo>());
            _reports.put(componentId, reports);
          }
          reports.put(info.reportId, info);
          LOG.debug("Activated report: " + info);
        }
    }

    /**
     * Usage:
     * 
     *    Matcher m = find(report, "(<[^>]*property[^>]*name=\"authorizedRoles\".*>)(.*)(</)([^>]*property>)");
     *     if (m != null) {
     *     String role = m.group(2).trim(); // "manager"
     *     }
     *
     * @param regex
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static Matcher find(File file, String regex) throws FileNotFoundException, IOException {
      String lines = "";
      String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
      // Reads the whole file with the platform default charset and joins lines with the system
      // line separator. The separator is appended only once the buffer holds text, so leading
      // blank lines vanish.
      BufferedReader br = new BufferedReader(new FileReader(file));
      try {
        StringBuffer buf = new StringBuffer();
        for (;;) {
          String line = br.readLine();
          if (line == null)
            break;
          buf.append(line);
          if (buf.length() > 0)
            buf.append(LINE_SEPARATOR);
        }
        lines = buf.toString();

        int flags = Pattern.MULTILINE;
        Pattern pattern = Pattern.compile(regex, flags);
        Matcher m = pattern.matcher(lines);

        // Return the first match
        buf = new StringBuffer();
        // Returns the matcher right after its first successful find, so group calls on it read
        // that first match. Null means there was no match anywhere.
        while (m.find()) {
          return m;
        }
        return null;
      } finally {
        br.close();
      }
    }

    @Override
    public void retire(ComponentId componentId, File path, List<String> resources) {
      // Mirror of activate: clears the flag on every stored report of the component, so they
      // appear under the retired filter.
      if (_reports.containsKey(componentId)) {
        Map<String, ReportInfo> reportMap = _reports.get(componentId);
        for (ReportInfo reportInfo : reportMap.values()) reportInfo.active = false;
      }
    }
    
    @Override
    public void retireProcess(ComponentId componentId, File assemblyPath, List<String> currentComponentDependencies, String qname) {
    }

    @Override
    public void retired(ComponentId componentId, File path, List<String> resources) {
      retire(componentId, path, resources);
    }

    @Override
    public void start(ComponentId componentId, File path, List<String> resources, boolean active) {
      LOG.debug(LocalizedMessages.__("Start: {0}", componentId));
    }

    @Override
    public void stop(ComponentId componentId, File path, List<String> resources, boolean active) {
      LOG.debug(LocalizedMessages.__("Start: {0}", componentId));
    }

    @Override
    public void undeploy(ComponentId compnentId, File path, List<String> resources, boolean temporary) {
        LOG.debug(LocalizedMessages.__("Undeploy webreports for : {0}", compnentId));
        // Both undeploy callbacks that take resources forget the component's reports; the overload
        // without resources leaves them in place.
        _reports.remove(compnentId);
    }
    
    @Override
    public void undeploy(ComponentId componentId, File path, List<String> currentComponentDependencies) {
    }
    
    @Override
    public void undeployed(ComponentId compnentId, File path, List<String> resources) {
      LOG.debug(LocalizedMessages.__("Undeploy webreports for : {0}", compnentId));
      _reports.remove(compnentId);
    }

    public ReportInfo getReportInfo(ComponentId componentId, String reportId) {

        Map<String, ReportInfo> reports = _reports.get(componentId);
        // Null for an unknown component as well as for an unknown report id.
        if (reports == null) return null;

        ReportInfo info = reports.get(reportId);
        return info;
    }

    public List<ReportInfo> getReports() {

        List<ReportInfo> list = new ArrayList<ReportInfo>();
        // Iterating the views of a synchronized map needs a lock on the map itself. The returned
        // list is new, but its ReportInfo objects are the stored ones, so later flag changes show
        // through.
        synchronized (_reports) {
            for (Map<String, ReportInfo> map : _reports.values()) {
                list.addAll(map.values());
            }
        }
        return list;
    }
    
}
