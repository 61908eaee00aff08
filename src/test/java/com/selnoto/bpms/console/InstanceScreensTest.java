/*
 * Drives the monitoring console's HTML controllers through MockMvc and asserts on the model each
 * request leaves behind, not on rendered pages. It covers the instance list with paging, sorting,
 * bulk actions and saved filters, and the instance details tabs. It also covers saving, selecting
 * and deleting filters through the filter form and FilterDao, and the list settings kept in the
 * admin session until logout. mvc, admin and PID are inherited, and instances are started over
 * HTTP with ConsoleFixture.order. page returns a request's model, and rows turns its instance list
 * into "iid State" strings for compact comparisons.
 */
package com.selnoto.bpms.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.selnoto.tempo.web.LogoutServlet;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.validation.BindingResult;

import com.selnoto.bpms.console.dao.hibernate.FilterDao;
import com.selnoto.bpms.console.helper.InstancesHelper;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProperty;
import com.selnoto.bpms.console.web.ConsoleApplicationState;
import com.selnoto.bpms.console.web.FiltersController;
import com.selnoto.bpms.console.web.Pager;
import com.selnoto.bpms.console.web.bean.InstanceDetailsCommand;
import com.selnoto.bpms.console.web.bean.InstanceProcessSummaryModel;

/** The instance list, instance details, saved filters and session state of the monitoring console. */
public class InstanceScreensTest extends MonitoringFixture {

    @Test
    public void listsPagesSortsAndChangesInstancesAndAppliesASavedFilter() throws Exception {
        // Removes all instances first, so the list holds only the three started next.
        InstancesHelper.deleteAll();
        long a = ConsoleFixture.order("a"), b = ConsoleFixture.order("b"), c = ConsoleFixture.order("c");
        page(get("/instances.htm").session(admin));
        // a and b are suspended, then b is resumed and c terminated, giving one instance in each
        // state.
        page(post("/instances.htm").session(admin).param("action", "suspend").param("selectedID", "" + a, "" + b));
        page(post("/instances.htm").session(admin).param("action", "resume").param("selectedID", "" + b));
        page(post("/instances.htm").session(admin).param("action", "terminate").param("selectedID", "" + c));
        // Sorted by start time descending, the newest, c, comes first.
        assertEquals("[" + c + " Terminated, " + b + " In Progress, " + a + " Suspended]", rows(page(get("/instances.htm").session(admin)
                .param("sortBy", "started").param("orderBy", "desc"))).toString());
        // The sort chosen above stays in the session, so with two rows a page, page 2 holds only
        // a, the oldest.
        assertEquals("[" + a + " Suspended]", rows(page(get("/instances.htm").session(admin)
                .param("instances_pageSize", "2").param("instances_currentPage", "2"))).toString());

        // The bulk delete reports unDeletableInstance for part of the selection, and afterwards
        // the pager counts two instances.
        Map<String, Object> refused = page(post("/instances.htm").session(admin).param("action", "delete").param("selectedID", "" + a, "" + c));
        assertTrue(refused.get("actionErrors").toString().contains("unDeletableInstance"));
        assertEquals(2, ((Pager) refused.get("pager")).getTableSize());

        // Saves a filter "Held" over any process, limited to the Suspended state whose id comes
        // from FilterDao.
        mvc.perform(post("/filters.htm").session(admin).param("action", "save").param("saveName", "Held")
                .param("anyProcessChecked", "true").param("stateID", "" + FilterDao.getInstance().getState("Suspended").getId()));
        Filter held = FilterDao.getInstance().getFilter("Held", "admin");
        // Applying the filter with an explicit page size of 25 and page 1 keeps the earlier
        // two-row paging from hiding the match; a is the only suspended instance.
        assertEquals("[" + a + " Suspended]", rows(page(post("/instances.htm").session(admin).param("action", "filterChange")
                .param("currentFilter", "" + held.getId()).param("instances_pageSize", "25").param("instances_currentPage", "1"))).toString());
    }

