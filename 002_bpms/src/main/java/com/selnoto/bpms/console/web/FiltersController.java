/*
 * Serves the filters page of the console, where a user picks, edits, saves or deletes a named
 * filter. FiltersModel is the bound form: it turns the submitted dates, state ids, process names
 * and property name/value rows into a Filter, and it marks checkboxes from a loaded filter.
 * FiltersAction.execute fixes the call order for every action: resolve the current filter, load
 * the user's saved filters and the state list, run the subclass step only when binding and
 * validation found no errors, then build the view. The actions differ only in that step and, for
 * SaveAction, in the view returned. A filter saved without a name is kept only in the application
 * state under UNSAVED_FILTER_ID, and DEFAULT_FILTER heads every rendered filter list.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.connectivity.ConnectivityException;
import com.selnoto.bpms.console.dao.hibernate.FilterDao;
import com.selnoto.bpms.console.helper.ProcessHelper;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProcess;
import com.selnoto.bpms.console.model.FilterProperty;
import com.selnoto.bpms.console.model.FilterState;
import com.selnoto.bpms.console.model.State;
import com.selnoto.bpms.console.utils.DateParser;
import com.selnoto.bpms.console.web.bean.ProcessesGroupsModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class FiltersController extends SecuredController
{
    private static final Logger LOG = LoggerFactory.getLogger(FiltersController.class);

    public static final String DEFAULT_NAME = "Default";
    /**
     * Selected-filter value for the built-in default; it is resolved to DEFAULT_FILTER, never
     * looked up in the DAO.
     */
    public static final int DEFAULT_FILTER_ID = -1;

    public static final String UNSAVED_FILTER_NAME = "";
    /**
     * Selected-filter value for a filter that lives only in the application state; any value other
     * than this or DEFAULT_FILTER_ID is looked up by id for the current user.
     */
    public static final int UNSAVED_FILTER_ID = -2;

    public FiltersController()
    {
    }

    /**
     * A State with a checkbox flag, so the page can show which states the current filter selects.
     */
    public static final class StateModel extends State
    {
        public StateModel()
        {
            super();
        }

        /**
         * Copies only id and name from the given state; the selected flag starts false.
         */
        public StateModel(State state)
        {
            super.setId(state.getId());
            super.setName(state.getName());
        }

        public boolean isSelected()
        {
            return _selected;
        }

        public void setSelected(boolean selected)
        {
            this._selected = selected;
        }

        private boolean _selected;
    }

    /**
     * The model class for the filter form. This class also provides convenience methods to
     * manipulate various collections, to keep the jsp and controller code simple.
     * 
     */
    public static final class FiltersModel
    {
        /**
         * Resets the date fields, the raw property arrays and the parsed properties. The selected
         * filter, the any-process and any-state flags, the state ids and the process names are
         * left as they are.
         */
        public void setDefaultValues()
        {
            createdAfter = null;
            createdBefore = null;
            lastActiveAfter = null;
            lastActiveBefore = null;
            propertyNames = null;
            propertyValues = null;
            properties.clear();
        }

        public boolean isAnyProcessChecked()
        {
            return anyProcessChecked;
        }

        public void setAnyProcessChecked(boolean anyProcessChecked)
        {
            this.anyProcessChecked = anyProcessChecked;
        }

        public String getCreatedAfter()
        {
            return createdAfter;
        }

        public void setCreatedAfter(String createdAfter)
        {
            this.createdAfter = createdAfter;
        }

        public String getCreatedBefore()
        {
            return createdBefore;
        }

        public void setCreatedBefore(String createdBefore)
        {
            this.createdBefore = createdBefore;
        }

        public List<Filter> getFilters()
        {
            return filters;
        }

        public String getLastActiveAfter()
        {
            return lastActiveAfter;
        }

        public void setLastActiveAfter(String lastActiveAfter)
        {
            this.lastActiveAfter = lastActiveAfter;
        }

        public String getLastActiveBefore()
        {
            return lastActiveBefore;
        }

        public void setLastActiveBefore(String lastActiveBefore)
        {
            this.lastActiveBefore = lastActiveBefore;
        }

        public Collection<String> getProcessNames()
        {
            return processNames;
        }

        public void setProcessNames(Collection<String> processNames)
        {
            this.processNames = processNames;
        }

        public Collection<ProcessesGroupsModel> getProcesses()
        {
            return processes;
        }

        public void setProcesses(Collection<ProcessesGroupsModel> processes)
        {
            this.processes = processes;
        }

        public Collection<FilterProperty> getProperties()
        {
            return properties;
        }

        public String[] getPropertyNames()
        {
            return propertyNames;
        }

        public void setPropertyNames(String[] propertyNames)
        {
            this.propertyNames = propertyNames;
        }

        public String[] getPropertyValues()
        {
            return propertyValues;
        }

        public void setPropertyValues(String[] propertyValues)
        {
            this.propertyValues = propertyValues;
        }

        public String getSaveName()
        {
            return saveName;
        }

        public void setSaveName(String saveName)
        {
            this.saveName = saveName;
        }

        public int getSelectedFilter()
        {
            return selectedFilter;
        }

        public void setSelectedFilter(int selectedFilter)
        {
            this.selectedFilter = selectedFilter;
        }

        public int[] getStateID()
        {
            return stateID;
        }

        public void setStateID(int[] stateID)
        {
            this.stateID = stateID;
        }

        public Collection<StateModel> getStates()
        {
            return states;
        }

        public void setStates(Collection<StateModel> states)
        {
            this.states = states;
        }

        public boolean isAnyStateChecked()
        {
            return anyStateChecked;
        }

        public void setAnyStateChecked(boolean anyStateChecked)
        {
            this.anyStateChecked = anyStateChecked;
        }

        /**
         * Copies the form into the given filter. Call parseProperties first, because the property
         * list copied here is the one that method builds. The list is copied into a new ArrayList,
         * so a later clear of the form's properties leaves the filter's list intact. A null
         * stateID or null processNames sets the matching selection to null rather than to an empty
         * list.
         */
        public void fillFilter(Filter filter)
        {
            FilterDao dao = FilterDao.getInstance();
            filter.setCreatedAfter(createdAfter);
            filter.setCreatedBefore(createdBefore);
            filter.setLastActiveAfter(lastActiveAfter);
            filter.setLastActiveBefore(lastActiveBefore);
            filter.setFilterProperties(new ArrayList<FilterProperty>(properties));

            filter.setAllProcesses(anyProcessChecked);
            filter.setAllStates(anyStateChecked);
            filter.setName(this.saveName);

            // Reset first so a reused saved filter loses the flag when the state below is no
            // longer chosen.
            filter.setActiveOnly(false);
            if (stateID != null)
            {
                List<FilterState> states = new ArrayList<FilterState>(stateID.length);
                for (int i : stateID)
                {
                    Integer nextStateID = i;
                    // Resolves each submitted id through the DAO; the FilterState is bound to this
                    // filter.
                    FilterState state = new FilterState(filter, dao.getState(nextStateID));
                    states.add(state);
                    // this state restricts the filter to failed instances
                    if (nextStateID == ACTIVE_STATE_ID + 5)
                    {
                        filter.setActiveOnly(true);
                    }
                }
                filter.setSelectedStates(states);
            }
            else
            {
                filter.setSelectedStates(null);
            }

            if (processNames != null)
            {
                List<FilterProcess> filterProcesses = new ArrayList<FilterProcess>(processNames.size());
                for (String processName : processNames)
                {
                    filterProcesses.add(new FilterProcess(filter, processName));
                }
                filter.setSelectedProcesses(filterProcesses);
            }
            else
            {
                filter.setSelectedProcesses(null);
            }
        }

        /**
         * Marks each state checkbox as selected when its id is in ids; a null or empty array
         * clears every mark. Does nothing while states is null.
         */
        public void selectStates(int[] ids)
        {
            // Convenience method to set isSelected status for each checkbox
            if (states != null)
            {
                if (ids == null || ids.length == 0)
                {
                    for (StateModel model : states)
                    {
                        model.setSelected(false);
                    }
                }
                else
                {
                    for (StateModel model : states)
                    {
                        model.setSelected(ArrayUtils.contains(ids, model.getId()));
                    }
                }
            }
        }

        /**
         * Uses the form's own stateID, so setStateID must come first.
         */
        public void selectStates()
        {
            selectStates(stateID);
        }

        /**
         * Same as selectStates, for process checkboxes matched by pid against the given names.
         */
        public void selectProcesses(Collection<String> pids)
        {
            // Convenience method to set isSelected status for each checkbox
            if (processes != null)
            {
                if (pids == null || pids.size() == 0)
                {
                    for (ProcessesGroupsModel model : processes)
                    {
                        model.setSelected(false);
                    }
                }
                else
                {
                    for (ProcessesGroupsModel model : processes)
                    {
                        model.setSelected(pids.contains(model.getPid()));
                    }
                }
            }
        }

        /**
         * Uses the form's own processNames, so setProcessNames must come first.
         */
        public void selectProcesses()
        {
            selectProcesses(processNames);
        }

        public ProcessesGroupsModel getAnyProcess()
        {
            return ANY_PROCESS;
        }

        @SuppressWarnings("unchecked")
        private static Collection<StateModel> populateStates(FilterDao dao)
        {
            Collection<State> filterStates = dao.getStates();
            Collection<StateModel> result = new ArrayList<StateModel>(filterStates.size() + 1);
            for (State state : filterStates)
            {
                StateModel model = new StateModel();
                model.setId(state.getId());
                String stateName = state.getName();
                if (com.selnoto.bpms.console.utils.Constants.PROCESS_STATES[0].equals(stateName)) // Active
                {
                    stateName = "In Progress";
                    ACTIVE_STATE_ID = state.getId();
                }
                model.setName(stateName);
                result.add(model);
            }
            return result;
        }

        /**
         * Rebuilds properties from the parallel propertyNames and propertyValues arrays, skipping
         * rows whose name is null or empty. Example: names ["a", "", "c"] with values ["1", "2"]
         * gives a=1 and c="", since c's index 2 is past the two values and the "2" row had no
         * name.
         */
        public void parseProperties(Filter filter)
        {
            properties.clear();
            if (propertyNames != null)
            {
                int index = 0;
                for (String propertyName : propertyNames)
                {
                    if (!StringUtils.isEmpty(propertyName))
                    {
                        String propertyValue = "";
                        // index counts every row, empty names too, so each value pairs with the
                        // name at its position. A name with no value at its position gets "".
                        if (index < propertyValues.length)
                        {
                            propertyValue = propertyValues[index];
                        }

                        FilterProperty property = new FilterProperty();
                        property.setFilter(filter);
                        property.setName(propertyName);
                        property.setValue(propertyValue);
                        properties.add(property);
                    }
                    index++;
                }
            }
        }

        /**
         * validate saveName field, add error if save name equals default
         * 
         * @param errors
         */
        private void validateSaveName(Errors errors)
        {
            // Exact, case-sensitive match on the value as submitted, before any trimming.
            if (DEFAULT_NAME.equals(saveName))
            {
                errors.rejectValue("saveName",
                        "com_selnoto_bpms_console_filters_tabs_customFilter_filterNameNotDefault");
            }
        }

        /**
         * Starts at the default filter, so a form bound with no selection shows DEFAULT_FILTER.
         */
        private int selectedFilter = DEFAULT_FILTER_ID;
        private boolean anyProcessChecked;
        private boolean anyStateChecked;

        private Collection<String> processNames;

        private int[] stateID;

        private String saveName;

        private String createdAfter;
        private String createdBefore;
        private String lastActiveAfter;
        private String lastActiveBefore;

        private String[] propertyNames;
        private String[] propertyValues;

        /**
         * Options for the filter drop-down, filled by getDefaultView: DEFAULT_FILTER first, then
         * the user's saved filters.
         */
        private final List<Filter> filters = new ArrayList<Filter>();
        private Collection<ProcessesGroupsModel> processes;
        private Collection<StateModel> states;
        private final Collection<FilterProperty> properties = new ArrayList<FilterProperty>();
        /**
         * Written by populateStates; zero until that has run once.
         */
        private static int ACTIVE_STATE_ID;
    }

    /**
     * Base class for actions related to the filters page. The main goal for this class is to load
     * common data (i.e. filters' list and current filter)
     * 
     */
    public static class FiltersAction extends ConsoleAction<FiltersModel>
    {
        /**
         * Binding or validation errors re-render the filters page with the submitted values.
         */
        public ModelAndView getErrorView()
        {
            return getDefaultView();
        }

        /**
         * Hook for subclasses; runs only when there are no errors, after the shared data is
         * loaded.
         */
        protected void executeInternal()
        {
        }

        /**
         * Refills the process checkboxes from ProcessHelper. A failure is logged and not rethrown,
         * so the page still renders.
         */
        protected void loadProcesses()
        {
            try
            {
                processes.clear();
                processes.addAll(ProcessHelper.fetchAllProcessList());
            }
            catch (ConnectivityException ex)
            {
                // the process list is left as loaded so far
                LOG.error("Unable to fetch the process list", ex);
            }
            catch (Exception ex)
            {
                // the process list is left as loaded so far
                LOG.error("Unable to fetch the process list", ex);
            }
        }

        /**
         * Reloads this user's saved filters; a DAO failure is logged and the page renders with the
         * list empty.
         */
        protected void loadFilters()
        {
            filters.clear();
            try
            {
                filters.addAll(dao.getFilters(getUsername()));
            }
            catch (Exception ex)
            {
                // the filter list stays empty
                LOG.error("Unable to load the filters", ex);
            }
        }

        /**
         * Sets currentFilter for executeInternal to read. getDefaultView resolves it again
         * afterwards, so a change made here reaches only the subclass step.
         */
        protected void loadCurrentFilter()
        {
            // UNSAVED_FILTER_ID: the filter was never saved, so it can only come from the
            // application state.
            if (_command.getSelectedFilter() == UNSAVED_FILTER_ID)
            {
                currentFilter = _state.getFilter();
            }
            else
            {
                // DEFAULT_FILTER_ID gives null here, unlike getDefaultView, which maps it to
                // DEFAULT_FILTER.
                currentFilter = _command.getSelectedFilter() != DEFAULT_FILTER_ID ? dao.getFilter(
                        _command.getSelectedFilter(), getUsername()) : null;
            }
        }

        /**
         * Rebuilt on every request, which also refreshes ACTIVE_STATE_ID.
         */
        protected void loadStates()
        {
            states.clear();
            states.addAll(FiltersModel.populateStates(dao));
        }

        /**
         * Final, so every action keeps this order; subclasses change behaviour only through
         * executeInternal and getDefaultView. The view is built even when errors skip the subclass
         * step.
         */
        public final ModelAndView execute()
        {
            loadCurrentFilter();
            loadFilters();
            loadStates();
            if (_errors.isEmpty() && !_bindErrors.hasErrors())
            {
                executeInternal();
            }
            return getDefaultView();
        }

        /**
         * The default view for the filters page. The main goal is to make sure that filtersList
         * is populated with filters, and current filter has the selected state and processes.
         */
        @SuppressWarnings("unchecked")
        protected ModelAndView getDefaultView()
        {
            // Adds to the form's list without clearing it, so DEFAULT_FILTER comes first and the
            // loaded filters follow.
            _command.getFilters().add(DEFAULT_FILTER);
            _command.getFilters().addAll(filters);

            _command.setStates(states);
            loadProcesses();
            _command.setProcesses(processes);

            // For the default selection the first entry, DEFAULT_FILTER, becomes the current
            // filter; the size check cannot fail, since the line above just added it.
            if (_command.getSelectedFilter() == DEFAULT_FILTER_ID)
            {
                if (_command.getFilters().size() != 0)
                {
                    currentFilter = _command.getFilters().iterator().next();
                }
            }
            else
            {
                if (_command.getSelectedFilter() == UNSAVED_FILTER_ID)
                {
                    currentFilter = _state.getFilter();
                }
                else
                {
                    currentFilter = dao.getFilter(_command.getSelectedFilter(), getUsername());
                }
            }
            // Checkboxes are filled from the filter only when the request did not submit its own
            // choices, so a re-rendered form with errors keeps what the user ticked.
            if (currentFilter != null)
            {
                // Load processes
                if (_command.getProcessNames() == null)
                {
                    Collection<FilterProcess> fprocesses = currentFilter.getSelectedProcesses();
                    if (fprocesses != null)
                    {
                        @SuppressWarnings("unchecked")
                        Collection<String> processesNames = new ArrayList<String>(fprocesses.size());
                        for (FilterProcess pfilter : fprocesses)
                        {
                            processesNames.add(pfilter.getName());
                        }
                        _command.setProcessNames(processesNames);
                        _command.selectProcesses();
                    }
                }
                // Load states
                if (_command.getStateID() == null)
                {
                    Collection<FilterState> fstates = currentFilter.getSelectedStates();
                    if (fstates != null)
                    {
                        int index = 0;
                        int[] stateID = new int[fstates.size()];
                        for (FilterState fstate : fstates)
                        {
                            // Collects the ids of the filter's states in their iteration order for
                            // selectStates.
                            stateID[index++] = fstate.getState().getId();
                        }
                        _command.setStateID(stateID);
                        _command.selectStates();
                    }
                }
            }

            // Renders the "filters" view; fillModel puts the form under "form".
            return new ModelAndView("filters", createModel());
        }

        @Override
        protected void fillModel(Map<String, Object> model)
        {
            super.fillModel(model);
            model.put("form", _command);
        }

        /**
         * Shared DAO singleton; the collections below belong to this action instance.
         */
        protected final FilterDao dao = FilterDao.getInstance();

        protected final Collection<Filter> filters = new ArrayList<Filter>();

        protected final Collection<ProcessesGroupsModel> processes = new ArrayList<ProcessesGroupsModel>();

        protected final Collection<StateModel> states = new ArrayList<StateModel>();

        protected Filter currentFilter;
    }

    /**
     * Action handler that saves the filter.
     * 
     */
    public static class SaveAction extends FiltersAction
    {
        public SaveAction()
        {
        }

        /**
         * Accepts a blank or null value; otherwise the value must parse as an absolute date, or
         * failing that as a relative date, else field is rejected with errorCode.
         */
        private void validateDate(String field, String val, String errorCode)
        {
            if (val != null)
            {
                val = val.trim();
                if (val.length() != 0)
                {
                    try
                    {
                        DateParser.parse(val);
                    }
                    catch (ParseException e)
                    {
                        try
                        {
                            DateParser.parseRelativeDate(val);
                        }
                        catch (ParseException ex)
                        {
                            _bindErrors.rejectValue(field, errorCode);
                        }
                    }
                }
            }
        }

        /**
         * Checks the four date fields and the save name; returning false leaves the errors in
         * _bindErrors, which execute checks before running executeInternal.
         */
        @Override
        public boolean validate()
        {
            // validate date interval params
            validateDate("createdAfter", _command.createdAfter,
                    "com_selnoto_bpms_console_filters_tabs_customFilter_timeSection_createdAfterField");
            validateDate("createdBefore", _command.createdBefore,
                    "com_selnoto_bpms_console_filters_tabs_customFilter_timeSection_createdBeforeField");
            validateDate("lastActiveAfter", _command.lastActiveAfter,
                    "com_selnoto_bpms_console_filters_tabs_customFilter_timeSection_lastActiveAfter");
            validateDate("lastActiveBefore", _command.lastActiveBefore,
                    "com_selnoto_bpms_console_filters_tabs_customFilter_timeSection_lastActiveBefore");

            _command.validateSaveName(_bindErrors);

            return !_bindErrors.hasErrors();
        }

        @Override
        protected void executeInternal()
        {
            // Trimming means a name made only of spaces takes the unsaved branch.
            String saveName = StringUtils.trimToEmpty(_command.getSaveName());
            Filter filter;
            // The saved or unsaved filter is handed to the application state in both branches, so
            // the instances page can use it.
            ConsoleApplicationState state = (ConsoleApplicationState) ConsoleApplicationState.getCurrentInstance(_request);
            if (saveName.length() != 0)
            {
                // Looks up by name for this user, so saving under an existing name overwrites that
                // filter instead of adding a second one.
                filter = dao.getFilter(saveName, getUsername());
                if (filter == null)
                {
                    filter = new Filter();
                    filter.setUserName(getUsername());
                }
                // parseProperties must precede fillFilter, which copies the parsed properties into
                // the filter.
                _command.parseProperties(filter);
                _command.fillFilter(filter);
                dao.save(filter);
                // change state filter to added;

                state.setFilter(filter);
            }
            else
            {
                // Never passed to dao.save, so it exists only in the application state.
                Filter f = new Filter();
                _command.parseProperties(f);
                _command.fillFilter(f);
                // Unsaved version of the filter kept only in the state.
                f.setId(UNSAVED_FILTER_ID);
                state.setFilter(f);
            }
        }

        /**
         * override getDefaultView to change view.
         */
        @Override
        protected ModelAndView getDefaultView()
        {
            // On success the browser is redirected to the instances page; on any error the filters
            // form is shown again.
            return _errors.isEmpty() && !_bindErrors.hasErrors() ? Constants.REDIRECTION_TO_INSTANCES
                    : super.getDefaultView();
        }
    }

    /**
     * Action handler that deletes the filter.
     * 
     */
    static public class DeleteAction extends SelectFilterAction
    {
        @Override
        protected void executeInternal()
        {
            // Deletes the selected filter only if this user owns one with that id; otherwise
            // nothing is deleted and the reset below still happens.
            Filter filter = dao
                    .getFilter(_command.getSelectedFilter(), getUsername());
            if (filter != null)
            {
                dao.deleteFilter(filter);
            }
            _command.setSelectedFilter(DEFAULT_FILTER_ID);
            _command.setDefaultValues();
            // execute loaded the list before the delete, so it is reloaded here to drop the
            // deleted filter from the drop-down.
            loadFilters();
            currentFilter = null;
            // With currentFilter null and the default selected, the parent step clears the form
            // and sets an empty save name.
            super.executeInternal();
        }
    }

    /**
     * Action handler that select the filter.
     * 
     */
    public static class SelectFilterAction extends FiltersAction
    {
        /**
         * Loads the selected filter into the form. The state ids, process names and states are
         * nulled so getDefaultView refills the checkboxes from currentFilter instead of from the
         * request.
         */
        @Override
        protected void executeInternal()
        {
            _command.setStateID(null);
            _command.setProcessNames(null);
            _command.setStates(null);
            // Both default to true and stay so for DEFAULT_FILTER or when no filter was found.
            _command.setAnyProcessChecked(true);
            _command.setAnyStateChecked(true);

            _command.setCreatedAfter(null);
            _command.setCreatedBefore(null);
            _command.setLastActiveAfter(null);
            _command.setLastActiveBefore(null);

            if (currentFilter != null)
            {
                _command.getProperties().clear();
                _command.getProperties().addAll(currentFilter.getFilterProperties());

                _command.setCreatedAfter(currentFilter.getCreatedAfter());
                _command.setCreatedBefore(currentFilter.getCreatedBefore());
                _command.setLastActiveAfter(currentFilter.getLastActiveAfter());
                _command.setLastActiveBefore(currentFilter.getLastActiveBefore());

                // The name and flags of DEFAULT_FILTER are not copied, so the default never
                // becomes the save name.
                if (DEFAULT_FILTER_ID != currentFilter.getId())
                {
                    _command.setSaveName(currentFilter.getName());
                    _command.setAnyProcessChecked(currentFilter.isAllProcesses());
                    _command.setAnyStateChecked(currentFilter.isAllStates());
                }
            }
            // Choosing the default leaves the save name empty, so a save without typing a name
            // produces an unsaved filter.
            if (DEFAULT_FILTER_ID == _command.getSelectedFilter())
            {
                _command.setSaveName(UNSAVED_FILTER_NAME);
            }
        }
    }

    /**
     * Opens the page on the filter kept in the application state, or on the default when there is
     * none.
     */
    public static class DefaultFilterAction extends SelectFilterAction
    {
        @Override
        public void beforeExecute()
        {
            // The stored filter may carry UNSAVED_FILTER_ID, in which case loadCurrentFilter takes
            // it from the state instead of the DAO.
            if (_state.getFilter() == null)
            {
                _command.setSelectedFilter(DEFAULT_FILTER_ID);
            }
            else
            {
                _command.setSelectedFilter(_state.getFilter().getId());
            }
        }
    }

    /**
     * Deletes the stored filter for username whose name equals UNSAVED_FILTER_NAME, if one exists.
     */
    public static void clearEmptyFilter(String username)
    {
        FilterDao filterDao = FilterDao.getInstance();
        Filter filter = filterDao.getFilter(UNSAVED_FILTER_NAME, username);
        if (filter != null)
        {
            filterDao.deleteFilter(filter);
        }
    }

    /**
     * One shared instance for all users and requests; the static block below gives it its name and
     * id.
     */
    public static final Filter DEFAULT_FILTER = new Filter();

    /**
     * Entry for the any-process option, returned by getAnyProcess to the page.
     */
    private static final ProcessesGroupsModel ANY_PROCESS = new ProcessesGroupsModel("Any Process",
            false, -1l, "[pid]");

    static
    {
        DEFAULT_FILTER.setName(DEFAULT_NAME);
        DEFAULT_FILTER.setId(DEFAULT_FILTER_ID);
    }
}
