/*
 * Builds a textual query expression from a console Filter plus a set of custom properties.
 * formatFilter emits pid, status, started and last-active clauses in that fixed order,
 * formatProperties emits one "$name=value" clause per non-blank property, and format joins the two
 * parts. Every clause after the first is preceded by " and " through appendAnd, which checks what
 * the builder already holds. Several processes or states inside one clause are separated by "|".
 * Date bounds are normalized through DateParser, and a date that cannot be parsed drops its clause
 * instead of failing the whole expression.
 */
package com.selnoto.bpms.console.utils;

import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProcess;
import com.selnoto.bpms.console.model.FilterProperty;
import com.selnoto.bpms.console.model.FilterState;

import java.text.ParseException;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterFormat {

    private static final Logger LOG = LoggerFactory.getLogger(FilterFormat.class);

    /**
     * "|" separates alternatives inside one clause, " and " separates clauses, and "$" is prefixed
     * to custom property names.
     */
    private static final String PARAM_DELIMITER = "|";
    private static final String AND_DELIMITER = " and ";
    private static final String CUSTOM_PROPERTY_DELIMITER = "$";

    private static final String PID = "pid";
    private static final String STATUS = "status";
    private static final String STARTED = "started";
    private static final String LAST_ACTIVE = "last-active";

    private static final String EQUALS = "=";
    private static final String AFTER = " > ";
    private static final String BEFORE = " < ";

    private static final String QUOTATION_MARK = "\"";

    public static final String ANY_PROCESS = "Any Process";

    public static final String ANY_STATE = "Any State";

    /**
     * Properties are formatted on their own and joined with " and " only when they produced text.
     * Because appendAnd adds nothing to an empty buffer, pid=A plus "$x=1" gives "pid=A and $x=1",
     * while an empty filter part gives just "$x=1".
     */
    public static String format(Filter filter, Collection<FilterProperty> properties) {
        StringBuilder buf = new StringBuilder();
        String s1 = formatFilter(filter);
        String s2 = formatProperties(properties);
        buf.append(s1);
        if (s2.length() > 0) {
            appendAnd(buf);
        }
        buf.append(s2);
        return buf.toString();
    }

    public static String formatFilter(Filter filter) {

        if (filter == null) {
            return "";
        }

        StringBuilder s = new StringBuilder();
        if (!filter.isAllProcesses()) {

            String pids = null;
            if (filter.getSelectedProcesses() != null && !filter.getSelectedProcesses().isEmpty()) {
                pids = formatProcesses(filter.getSelectedProcesses());
            } else {
                // When processes are restricted but none are chosen, this fixed quoted pid value
                // is used in place of a list.
                pids = "\"157935032_30ff9bc6f8\"";
            }
            // An empty result from formatProcesses means "Any Process" was among the selection, so
            // no pid clause is written.
            if (!StringUtils.isEmpty(pids)) {
                s.append(PID)
                        .append(EQUALS)
                        .append(pids);
            }
        }

        if (filter.getSelectedStates() != null) {

            // A status clause is written only when states are restricted and at least one is
            // chosen; "all states" or an empty selection yields no clause.
            String states = !filter.isAllStates() && !filter.getSelectedStates().isEmpty() ? formatStates(filter.getSelectedStates()) : "";

            if (!StringUtils.isEmpty(states)) {
                appendAnd(s);
                s.append(STATUS)
                        .append(EQUALS)
                        .append(states);
            }
        }

        String createdAfter = filter.getCreatedAfter();
        // Every date bound follows the same pattern: skip it when empty, normalize it with
        // formatDate, and skip it again when formatDate returns null because the text matched
        // neither date form.
        if (!StringUtils.isEmpty(createdAfter)) {
            createdAfter = formatDate(createdAfter);
            if (createdAfter != null) {
                appendAnd(s);
                s.append(STARTED)
                        .append(AFTER);
                s.append(createdAfter);
            }

        }

        String createdBefore = filter.getCreatedBefore();
        if (!StringUtils.isEmpty(createdBefore)) {
            createdBefore = formatDate(createdBefore);
            if (createdBefore != null) {
                appendAnd(s);
                s.append(STARTED)
                        .append(BEFORE);
                s.append(createdBefore);
            }

        }

        String lastActiveAfter = filter.getLastActiveAfter();
        if (!StringUtils.isEmpty(lastActiveAfter)) {
            lastActiveAfter = formatDate(lastActiveAfter);
            if (lastActiveAfter != null) {
                appendAnd(s);
                s.append(LAST_ACTIVE)
                        .append(AFTER);
                s.append(lastActiveAfter);
            }
        }

        String lastActiveBefore = filter.getLastActiveBefore();
        if (!StringUtils.isEmpty(lastActiveBefore)) {
            lastActiveBefore = formatDate(lastActiveBefore);
            if (lastActiveBefore != null) {
                appendAnd(s);
                s.append(LAST_ACTIVE)
                        .append(BEFORE);
                s.append(lastActiveBefore);
            }
        }

        return s.toString();
    }

    /**
     * Returns "" as soon as any name matches "Any Process" ignoring case, which the caller treats
     * as no restriction. Otherwise the names are joined with "|", so [A, B] gives "A|B".
     */
    private static String formatProcesses(Collection<FilterProcess> processes) {

        // check if 'any process' is one of the selected processes

        for (FilterProcess process : processes) {
            if (process.getName().equalsIgnoreCase(ANY_PROCESS)) {
                return "";
            }
        }

        // if not, let's get all selected process names

        StringBuilder s = new StringBuilder();

        for (FilterProcess process : processes) {
            s.append(process.getName()).append(PARAM_DELIMITER);
        }

        if (processes.size() > 0) { // truncate trailing delimiter
            s.setLength(s.length() - PARAM_DELIMITER.length());
        }

        return s.toString();
    }

    /**
     * Lower-cases each state name and joins the names with "|", so ACTIVE and COMPLETED give
     * "active|completed"; an empty collection gives "".
     */
    private static String formatStates(Collection<FilterState> states) {

        StringBuilder s = new StringBuilder();

        for (FilterState state : states) {
            s.append(state.getState().getName().toLowerCase()).append(PARAM_DELIMITER);
        }

        if (states.size() > 0) {
            s.setLength(s.length() - PARAM_DELIMITER.length()); // truncate trailing delimiter
        }

        return s.toString();
    }

    /**
     * Tries an absolute date first and falls back to a relative one. It returns the
     * DateParser-formatted value of whichever parses, or null when both throw ParseException.
     */
    private static String formatDate(String date) {
        String result;
        try {
            result = DateParser.format(DateParser.parse(date));
        } catch (ParseException e) {
            LOG.debug("Date is not in a valid absolute date format: "+date);
            try {
                result = DateParser.format(DateParser.parseRelativeDate(date));
            } catch (ParseException ex) {
                LOG.debug("Date is not in a valid relative date format: "+date);
                result = null;
            }
        }

        return result;
    }

    /**
     * null yields "", and properties with blank values are skipped, so {a="1", b=" ", c="x"} gives
     * "$a=1 and $c=x". Names and values are appended as they are, without quotes.
     */
    public static String formatProperties(Collection<FilterProperty> properties) {

        if (properties == null) {
            return "";
        }

        StringBuilder s = new StringBuilder();

        for (FilterProperty entry : properties) {
            if (StringUtils.isBlank(entry.getValue())) {
                continue;
            }
            appendAnd(s);
            s.append(CUSTOM_PROPERTY_DELIMITER);
            s.append(entry.getName());
            s.append(EQUALS);
            s.append(entry.getValue());
        }

        return s.toString();

    }

    private static void quote(StringBuilder s, String name) {
        s.append(QUOTATION_MARK).append(name).append(QUOTATION_MARK);
    }

    /**
     * Nothing is appended to an empty builder, which keeps every result free of a leading " and ".
     */
    private static void appendAnd(StringBuilder s) {
        // if it isn't the first clause, append the AND operator
        if (s.length() > 0) {
            s.append(AND_DELIMITER);
        }
    }

}
