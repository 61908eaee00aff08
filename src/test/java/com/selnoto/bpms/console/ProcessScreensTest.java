/*
 * Drives the monitoring console's form screens through MockMvc by posting to processes.htm and
 * processDetails.htm with an action parameter. Each test then reads the resulting Spring model,
 * the action error codes it holds, or the redirect and the Filter left in the session's
 * application state. The admin session carries the rights, while alice's session lacks them.
 * Methods run in name order, so every c1 test finishes before c2, which ends by undeploying the
 * package the others rely on.
 */
package com.selnoto.bpms.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.selnoto.tempo.web.controller.ActionError;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.web.ConsoleApplicationState;
import com.selnoto.bpms.console.web.bean.ProcessDetailsCommand;
import com.selnoto.bpms.console.web.bean.ProcessesGroupsModel;

/** The process list and its toolbar, and the process details of the monitoring console; the details end in the undeploy. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProcessScreensTest extends MonitoringFixture {

    /**
     * retire and activate act on the process named by selectedID, and status() reads the effect
     * back from the process list.
     */
    @Test
    public void c1ListsProcessesRetiresActivatesAndShowsTheInstancesOfAStatus() throws Exception {
        assertEquals("ACTIVE", status());
        page(post("/processes.htm").session(admin).param("action", "retire").param("selectedID", PID));
        assertEquals("RETIRED", status());
        page(post("/processes.htm").session(admin).param("action", "activate").param("selectedID", PID));
        assertEquals("ACTIVE", status());

        // filterInstances stores its filter in the session and redirects to the instance list.
        mvc.perform(post("/processes.htm").session(admin).param("action", "filterInstances").param("filterProcessName", PID)
                .param("filterStatus", "Failure")).andExpect(redirectedUrl("instances.htm"));
        // The filter sits in the session attribute APPLICATION_STATE. With filterStatus Failure it
        // holds the chosen process and the state named Active, with active-only set.
        Filter filter = ((ConsoleApplicationState) admin.getAttribute("APPLICATION_STATE")).getFilter();
        assertEquals(PID, filter.getSelectedProcesses().get(0).getName());
        assertEquals("Active", filter.getSelectedStates().get(0).getState().getName());
        assertTrue(filter.isActiveOnly());
    }

    @Test
    public void c1RefusesARetireToAUserWithoutTheRoleAndAnEmptySelection() throws Exception {
        // alice's session lacks the role a retire needs, so the action is refused with the
        // not_permitted code and the status stays ACTIVE.
        MockHttpSession alice = ConsoleFixture.session("alice");
        assertEquals("[com_selnoto_bpms_console_errors_not_permitted]",
                errors(page(post("/processes.htm").session(alice).param("action", "retire").param("selectedID", PID))));
        assertEquals("ACTIVE", status());
        // With no selectedID the retire is refused with the noProcessSelected code.
        assertEquals("[com_selnoto_bpms_console_processes_toolbar_noProcessSelected]",
                errors(page(post("/processes.htm").session(admin).param("action", "retire"))));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void c1RefusesToStartAPackage() throws Exception {
        // Each package row is sent as a start; the model then holds the selectOnlyProcesses error
        // and no isStartable. If there are no package rows, nothing is asserted.
        for (ProcessesGroupsModel p : (Collection<ProcessesGroupsModel>) page(get("/processes.htm").session(admin)).get("processes")) {
            if (p.isPackage()) {
                Map<String, Object> model = page(post("/processes.htm").session(admin).param("action", "start").param("selectedPackages", p.getPid()));
                assertEquals("[com_selnoto_bpms_console_processes_toolbar_selectOnlyProcesses]", errors(model));
                assertFalse(model.containsKey("isStartable"));
            }
        }
    }

    @Test
    public void c2ShowsAProcessStartsItListsItsInstancesAndUndeploysItsPackage() throws Exception {
        // activeTab tab2 makes the diagram tab the active one, which shows as tab_diagram being
        // ActiveTab.
        Map<String, Object> details = page(get("/processDetails.htm").session(admin).param("pid", PID).param("activeTab", "tab2"));
        ProcessDetailsCommand.ProcessModel process = (ProcessDetailsCommand.ProcessModel) details.get("process");
        assertEquals("Order", process.getName());
        assertEquals("shop-1/processes", process.getPackageName());
        assertEquals(true, details.get("diagramAvailable"));
        assertEquals("ActiveTab", details.get("tab_diagram"));
        // A start puts the pid into the model as isStartable.
        assertEquals(PID, page(post("/processDetails.htm").session(admin).param("pid", PID).param("action", "start")).get("isStartable"));

        // viewInstances selects the process in the session filter and redirects to instances.htm.
        mvc.perform(post("/processDetails.htm").session(admin).param("pid", PID).param("action", "viewInstances"))
                .andExpect(redirectedUrl("instances.htm"));
        Filter filter = ((ConsoleApplicationState) admin.getAttribute("APPLICATION_STATE")).getFilter();
        assertEquals(PID, filter.getSelectedProcesses().get(0).getName());

        // Undeploying the package removes Order from the list, which is why this test must run
        // after every c1 test.
        mvc.perform(post("/processDetails.htm").session(admin).param("pid", PID).param("action", "undeploy"))
                .andExpect(redirectedUrl("processes.htm"));
        assertFalse(rows().toString().contains("Order"));
    }

    /**
     * Performs the request and returns the model of its ModelAndView.
     */
    private Map<String, Object> page(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getModelAndView().getModel();
    }

    /**
     * Builds one string per list row: a package row gives only its name and a process row gives
     * its name and status, for example "shop" and "Order ACTIVE".
     */
    @SuppressWarnings("unchecked")
    private List<String> rows() throws Exception {
        List<String> rows = new ArrayList<String>();
        for (ProcessesGroupsModel p : (Collection<ProcessesGroupsModel>) page(get("/processes.htm").session(admin)).get("processes")) {
            rows.add(p.getName() + (p.isPackage() ? "" : " " + p.getStatus()));
        }
        return rows;
    }

    /**
     * Relies on the package row coming first and its process row second. It checks that row 0 is
     * shop and strips "Order " from row 1, so "Order RETIRED" gives "RETIRED".
     */
    private String status() throws Exception {
        List<String> rows = rows();
        assertEquals("shop", rows.get(0));
        return rows.get(1).replace("Order ", "");
    }

    /**
     * Lists the codes of the model's actionErrors as a list string, for example
     * "[com_selnoto_bpms_console_errors_not_permitted]" for a single error.
     */
    @SuppressWarnings("unchecked")
    private static String errors(Map<String, Object> model) {
        List<String> codes = new ArrayList<String>();
        for (ActionError e : (List<ActionError>) model.get("actionErrors")) {
            codes.add(e.getCode());
        }
        return codes.toString();
    }
}
