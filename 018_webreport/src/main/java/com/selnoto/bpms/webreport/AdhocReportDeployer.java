/*
 * Copies report design files into an upload directory and registers each one in the ahr_report
 * table, sharing it with the reportAdminRoles role through ahr_shared_report. The constructor
 * resolves a DataSource over JNDI and prepares the directory. deployReport then uses isDeployed to
 * skip reports already registered under the same location, copies the file and calls insert. A
 * failure in insert deletes its own row, and deployReport deletes the copied file, so a report
 * ends up with both file and rows or with neither.
 */
package com.selnoto.bpms.webreport;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jndi.JndiTemplate;

/**
 * Class that allows to deploy the reports to ahr database so that we can pick them up in adhoc reporting module. 
 */
public class AdhocReportDeployer {
    
    protected static final Logger LOG = LoggerFactory.getLogger(AdhocReportDeployer.class);
    private JdbcTemplate _template;
    private File _uploadPath;

    /**
     * Fails fast with a RuntimeException when the JNDI name does not resolve, so no deployer
     * exists without a usable JdbcTemplate. The upload directory is created together with any
     * missing parents.
     */
    public AdhocReportDeployer(BAMConfiguration config){
        DataSource dataSource = null;
        JndiTemplate jndi = new JndiTemplate();
        try {
            dataSource = (DataSource) jndi.lookup(config.jndiDatasource);
        } catch (Exception e) {
            throw new RuntimeException("Unable to lookup datasource via jndi: " + config.jndiDatasource, e);
        }
        if (dataSource == null) {
            throw new RuntimeException("Unable to lookup datasource via jndi: " + config.jndiDatasource);
        }
        _template = new JdbcTemplate(dataSource);
        
        _uploadPath = new File(config.reportUploadPath);
        if (!_uploadPath.exists()){
            _uploadPath.mkdirs();
        }
    }
    
    public void deployReport(ReportInfo reportInfo){
        
        
        File reportFile = reportInfo.reportFile;
        // The identifier is both the file name in the upload directory and the location column
        // used for the duplicate check. For a component id printing as c1 and the file
        // sales.rptdesign it is c1-sales.rptdesign, and the report is stored under the name sales.
        String reportIdentifier = reportInfo.componentId.toString() + "-" + reportFile.getName();
        
        File location = new File(_uploadPath, reportIdentifier);
        String description = "Deployed from " + reportInfo.componentId.toString();
        
        if (!isDeployed(reportIdentifier)){
            boolean copied = false;
            try {
                FileUtils.copyFile(reportFile, location);
                copied = true;
                
                String reportName = reportFile.getName();
                int index = reportName.lastIndexOf(".");
                reportName = reportName.substring(0, index);
                insert(reportName, location.getName(), "", description);
            } catch (Exception e) {
                LOG.error("Unable to deploy report adhoc report module, report: " + reportFile.getAbsolutePath(), e);
                // A copied file is deleted only if this call copied it, and a failed copy leaves
                // the target alone. The error is logged rather than thrown, so the caller goes on
                // with its next report.
                if (copied) FileUtils.deleteQuietly(location);
            }
        }
    }
    
    private void insert(String name, String location, String owner, String description){
        Date now = new Date();
        String query = "INSERT INTO ahr_report (name, location, created_on, modified_on, is_executable, owner, description)" +
                " VALUES (?,?,?,?,?,?,?)";
        _template.update(query, name, location, now, now, false, owner, description);
        
        try {
            String selectQuery = "SELECT report_id FROM ahr_report where location = ?";
            // Looks the new row up by location, which is why locations must be unique. queryForInt
            // fails on zero or several rows; that failure, like a failed share insert, runs the
            // delete below before being rethrown.
            int report_id = _template.queryForInt(selectQuery, location);
            
            String accessQuery = "INSERT INTO ahr_shared_report(shared_to, report_id, is_role) values(?,?,?)";
            _template.update(accessQuery, "reportAdminRoles", report_id, true);
        } catch (RuntimeException e) {
            _template.update("DELETE FROM ahr_report WHERE location = ?", location);
            throw e;
        }

    }
    
    private boolean isDeployed(String reportIdentifier){
        boolean isDeployed = false;
        
        String query = "SELECT name FROM ahr_report WHERE location = ?";
        List<String> resultSet = _template.query(query, new Object[]{reportIdentifier}, new RowMapper(){
            @Override
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                return rs.getString(1);
            }
        });
        
        if (resultSet.size() > 0){
            isDeployed = true;
        }
        
        return isDeployed;
    }
}
