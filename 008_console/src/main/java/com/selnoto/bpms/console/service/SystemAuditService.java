/*
 * Gathers a one-time snapshot of the running server into a static SystemAudit: the cluster info
 * and server id, the MAC address and CPU count, the database product and driver, the license text,
 * the OS name and architecture, and the security provider details. It then stores the snapshot's
 * string form through the DAO. Spring calls staticInit after injection, and both public methods
 * also call it while the static flag is still false, so every instance shares one snapshot. Every
 * populate step except the OS one catches its own failure and logs a warning, so one unreachable
 * source does not stop the rest. downloadAll streams every stored audit record as a plain-text
 * attachment.
 */
package com.selnoto.bpms.console.service;

import com.selnoto.bpms.console.dao.SystemAuditDAO;
import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.service.helper.ProcessHelper;
import com.selnoto.bpms.console.service.model.SystemAudit;
import com.selnoto.bpms.license.SelnotoSigner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.selnoto.deploy.deployment.ws.DeployClient;
import org.selnoto.tempo.security.ws.RBACAdminClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("console.systemAuditService")
public class SystemAuditService {

	private static final Logger logger = Logger
			.getLogger(SystemAuditService.class);

	/**
	 * Set only when staticInit completes, even if the DAO insert failed. It is static, so it
	 * covers every instance of the service.
	 */
	static boolean intialized = false;

	@Autowired
	@Qualifier("console.processHelper")
	private ProcessHelper processHelper;

	@Autowired
	@Qualifier("console.dataSource")
	private DataSource dataSource;

	@Autowired
	@Qualifier("console.systemAuditDAO")
	private SystemAuditDAO systemAuditDAO;

	@Autowired
	@Qualifier("console.rbacAdminClient")
	private RBACAdminClient rbacAdminClient;

	/**
	 * Holds the shared snapshot that both public methods return. The populate methods write
	 * straight into it, so it must exist before any of them runs.
	 */
	private static SystemAudit sysAudit;

	@PostConstruct
	private void staticInit() {
		if (intialized) {
			return;
		}
		// Locks on the class because the flag and the snapshot are static. sysAudit is replaced
		// first because every populate call below writes into it.
		synchronized (SystemAuditService.class) {
			sysAudit = new SystemAudit();
			populateClusterInfo();
			populateMachineInfo();
			populateDBInfo();
			populateLicenseInfo();
			populateOSInfo();
			populateSecurityInfo();
			sysAudit.setStartTime(new Date());
			try {
				// The audit is stored as its toString text. A failed insert is only logged and the
				// flag is still set afterwards, so later calls do not insert again.
				systemAuditDAO.insert(sysAudit.toString());
			} catch (Exception e) {

				logger.warn("Error while saving security provider information");
				if (logger.isDebugEnabled()) {
					logger.debug(
							"Error while saving security provider information",
							e);
				}

			}
			intialized = true;
		}
	}

	private void populateSecurityInfo() {
		try {
			// Any failure here, including a null result from getProviderDetails, is caught and
			// logged, and the security field stays unset.
			sysAudit.setSecuirtyProviderInfo(rbacAdminClient
					.getProviderDetails().toString());
		} catch (Exception e) {
			logger.warn("Error while populating security provider information");
			if (logger.isDebugEnabled()) {
				logger.debug(
						"Error while populating security provider information",
						e);
			}
		}

	}

