/*
 * Turns a console Filter and its custom properties into a single query string. Clauses are
 * separated by spaces and take forms such as name=value, name > date, or $name=value for custom
 * properties, with multiple values joined by |. The filter's isProcess flag picks the keys, so the
 * same fields produce either process-query or instance-query names. Dates are normalised through
 * DateParser, first as absolute dates and then as relative ones, and a date that neither parser
 * accepts drops its clause. A separate overload builds an iid clause from instance ids.
 */
package com.selnoto.bpms.console.utils;

import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProcess;
import com.selnoto.bpms.console.model.FilterProperty;
import com.selnoto.bpms.console.model.FilterState;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterFormatter {

    private static final Logger LOG = LoggerFactory.getLogger(FilterFormatter.class);

	// Delimiters
	private static final String PARAM_DELIMITER = "|";
	private static final String AND_DELIMITER = " ";
	private static final String CUSTOM_PROPERTY_DELIMITER = "$";

	// Names
	private static final String PID = "pid";
	private static final String STATUS = "status";
	private static final String INSTANCE_STATUS = "instance_status";
	private static final String PROCESS_STATUS = "process_status";
	private static final String STARTED = "started";
	private static final String DEPLOYED = "deployed";
	private static final String LAST_ACTIVE = "last-active";
	private static final String INSTANCE_LAST_ACTIVE_BEFORE = "instance-last-active-before";
	private static final String INSTANCE_LAST_ACTIVE_AFTER = "instance-last-active-after";

    private static final String EQUALS = "=";

	protected static final String AFTER = " > ";
	protected static final String BEFORE = " < ";

	public static final String ANY_PROCESS = "Any Process";
	public static final String ANY_STATE = "Any State";
	private static final Object ACTIVE_ONLY = "active-only";
	
	/**
	 * The separator is added whenever the filter part is non-empty, so a filter with no properties
	 * ends with a space. Properties on their own start without one.
	 */
	public static String format(Filter filter, Collection<FilterProperty> properties) {
		StringBuilder buf = new StringBuilder();
		String formattedFilter = formatFilter(filter);
		String formattedProperties = formatProperties(properties);

		buf.append(formattedFilter);
		appendAnd(buf);
		buf.append(formattedProperties);

		return buf.toString();
	}

	public static String formatFilter(Filter filter) {
		if (filter == null)
    {
			return "";
		}

		StringBuilder s = new StringBuilder();
    
		// The pid clause comes first, so it needs no separator. With no selected processes a fixed
		// quoted pid value is written, while an Any Process selection yields an empty string and
		// no clause.
		if (!filter.isAllProcesses()) {
      String pids = null;
      if(filter.getSelectedProcesses() == null || filter.getSelectedProcesses().isEmpty())
      {
          pids = "\"157935032_30ff9bc6f8\"";
      }
      else
      {
          pids = formatProcesses(filter.getSelectedProcesses());
      }
			if (!StringUtils.isEmpty(pids)) {
				s.append(PID).append(EQUALS).append(pids);
			}
		}

    // Process state is lower-cased and keyed as status for process filters or process_status for
    // instance filters.
    if (filter.getProcessState() != null && !filter.getProcessState().isEmpty())
    {
        appendAnd(s);
        if(filter.getIsProcess()) {
            s.append(STATUS).append(EQUALS).append(filter.getProcessState().toLowerCase());
        } else {
            s.append(PROCESS_STATUS).append(EQUALS).append(filter.getProcessState().toLowerCase());
        }
    }

		// States are written only when a selection exists and allStates is false. The key swaps
		// the same way: instance_status for process filters and status for instance filters.
		if(filter.getSelectedStates() != null) {
            String states = filter.isAllStates() || filter.getSelectedStates().isEmpty() ? "" : formatStates(filter);

            if (!StringUtils.isEmpty(states)) {
                appendAnd(s);
                if (filter.getIsProcess()) {
                    s.append(INSTANCE_STATUS).append(EQUALS).append(states);
                } else {
                    s.append(STATUS).append(EQUALS).append(states);
                }
            }
        }

        // Created dates map to deployed for process filters and to started for instance filters.
        // For example, an instance filter with a valid created-after date gives started > followed
        // by the formatted date.
        String createdAfter = filter.getCreatedAfter();
		if (!StringUtils.isEmpty(createdAfter)) {
			createdAfter = formatDate(createdAfter);
			if (createdAfter != null) {
				appendAnd(s);
				if (filter.getIsProcess()) {
					s.append(DEPLOYED).append(AFTER);
				} else {
					s.append(STARTED).append(AFTER);
				}
				s.append(createdAfter);
			}
		}

		String createdBefore = filter.getCreatedBefore();
		if (!StringUtils.isEmpty(createdBefore)) {
			createdBefore = formatDate(createdBefore);
			if (createdBefore != null) {
				appendAnd(s);
				if (filter.getIsProcess()) {
					s.append(DEPLOYED).append(BEFORE);
				} else {
					s.append(STARTED).append(BEFORE);
				}
				s.append(createdBefore);
			}
		}

		// For process filters, last-active bounds become instance-last-active-after= and
		// instance-last-active-before= clauses, using an equals sign instead of a comparison.
		String lastActiveAfter = filter.getLastActiveAfter();
		if (!StringUtils.isEmpty(lastActiveAfter)) {
			lastActiveAfter = formatDate(lastActiveAfter);
			if (lastActiveAfter != null) {
				appendAnd(s);
				if (filter.getIsProcess()) {
					s.append(INSTANCE_LAST_ACTIVE_AFTER).append(EQUALS);
				} else {
					s.append(LAST_ACTIVE).append(AFTER);
				}
				s.append(lastActiveAfter);
			}
		}

		String lastActiveBefore = filter.getLastActiveBefore();
		if (!StringUtils.isEmpty(lastActiveBefore)) {
			lastActiveBefore = formatDate(lastActiveBefore);
			if (lastActiveBefore != null) {
				appendAnd(s);
				if (filter.getIsProcess()) {
					s.append(INSTANCE_LAST_ACTIVE_BEFORE).append(EQUALS);
				} else {
					s.append(LAST_ACTIVE).append(BEFORE);
				}
				s.append(lastActiveBefore);
			}
		}
        if (filter.isActiveOnly())
        {
            appendAnd(s);
            s.append(ACTIVE_ONLY).append(EQUALS).append(true);
        }
		return s.toString();
	}

	/**
	 * A single "Any Process" entry (any case) makes the whole value empty, and then no "pid="
	 * clause is written.
	 */
	private static String formatProcesses(Collection<FilterProcess> processes) {
		// The first pass only looks for Any Process. Names are then joined in iteration order, so
		// A and B give A|B, and the trailing delimiter is cut off.
		for (FilterProcess process : processes) {
			if (process.getName().equalsIgnoreCase(ANY_PROCESS)) {
				return "";
			}
		}

        StringBuilder s = new StringBuilder();

		for (FilterProcess process : processes) {
			s.append(process.getName()).append(PARAM_DELIMITER);
		}

		// An empty collection leaves nothing to cut, which this size check guards against.
		if (processes.size() > 0) {
			s.setLength(s.length() - PARAM_DELIMITER.length());
		}

		return s.toString();
	}

	private static String formatStates(Filter filter) {
		StringBuilder s = new StringBuilder();

		// State names are lower-cased, so Active and Failed give active|failed.
		for (FilterState state : filter.getSelectedStates()) {
            String stateName = state.getState().getName();
            s.append(stateName.toLowerCase()).append(PARAM_DELIMITER);
		}

		if (filter.getSelectedStates().size() > 0) {
			s.setLength(s.length() - PARAM_DELIMITER.length());
		}

		return s.toString();
	}

	/**
	 * Returns null when neither parser accepts the text, and callers treat null as no clause. Both
	 * failures are logged only at debug level.
	 */
	protected static String formatDate(String date) {
    String result;
		try {
            // Valid absolute date
            result = DateParser.format(DateParser.parse(date));
		} catch (ParseException e) {
            LOG.debug("Date is not in a valid absolute date format: " + date);
			try {
                result = DateParser.format(DateParser.parseRelativeDate(date));
			} catch (ParseException ex) {
                LOG.debug("Date is not in a valid relative date format: " + date);
                result = null;
			}
		}
        return result;
	}

	private static String formatProperties(Collection<FilterProperty> properties) {
		if (properties == null)
			return "";

		StringBuilder s = new StringBuilder();

		// Each kept entry becomes $name=value, separated from the previous one by a space. A null
		// value is appended by StringBuilder as the text null.
		for (FilterProperty entry : properties) {
			// Don't append the entry to filter query if property name is empty or null
			if (StringUtils.isBlank(entry.getName()))
				continue;

			appendAnd(s);

			s.append(CUSTOM_PROPERTY_DELIMITER);
			s.append(entry.getName());
			s.append(EQUALS);
			s.append(entry.getValue());
		}

		return s.toString();
	}

	/**
	 * Adds a space only after existing content, so a clause never begins with a separator.
	 */
	protected static void appendAnd(StringBuilder s) {
		if (s.length() > 0) {
			s.append(AND_DELIMITER);
		}
	}

	/**
	 * Produces iid=1|2|3 for ids 1, 2 and 3, and an empty string for an empty list; the list
	 * itself must not be null.
	 */
	public static String format(List<Long> instanceIds) {					
		StringBuilder s = new StringBuilder();
						
		if(instanceIds.size() > 0) {
			s.append("iid").append(EQUALS);
						
			for (Long instanceId : instanceIds) {
				s.append(instanceId).append(PARAM_DELIMITER);
			}
						
			if (instanceIds.size() > 0) {
				s.setLength(s.length() - PARAM_DELIMITER.length());
			}
		}
		
		return s.toString();
	}
	
}