    @Test
    public void showsAnInstanceWithItsDiagramDataAndEvents() throws Exception {
        long iid = ConsoleFixture.order("pen");
        // tab2 opens the data tab, so div_data is visibletab and the variables are in the model.
        Map<String, Object> details = page(get("/instanceDetails.htm").session(admin).param("iid", "" + iid).param("activeTab", "tab2"));
        assertEquals("In Progress", details.get("state"));
        assertEquals(true, details.get("diagramAvailable"));
        assertEquals("visibletab", details.get("div_data"));
        List<?> variables = (List<?>) details.get("variables");
        assertTrue(((InstanceDetailsCommand.Variable) variables.get(0)).getValue().contains("<item>pen</item>"));
        InstanceDetailsCommand.Task task = (InstanceDetailsCommand.Task) ((List<?>) details.get("tasks")).get(0);
        // The failed shipper call is listed with retry among its recovery actions.
        assertEquals("callShipper FAILURE", task.getName() + " " + task.getStatus());
        assertTrue(task.getFailureInfo().getActions().contains("retry"));

        // tab3 together with showEvents puts the instance's events in the model.
        Map<String, Object> events = page(get("/instanceDetails.htm").session(admin).param("iid", "" + iid).param("activeTab", "tab3")
                .param("showEvents", "true"));
        assertFalse(((List<?>) events.get("events")).isEmpty());
        // Posting suspend to the details page changes the shown state in the same answer.
        assertEquals("Suspended", page(post("/instanceDetails.htm").session(admin).param("iid", "" + iid).param("action", "suspend")).get("state"));
    }

    @Test
    public void refusesAnEventsPageSizeOfZeroAndShowsAPageStartPastTheEventsAsEmpty() throws Exception {
        long iid = ConsoleFixture.order("cup");
        // A timeline page size of 0 is not applied: no action error is reported and the events are
        // still listed.
        Map<String, Object> sized = page(post("/instanceDetails.htm").session(admin).param("iid", "" + iid)
                .param("action", "timelineSetPageSize").param("itemsCount", "0").param("showEvents", "true"));
        // The error list is the assertion message, so a failure shows what was reported.
        assertTrue(sized.get("actionErrors").toString(), ((List<?>) sized.get("actionErrors")).isEmpty());
        assertFalse(((List<?>) sized.get("events")).isEmpty());

        // A paging start of 1000, past the last event, yields an empty events list and no error.
        Map<String, Object> past = page(get("/instanceDetails.htm").session(admin).param("iid", "" + iid).param("pagingStart", "1000"));
        assertTrue(past.get("actionErrors").toString(), ((List<?>) past.get("actionErrors")).isEmpty());
        assertTrue(((List<?>) past.get("events")).isEmpty());
    }

    @Test
    public void listsWithTheFailureStateAndKeepsTheFiltersState() throws Exception {
        // Saves "Failing" for the Failure state. Applying it with filterChange stores the filter
        // on the session's ConsoleApplicationState, where its selected state is checked.
        mvc.perform(post("/filters.htm").session(admin).param("action", "save").param("saveName", "Failing")
                .param("anyProcessChecked", "true").param("stateID", "" + FilterDao.getInstance().getState("Failure").getId()));
        page(post("/instances.htm").session(admin).param("action", "filterChange")
                .param("currentFilter", "" + FilterDao.getInstance().getFilter("Failing", "admin").getId()));
        Filter failing = ((ConsoleApplicationState) admin.getAttribute("APPLICATION_STATE")).getFilter();
        assertEquals("Failure", failing.getSelectedStates().get(0).getState().getName());
    }

    @Test
    public void pairsEachPropertyValueWithTheNameInItsRow() throws Exception {
        // propertyNames and propertyValues are parallel lists whose first row is empty. The saved
        // filter pairs customer with Ann at index 0, so the empty row does not take that place.
        mvc.perform(post("/filters.htm").session(admin).param("action", "save").param("saveName", "Rows").param("anyProcessChecked", "true")
                .param("anyStateChecked", "true").param("propertyNames", "", "customer").param("propertyValues", "", "Ann"));
        FilterProperty property = FilterDao.getInstance().getFilter("Rows", "admin").getFilterProperties().get(0);
        assertEquals("customer=Ann", property.getName() + "=" + property.getValue());
    }