	/**
	 * Builds the snapshot on first use if the post-construct step has not marked it done. It then
	 * returns the shared static object itself.
	 */
	public SystemAudit fetchDetailsForRunningServer()
			throws BPMSConsoleException {
		try {
			if (!intialized) {
				staticInit();
			}
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.get.module.list",
					"Error while fetching system audit for running server", e);
		}
		return sysAudit;
	}

	/**
	 * Writes each line returned by readAll to the response, followed by the line separator and
	 * encoded as UTF-8, as a text attachment. It then returns the current snapshot.
	 */
	public SystemAudit downloadAll(HttpServletResponse response)
			throws BPMSConsoleException {
		try {
			if (!intialized) {
				staticInit();
			}
			// Uses the platform separator, so records end in CR LF when the server runs on Windows
			// and usually in LF elsewhere.
			String lineSeparator = System.getProperty("line.separator");
			response.setContentType("text/plain");
			response.addHeader("Content-Disposition",
					"attachment; filename=selnoto_audit.txt");
			List<String> valueList = systemAuditDAO.readAll();
			ServletOutputStream sos = response.getOutputStream();
			for (String value : valueList) {
				value = value + lineSeparator;
				sos.write(value.getBytes(Charset.forName("UTF-8")));
			}
			// The content type and header are set before the stream is obtained and written. The
			// stream is flushed here but not closed.
			sos.flush();
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.get.module.list",
					"Error while fetching system audit for running server", e);
		}
		return sysAudit;
	}

	private void populateClusterInfo() {
		try {
			// Passes null as the argument. Any failure here leaves both serverId and clusterInfo
			// unset.
			final DeployClient deployClient = processHelper.getDeployClient(null);
			final Map<java.lang.String, java.lang.String> clusterInfo = deployClient.getClusterInfo();

			// A map without a serverId entry, for example {}, gives the id SingleNodeServer. The
			// whole map's toString is stored as the cluster info.
			final String serverId = (clusterInfo.containsKey("serverId")) ? clusterInfo.get("serverId") : "SingleNodeServer";

			sysAudit.setServerId(serverId);

			sysAudit.setClusterInfo(clusterInfo.toString());

		} catch (Exception e) {
			logger.warn("Error while populating cluster information");
			if (logger.isDebugEnabled()) {
				logger.debug("Error while populating cluster information", e);
			}
		}

	}

	private void populateMachineInfo() {
		// These are the values stored when something fails. cpuNo stays 0 only if the failure
		// comes before availableProcessors.
		short cpuNo = 0;
		String macAddr = "";
		String command = "/sbin/ifconfig";// For Linux, Mac ,HPUNIX

		String sOsName = System.getProperty("os.name");
		// Windows runs getmac in CSV form. Every other OS, listed or not, runs /sbin/ifconfig
		// because that is the initial value.
		if (sOsName.startsWith("Windows")) {
			command = "getmac /fo csv /nh";
		} else if (sOsName.startsWith("Linux") || sOsName.startsWith("Mac")
				|| sOsName.startsWith("HP-UX")) {
			command = "/sbin/ifconfig";
		}
		// matches a MAC address written with '-' or ':' separators
		Pattern p = Pattern
				.compile("([a-fA-F0-9]{1,2}(-|:)){5}[a-fA-F0-9]{1,2}");
		try {

			cpuNo = (short) Runtime.getRuntime().availableProcessors();
			// Waits for the command to exit before reading its output. The first output line with
			// a MAC-shaped token wins, and only the matched substring is kept.
			Process pa = Runtime.getRuntime().exec(command);
			pa.waitFor();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					pa.getInputStream()));
			// macAddr also holds each line read, so when no line matches, the loop ends with
			// macAddr null and null is stored.
			while ((macAddr = reader.readLine()) != null) {
				Matcher m = p.matcher(macAddr);
				if (m.find()) {
					macAddr = m.group();
					break;
				}
			}
		} catch (Exception e) {
			logger.warn("Error while populating machine information");
			if (logger.isDebugEnabled()) {
				logger.debug("Error while populating machine information", e);
			}
		}
		sysAudit.setMacAddress(macAddr);
		sysAudit.setNumOfCpu(cpuNo);
	}

	private void populateOSInfo() {
		// Produces "<os.name>-<os.arch>", for example Linux-amd64. Unlike the other populate
		// steps, this one has no try block.
		StringBuilder osInfo = new StringBuilder(
				System.getProperty("os.name"));

		osInfo.append("-");
		osInfo.append(System.getProperty("os.arch"));

		sysAudit.setOsInfo(osInfo.toString());
	}

	private void populateDBInfo() {
		// Keys are dbProductName, dbProductVersion, dbDriverName and dbDriverVersion. The map is
		// stored even after a failure, so a partial map or {} is recorded.
		Map<String, String> productInfo = new HashMap<String, String>();
		try {
			Connection con = dataSource.getConnection();
			DatabaseMetaData dbMetaData = con.getMetaData();
			productInfo.put("dbProductName", dbMetaData.getDatabaseProductName());
			productInfo.put("dbProductVersion",
					dbMetaData.getDatabaseProductVersion());
			productInfo.put("dbDriverName", dbMetaData.getDriverName());
			productInfo.put("dbDriverVersion", dbMetaData.getDriverVersion());

			con.close();

		} catch (Exception e) {
			logger.warn("Error while populating Database information");
			if (logger.isDebugEnabled()) {
				logger.debug("Error while populating database information", e);
			}
		}
		sysAudit.setDbInfo(productInfo.toString());
	}

	private void populateLicenseInfo() {
		String licenseInfo = "No License";
		try {
			// Flattens the license text to one line: "A\nB\n" trims to "A\nB" and is stored as {A,
			// B}. Any Throwable, errors included, keeps the text No License.
			licenseInfo = SelnotoSigner.prettyLicense();
			licenseInfo = licenseInfo.trim().replaceAll("\n", ", ");
			licenseInfo = "{" + licenseInfo + "}";
		} catch (Throwable e) {
			logger.warn("Error while populating license information");
			if (logger.isDebugEnabled()) {
				logger.debug("Error while populating license information", e);
			}
		}
		sysAudit.setLicenseInfo(licenseInfo);
	}

}
