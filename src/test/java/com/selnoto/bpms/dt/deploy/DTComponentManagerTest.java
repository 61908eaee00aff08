/*
 * Deploys assemblies through the fixture and checks what the dtaar component leaves behind. That
 * includes the resource names, the files under the services and repository folders, and whether
 * each assembly version holds decision tables. A second deployment of the same assembly is checked
 * as a new version, and archives that are not zips or lack a services descriptor are checked to be
 * refused with errors.
 */
package com.selnoto.bpms.dt.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.selnoto.deploy.deployment.DeploymentMessage;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import com.selnoto.bpms.dt.deploy.service.BreUpdationService;

/**
 * The "dtaar" component deploys the archives of an assembly through the deployment service;
 * and the check whether a package version has decision tables.
 */
public class DTComponentManagerTest extends BreFixture {

    /**
     * The qualifier selects the service bean registered under this name.
     */
    @Autowired
    @Qualifier("dtdeployment.breUpdationService")
    BreUpdationService breUpdationService;

    @Test
    public void deployEachArchiveAsAServiceAndRecordItsTable() throws Exception {
        Map<String, byte[]> archives = new LinkedHashMap<String, byte[]>();
        archives.put("rates", dtaar("rates", DISCOUNT));
        archives.put("limits", dtaar("limits", DISCOUNT));
        ComponentManagerResult result = deploy("shipping", archives);
        assertEquals(Collections.emptyList(), result.getMessages());
        // A TreeSet sorts the names so order does not matter. Each table's .dtaar becomes a
        // service named <table>.aar.
        assertEquals("[limits.aar, rates.aar]", new TreeSet<String>(result.getDeployedResources()).toString());
        for (String aar : Arrays.asList("rates.aar", "limits.aar")) {
            assertTrue(new File(HOME, "bre/axis2/services/" + aar).isFile());
            assertTrue(new File(HOME, "bre/repository/" + aar).isFile());
        }
        // The first deployment is version 1. Version 2 has no tables until the assembly is
        // deployed again.
        assertTrue(breUpdationService.isDecisionTablesPresent("shipping", 1L));
        assertFalse(breUpdationService.isDecisionTablesPresent("shipping", 2L));
        deploy("shipping", archives);
        assertTrue(breUpdationService.isDecisionTablesPresent("shipping", 2L));
    }

    @Test
    public void refusesArchivesWithoutServiceDescriptorAndOtherFiles() throws Exception {
        Map<String, byte[]> archives = new LinkedHashMap<String, byte[]>();
        // Plain text instead of a zip, which fails validation.
        archives.put("plain", "not an archive".getBytes("UTF-8"));
        java.io.ByteArrayOutputStream bare = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bare);
        // A valid zip holding only the .dt, without META-INF/services.xml.
        zip.putNextEntry(new java.util.zip.ZipEntry("bare.dt"));
        zip.write(DISCOUNT.getBytes("UTF-8"));
        zip.close();
        archives.put("bare", bare.toByteArray());
        ComponentManagerResult result = deploy("refused", archives);
        assertTrue(result.getDeployedResources().isEmpty());
        // The first message is an error. Both archives are named among the messages.
        assertEquals(DeploymentMessage.Level.ERROR, result.getMessages().get(0).getLevel());
        assertTrue(result.getMessages().toString().contains("Error while validating web-service pack : plain.dtaar"));
        assertTrue(result.getMessages().toString().contains("There's no services.xml found in bare.dtaar"));
        // A refused assembly leaves no folder under the deploy folder and no tables for version 1.
        assertFalse(new File(deployDir(), "refused").exists());
        assertFalse(breUpdationService.isDecisionTablesPresent("refused", 1L));
    }
}