    @Test
    public void savesSelectsAndDeletesAFilter() throws Exception {
        // A successful save redirects to instances.htm; the filter is then found by its name and
        // owner.
        mvc.perform(post("/filters.htm").session(admin).param("action", "save").param("saveName", "Mine").param("processNames", PID)
                .param("stateID", "" + FilterDao.getInstance().getState("Active").getId())).andExpect(redirectedUrl("instances.htm"));
        Filter mine = FilterDao.getInstance().getFilter("Mine", "admin");
        assertEquals(PID, mine.getSelectedProcesses().get(0).getName());

        // selectFilter loads the saved filter into the form model, restoring its name and
        // processes.
        FiltersController.FiltersModel form = (FiltersController.FiltersModel) page(post("/filters.htm").session(admin)
                .param("action", "selectFilter").param("selectedFilter", "" + mine.getId())).get("form");
        assertEquals("Mine", form.getSaveName());
        assertEquals("[" + PID + "]", form.getProcessNames().toString());

        // Deleting by id removes the filter, so a lookup by name gives null.
        page(post("/filters.htm").session(admin).param("action", "delete").param("selectedFilter", "" + mine.getId()));
        assertNull(FilterDao.getInstance().getFilter("Mine", "admin"));
    }

    @Test
    public void refusesTheNameDefault() throws Exception {
        // The name "Default" is refused. The form's errors are stored under
        // BindingResult.MODEL_KEY_PREFIX plus "command", carry the code on saveName, and nothing
        // is saved.
        Map<String, Object> model = page(post("/filters.htm").session(admin).param("action", "save").param("saveName", "Default")
                .param("anyProcessChecked", "true").param("anyStateChecked", "true"));
        BindingResult errors = (BindingResult) model.get(BindingResult.MODEL_KEY_PREFIX + "command");
        assertEquals("com_selnoto_bpms_console_filters_tabs_customFilter_filterNameNotDefault", errors.getFieldError("saveName").getCode());
        assertNull(FilterDao.getInstance().getFilter("Default", "admin"));
    }

    @Test
    public void keepsPageSizeSortAndFilterUntilSignOut() throws Exception {
        // Stores a page size of 10 and a name sort in the session.
        page(get("/instances.htm").session(admin).param("instances_pageSize", "10").param("instances_currentPage", "1")
                .param("sortBy", "name").param("orderBy", "asc"));
        // Filtering by process from the processes page puts a filter with id -2 into the session
        // state, as checked below.
        mvc.perform(post("/processes.htm").session(admin).param("action", "filterInstances").param("filterProcessName", PID));
        // A request without parameters reuses the size, sort and filter kept in the session.
        Map<String, Object> again = page(get("/instances.htm").session(admin));
        assertEquals(10, ((Pager) again.get("pager")).getPageSize());
        assertEquals("name asc", again.get("sortBy") + " " + again.get("orderBy"));
        ConsoleApplicationState state = (ConsoleApplicationState) admin.getAttribute("APPLICATION_STATE");
        assertEquals(-2, state.getFilter().getId().intValue());

        MockHttpServletRequest logout = new MockHttpServletRequest("GET", "/logout");
        logout.setSession(admin);
        // Logging out clears the state's user and invalidates the session.
        new LogoutServlet().service(logout, new MockHttpServletResponse());
        assertNull(state.getCurrentUser());
        assertTrue(admin.isInvalid());

        // A fresh session starts from the defaults: 25 rows a page, sorted by last-active
        // descending.
        MockHttpSession next = ConsoleFixture.session("admin");
        Map<String, Object> fresh = page(get("/instances.htm").session(next));
        assertEquals(25, ((Pager) fresh.get("pager")).getPageSize());
        assertEquals("last-active desc", fresh.get("sortBy") + " " + fresh.get("orderBy"));
        // Without a session, the list redirects to login.htm.
        mvc.perform(get("/instances.htm")).andExpect(redirectedUrl("login.htm"));
    }

    private Map<String, Object> page(MockHttpServletRequestBuilder request) throws Exception {
        // Returns the model the controller left for the handled request.
        return mvc.perform(request).andReturn().getModelAndView().getModel();
    }

    private static List<String> rows(Map<String, Object> model) {
        List<String> rows = new ArrayList<String>();
        for (Object i : (List<?>) model.get("instances")) {
            // Each row reads "iid State", for example "7 Suspended".
            rows.add(((InstanceProcessSummaryModel) i).getIid() + " " + ((InstanceProcessSummaryModel) i).getState());
        }
        return rows;
    }
}
