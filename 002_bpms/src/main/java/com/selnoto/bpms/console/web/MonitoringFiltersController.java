/*
 * Drives the process-monitoring filter page. FiltersModel is the form bean: it carries the user's
 * process, state, date and property criteria, and a family of actions loads saved filters, states
 * and processes, then saves, selects or deletes a filter and renders the "filters" view. Each
 * FiltersAction.execute call resolves the current filter and loads the user's saved filters and
 * the states before running executeInternal. getDefaultView then merges the default filter, the
 * loaded lists and the current filter's selections into the form. A filter with UNSAVED_FILTER_ID
 * lives only in the application state, while named filters are stored per user name through
 * FilterDao.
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

public class MonitoringFiltersController extends SecuredController{
    
	private static final Logger LOG = LoggerFactory.getLogger(FiltersController.class);
	
    /**
     * Name and id of the built-in filter; DEFAULT_FILTER carries them and getDefaultView adds it
     * ahead of the user's saved filters.
     */
    public static final String DEFAULT_NAME = "Default";
    
    public static final int DEFAULT_FILTER_ID = -1;
    
    /**
     * SelectFilterAction puts this name into the form when the default filter is selected, and
     * clearEmptyFilter looks up a stored filter by it.
     */
    public static final String UNSAVED_FILTER_NAME = "";
    
    /**
     * Marks a filter held only in the application state and never stored; SaveAction assigns it
     * when the save name is blank.
     */
    public static final int UNSAVED_FILTER_ID = -2;
    
    
    /**
     * State row for the form that also records whether its checkbox is ticked; selectStates sets
     * the flag.
     */
    public static final class StateModel extends State {
        private boolean _selected;
        
        public StateModel(){
            
        }
        
        /**
         * Copies only id and name, so the selected flag starts false.
         */
        public StateModel(State state){
            super.setId(state.getId());
            super.setName(state.getName());
        }
        
        public boolean isSelected(){
            return _selected;
        }
        
        public void setSelected(boolean selected){
            _selected = selected;
        }
    }
    
    /**
     * Form bean bound from the request. Raw inputs (stateID, processNames, the date strings and
     * the parallel property arrays) arrive here, and parseProperties and fillFilter turn them into
     * a Filter. The filters, states and processes collections are filled by the actions for
     * display.
     */
    public static final class FiltersModel {
        
        /**
         * Starts on the default filter, so a request without a selection shows the built-in one.
         */
        private int selectedFilter = DEFAULT_FILTER_ID;
        
        private boolean anyProcessChecked;
        private boolean anyStateChecked;

        /**
         * Null means the request carried no process selection, which getDefaultView treats as
         * "take the selection from the current filter".
         */
        private Collection<String> processNames;
        /**
         * Ids of ticked states; null has the same meaning as for processNames.
         */
        private int[] stateID;
        
        private String  saveName;
        private String  createdAfter;
        private String  createdBefore;
        private String  lastActiveAfter;
        private String  lastActiveBefore;
        /**
         * Parallel arrays: propertyValues[i] belongs to propertyNames[i], and parseProperties
         * pairs them by index.
         */
        private String[] propertyNames;
        private String[] propertyValues;
        
        private final List<Filter> filters                       = new ArrayList<Filter>();
        private Collection<ProcessesGroupsModel> processes;
        private Collection<StateModel> states;
        private final Collection<FilterProperty> properties      = new ArrayList<FilterProperty>();
        
        /**
         * Set by populateStates to the id of the state shown as "In Progress". Being static, it is
         * shared by every form and stays 0 until states have been loaded once.
         */
        private static int ACTIVE_STATE_ID;
        
        /**
         * Clears the date bounds and property inputs; DeleteAction calls it after removing a
         * filter, and the selections and save name are left as they are.
         */
        public void setDefaultValues(){
            createdAfter = null;
            createdBefore = null;
            lastActiveAfter = null;
            lastActiveBefore = null;
            propertyNames = null;
            propertyValues = null;
            properties.clear();
        }

        public boolean isAnyProcessChecked() {
            return anyProcessChecked;
        }

        public void setAnyProcessChecked(boolean anyProcessChecked) {
            this.anyProcessChecked = anyProcessChecked;
        }

        // Getters and Setters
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
        
        public boolean isAnyStateChecked(){
            return anyStateChecked;
        }

        public void setAnyStateChecked(boolean any){
            anyStateChecked = any;
        }
        
        /**
         * Copies every form value onto the given filter, replacing its property, state and process
         * collections wholesale. parseProperties must run first, because the list it builds is
         * what is copied here. The copy is a new ArrayList, so a later clear of the form's list
         * does not empty the filter's.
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
            filter.setName(saveName);
            
            // States
            filter.setActiveOnly(false);
            if(stateID != null)
            {
                List<FilterState> states = new ArrayList<FilterState>(stateID.length);
                // Each id is resolved through the DAO into a FilterState bound to this filter;
                // duplicate ids give duplicate entries.
                for(Integer nextStateID : stateID)
                {
                    FilterState state = new FilterState(filter, dao.getState(nextStateID));
                    states.add(state);
                    if (nextStateID == ACTIVE_STATE_ID + 5)
                        filter.setActiveOnly(true);
                }
                filter.setSelectedStates(states);
            } else {
                // No ticked states leaves the filter with null rather than an empty list;
                // getDefaultView skips null selections when refilling the form.
                filter.setSelectedStates(null);
            }
            
            // Processes
            if(processNames != null)
            {
                // One FilterProcess per name, in the form's order; a null processNames sets the
                // selection to null, as for states.
                List<FilterProcess> filterProcesses = new ArrayList<FilterProcess>(processNames.size()); 
                for(String processName : processNames)
                {
                    filterProcesses.add(new FilterProcess(filter, processName));
                }
                filter.setSelectedProcesses(filterProcesses);
            } else {
                filter.setSelectedProcesses(null);
            }
            
        }
        
        /**
         * Ticks each StateModel whose id is in ids and unticks the rest; a null or empty array
         * unticks all. Example: ids {2, 5} over states 1, 2, 3 ticks only state 2. Does nothing
         * while states is unset.
         */
        public void selectStates(int [] ids){
            if(states != null)
            {
                if(ids != null && ids.length != 0)
                {
                    for(StateModel model : states)
                    {
                        model.setSelected(ArrayUtils.contains(ids, model.getId()));
                    }
                }
                else {
                    for(StateModel model : states)
                    {
                        model.setSelected(false);
                    }
                }
            }
        }
        
        public void selectStates(){
            selectStates(stateID);
        }
        
        /**
         * Same rule as selectStates, matching each model's pid against pids; a null or empty
         * collection unticks every process.
         */
        public void selectProcesses(Collection<String> pids){
            if(processes != null)
            {
                if(pids != null && pids.size() != 0)
                {
                    for(ProcessesGroupsModel model : processes)
                    {
                        model.setSelected(pids.contains(model.getPid()));
                    }
                }
                else {
                    for(ProcessesGroupsModel model : processes)
                    {
                        model.setSelected(false);
                    }
                }
            }
        }
        
        public void selectProcesses(){
            selectProcesses(processNames);
        }
        
        /**
         * Builds a fresh StateModel for each DAO state. The state whose name equals the first
         * entry of Constants.PROCESS_STATES is relabelled "In Progress", and its id is stored in
         * ACTIVE_STATE_ID for fillFilter to read.
         */
        private static Collection<StateModel> populateStates(FilterDao dao)
        {
            Collection<State> filterStates = dao.getStates();
            Collection<StateModel> result = new ArrayList<StateModel>(filterStates.size() + 1);
            for(State state : filterStates)
            {
                StateModel model = new StateModel();
                model.setId(state.getId());
                String stateName = state.getName();
                if (com.selnoto.bpms.console.utils.Constants.PROCESS_STATES[0].equals(stateName)) {
                    stateName = "In Progress";
                    ACTIVE_STATE_ID = state.getId();
                }
                model.setName(stateName);
                result.add(model);
            }
            return result;
        }
        
        /**
         * Rebuilds properties from the parallel arrays and attaches each one to the given filter.
         * Empty names are skipped but still advance index, which keeps names and values aligned,
         * and a name past the end of propertyValues gets an empty value. Example: names {"a", "",
         * "b"} with values {"1", "x"} give a=1, and b gets an empty value because index 2 is not
         * below length 2.
         */
        public void parseProperties(Filter filter){
            properties.clear();
            if(propertyNames != null){
                int index = 0;
                for(String propertyName : propertyNames){
                	if(!StringUtils.isEmpty(propertyName) ){
                        String propertyValue = "";
                        if(index < propertyValues.length) {
                            propertyValue = propertyValues[index];
                        }
                        FilterProperty property = new FilterProperty();
                        property.setFilter(filter);
                        property.setName(propertyName);
                        property.setValue(propertyValue);
                        properties.add(property);
                	}
                    ++index;
                    
                }
            }
        }
        
        /**
         * Rejects the built-in filter's name for a saved filter; the comparison is exact and
         * case-sensitive.
         */
        private void validateSaveName(Errors errors)
        {
            if(MonitoringFiltersController.DEFAULT_NAME.equals(saveName))
            {
                errors.rejectValue("saveName", "com_selnoto_bpms_console_filters_tabs_customFilter_filterNameNotDefault");
            }
        }
        
        /**
         * Returns the single shared ANY_PROCESS entry, labelled "Any Process" with pid "[pid]" and
         * id -1.
         */
        public ProcessesGroupsModel getAnyProcess(){
            return MonitoringFiltersController.ANY_PROCESS;
        }
    }
    
    /**
     * Base action for the filter page. execute is final and fixes the order: resolve the current
     * filter, load the saved filters and states, run executeInternal only when there are no
     * errors, then build the view. Subclasses change behaviour through executeInternal and
     * getDefaultView.
     */
    public static class FiltersAction extends ConsoleAction<FiltersModel>
    {
        /**
         * Per-action working lists; each load method clears its list before refilling it, so
         * repeated loads do not duplicate entries.
         */
        protected final FilterDao                       dao       = FilterDao.getInstance();
        protected final Collection<Filter>              filters   = new ArrayList<Filter>();
        protected final Collection<ProcessesGroupsModel> processes = new ArrayList<ProcessesGroupsModel>();
        protected final Collection<StateModel>          states    = new ArrayList<StateModel>();
        protected Filter                                currentFilter;
        
        /**
         * Replaces the process list. Any failure is logged and leaves the list empty, so the page
         * still renders without processes.
         */
        protected void loadProcesses(){
            try{
                processes.clear();
                processes.addAll(ProcessHelper.fetchAllProcessList());
            } catch(ConnectivityException ex){
                LOG.error("Unable to fetch the process list", ex);
                
            } catch (Exception ex){
                LOG.error("Unable to fetch the process list", ex);
            }
        }
        
        /**
         * A failure is logged and leaves the filter list empty.
         */
        protected void loadFilters()
        {
            filters.clear();
            try
            {
                filters.addAll(dao.getFilters(getUsername()));
            } catch(Exception ex){
                LOG.error("Unable to load filters for user " + getUsername(), ex);
            }
        }
        
        /**
         * Resolves the filter the form points at: the one in the application state for
         * UNSAVED_FILTER_ID, none for the default id, and otherwise the user's stored filter with
         * that id.
         */
        protected void loadCurrentFilter(){
            if(_command.getSelectedFilter() == UNSAVED_FILTER_ID)
            {
                currentFilter = _state.getFilter();
            } else {
                currentFilter = _command.getSelectedFilter() != DEFAULT_FILTER_ID ?
                                dao.getFilter(_command.getSelectedFilter(), getUsername()) :
                                null;
            }
        }
        
        protected void loadStates(){
            states.clear();
            states.addAll(FiltersModel.populateStates(dao));
        }
        
        /**
         * This method must not be overridden in subclasses. executeInternal is provided for it. 
         */
        public final ModelAndView execute()
        {
            // The loads run before the error check, so the view built afterwards has its data even
            // when binding failed.
            loadCurrentFilter();
            loadFilters();
            loadStates(); 
            // Any action or bind error skips executeInternal but still returns the default view,
            // so the form is redisplayed.
            if (_errors.isEmpty() && !_bindErrors.hasErrors()) 
            {
                executeInternal();
            }
            return getDefaultView();
        }

        public ModelAndView getErrorView()
        {
            return getDefaultView();
        }
        
        /**
         * Assembles the page: the default filter first, then the saved filters, states and
         * processes. It then re-resolves currentFilter from the selected id. Only where the
         * request left processNames or stateID null does it copy that filter's selections into the
         * form and tick the matching checkboxes.
         */
        protected ModelAndView getDefaultView()
        {
            _command.getFilters().add(DEFAULT_FILTER);
            _command.getFilters().addAll(filters);
            _command.setStates(states);
            
            // Processes
            loadProcesses();
            _command.setProcesses(processes);
            if(_command.getSelectedFilter() == DEFAULT_FILTER_ID){
                // DEFAULT_FILTER was just added at the front, so the list is not empty and this
                // picks DEFAULT_FILTER.
                if(_command.getFilters().size() != 0){
                    currentFilter = _command.getFilters().iterator().next();
                }
            } else if(_command.getSelectedFilter() == UNSAVED_FILTER_ID){
            	currentFilter = _state.getFilter();
            } else {
                currentFilter = dao.getFilter(_command.getSelectedFilter(), getUsername());
            }
            if(currentFilter != null){
                // Request values take precedence: the filter's processes are copied only when the
                // form carried none.
                if(_command.getProcessNames() == null){
                    Collection<FilterProcess> fprocesses = currentFilter.getSelectedProcesses();
                    if(fprocesses != null){
                        Collection<String> processesNames = new ArrayList<String>(fprocesses.size());
                        for(FilterProcess pfilter : fprocesses){
                            processesNames.add(pfilter.getName());
                        }
                        _command.setProcessNames(processesNames);
                        _command.selectProcesses();
                    }
                }

                if(_command.getStateID() == null){
                    Collection<FilterState> fstates = currentFilter.getSelectedStates();
                    if(fstates != null){
                        // Example: a filter with states of ids 3 and 7 yields stateID {3, 7}, and
                        // selectStates then ticks those two StateModels.
                        int[] stateID = new int[fstates.size()];
                        int index = 0;
                        for(FilterState fstate : fstates){
                            stateID[index++] = fstate.getState().getId();
                        }
                        _command.setStateID(stateID);
                        _command.selectStates();
                    }
                }
            }
            
            return new ModelAndView("filters", createModel());
        }
        
        /**
         * Adds the form bean under "form" on top of what the superclass puts into the model built
         * by createModel.
         */
        protected void fillModel(Map<String, Object> model) 
        {
            super.fillModel(model);
            model.put("form", _command);
            
        }
        
        /**
         * Hook that execute runs only when there are no errors; it does nothing here, so a plain
         * FiltersAction just displays the page.
         */
        protected void executeInternal()
        {
        }
    }
    
    /**
     * Validates the date fields and the name, then stores the form either as a named filter or as
     * an unsaved one.
     */
    public static class SaveAction extends FiltersAction
    {   
        /**
         * A null or blank value passes. Otherwise the trimmed text must parse as an absolute date
         * or, failing that, as a relative date through DateParser; the field is rejected with
         * errorCode only when both fail.
         */
        private void validateDate(String field, String val, String errorCode){
            if(val != null && (val = val.trim()).length() != 0){
                try{
                    DateParser.parse(val);
                } catch (ParseException ex){
                    try{
                        DateParser.parseRelativeDate(val);
                    } catch(ParseException ex1) {
                        _bindErrors.rejectValue(field, errorCode);
                    }
                }
            }
        }
        
        /**
         * All four date checks and the name check always run, so every bad field is reported at
         * once; the result is true only when no bind error was recorded.
         */
        public boolean validate()
        {
            validateDate("createdAfter",   _command.createdAfter,      "com_selnoto_bpms_console_filters_tabs_customFilter_timeSection_createdAfterField");
            validateDate("createdBefore",  _command.createdBefore,     "com_selnoto_bpms_console_filters_tabs_customFilter_timeSection_createdBeforeField");
            validateDate("lastActiveAfter",  _command.lastActiveAfter, "com_selnoto_bpms_console_filters_tabs_customFilter_timeSection_lastActiveAfter");
            validateDate("lastActiveBefore", _command.lastActiveBefore,"com_selnoto_bpms_console_filters_tabs_customFilter_timeSection_lastActiveBefore");
            _command.validateSaveName(_bindErrors);
            return !_bindErrors.hasErrors(); 
         }
        
        /**
         * A non-blank name updates the user's stored filter of that name, or creates one, then
         * saves it and makes it the current filter in the application state. A blank name builds a
         * filter that is not saved, gives it UNSAVED_FILTER_ID and keeps it in the application
         * state, where loadCurrentFilter and DefaultFilterAction find it. In both branches
         * parseProperties must run before fillFilter, which copies the parsed list.
         */
        protected void executeInternal(){
            // Trimming means a name made only of spaces counts as blank.
            String saveName = StringUtils.trimToEmpty(_command.getSaveName());
            ConsoleApplicationState state = (ConsoleApplicationState) ConsoleApplicationState.getCurrentInstance(_request);
            
            if(saveName.length() != 0){
                Filter filter = dao.getFilter(saveName, getUsername());
                
                if(filter == null)
                { 
                    filter = new Filter();
                    filter.setUserName(getUsername());
                }
                _command.parseProperties(filter);
                _command.fillFilter(filter);
                dao.save(filter);
                state.setFilter(filter);
            } else {
            	
            	// keep the unsaved filter in the application state only
            	Filter filter = new Filter();
                _command.parseProperties(filter);
                _command.fillFilter(filter);
                filter.setId(UNSAVED_FILTER_ID);
                state.setFilter(filter);
            }
        }
        
        /**
         * On success a "success" view with a message replaces the filter page; with errors the
         * normal page is rebuilt so the form can show them.
         */
        protected ModelAndView getDefaultView(){
            ModelAndView successView = new ModelAndView("success");
            successView.addObject("successMessage", "Filter is successfully saved");
            return (_errors.isEmpty() && !_bindErrors.hasErrors()) ? successView : super.getDefaultView();
        }
    }
    
    /**
     * Deletes the selected filter if the DAO returns one for that id and user, then resets the
     * form to the default filter and reuses SelectFilterAction to clear the fields.
     */
    public static class DeleteAction extends SelectFilterAction
    {
        protected void executeInternal()
        {
            Filter filter = dao.getFilter(_command.getSelectedFilter(), getUsername());
            if(filter != null)
            {
                dao.deleteFilter(filter);
            }
            // Switching to the default id, reloading the filters and dropping currentFilter must
            // come before super.executeInternal, which then finds no filter to copy and sets the
            // save name to UNSAVED_FILTER_NAME.
            _command.setSelectedFilter(DEFAULT_FILTER_ID);
            _command.setDefaultValues();
            loadFilters();
            currentFilter = null;
            super.executeInternal();
        }
    }
    
    /**
     * Resets the form inputs to any process, any state and no dates, then copies the properties
     * and dates of the current filter, if one was resolved. The name and the two any-flags are
     * copied only when that filter is not DEFAULT_FILTER. Nulling stateID and processNames makes
     * getDefaultView take the selections from the current filter.
     */
    public static class SelectFilterAction extends FiltersAction
    {        
        protected void executeInternal()
        {
            _command.setStateID(null);
            _command.setProcessNames(null);
            // getDefaultView sets states again from the loaded list, so the null here is not what
            // gets rendered.
            _command.setStates(null);
            _command.setAnyProcessChecked(true);
            _command.setAnyStateChecked(true);
            _command.setCreatedAfter(null);
            _command.setCreatedBefore(null);
            _command.setLastActiveAfter(null);
            _command.setLastActiveBefore(null);
             if(currentFilter != null)
            {
                _command.getProperties().clear();
                _command.getProperties().addAll(currentFilter.getFilterProperties());
                _command.setCreatedAfter(currentFilter.getCreatedAfter());
                _command.setCreatedBefore(currentFilter.getCreatedBefore());
                _command.setLastActiveAfter(currentFilter.getLastActiveAfter());
                _command.setLastActiveBefore(currentFilter.getLastActiveBefore());
                if (DEFAULT_FILTER_ID != currentFilter.getId()) {
                    _command.setSaveName(currentFilter.getName());
                    _command.setAnyProcessChecked(currentFilter.isAllProcesses());
                    _command.setAnyStateChecked(currentFilter.isAllStates());
                }
            }
             
             // With the default filter selected, the save name becomes UNSAVED_FILTER_NAME,
             // replacing any name left in the form.
             if(DEFAULT_FILTER_ID == _command.getSelectedFilter()){
            	 _command.setSaveName(UNSAVED_FILTER_NAME);
             }
        }
    }
    
    public static class DefaultFilterAction extends SelectFilterAction
    {
        /**
         * Points the form at the filter held in the application state, using its id
         * (UNSAVED_FILTER_ID for an unsaved one), or at the default filter when none is held.
         */
        public void beforeExecute() 
        {
            if (_state.getFilter() == null)
                _command.setSelectedFilter(MonitoringFiltersController.DEFAULT_FILTER_ID);
            else 
                _command.setSelectedFilter(_state.getFilter().getId());
        }
    }
    
    /**
     * One shared instance for all requests; the static block below gives it DEFAULT_NAME and
     * DEFAULT_FILTER_ID.
     */
    public static final Filter                DEFAULT_FILTER = new Filter();
    
    private static final ProcessesGroupsModel ANY_PROCESS   = new ProcessesGroupsModel("Any Process", false, -1L, "[pid]");
    static{
        DEFAULT_FILTER.setName(DEFAULT_NAME);
        DEFAULT_FILTER.setId(DEFAULT_FILTER_ID);
    }
    
    /**
     * Deletes the user's stored filter named UNSAVED_FILTER_NAME if the DAO finds one, and
     * otherwise does nothing.
     */
    public static void clearEmptyFilter(String username) {
    	FilterDao filterDao = FilterDao.getInstance();
    	Filter filter = filterDao.getFilter(UNSAVED_FILTER_NAME, username);
    	if (filter != null) {
    		filterDao.deleteFilter(filter);
    	}
    }
}
