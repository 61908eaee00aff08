/*
 * Converts process management and workflow records into the dashboard's own model objects. One
 * method folds a process's per-state instance counts into a single summary. Another builds
 * processes from process groups, then copies status from any group whose package name matches a
 * process id. A third copies vacation records field by field. All methods are static, share no
 * state, and can be called in any order.
 */
package com.selnoto.bpms.dashboard.data.util;

import com.selnoto.bpms.console.service.model.ProcessGroup;
import com.selnoto.bpms.dashboard.data.Process;
import com.selnoto.bpms.dashboard.data.ProcessInstanceSummary;
import com.selnoto.bpms.dashboard.data.UserVacation;

import java.util.ArrayList;
import java.util.List;

import org.apache.ode.bpel.pmapi.TInstanceStatus;
import org.apache.ode.bpel.pmapi.TInstanceSummary;
import org.apache.ode.bpel.pmapi.TInstanceSummary.Instances;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.selnoto.tempo.workflow.task.Vacation;

public class ConverterUtil {

    /**
     * This method will convert the TProcessInfo to ProcessInstanceSummary.
     * 
     * @param processInfo
     * @return ProcessInstanceSummary under valid conditions. null otherwise
     */
    public static ProcessInstanceSummary convertTProcessInfoToProcessInstanceSummary(TProcessInfo processInfo) {

        // validate input
        if (processInfo == null || processInfo.getDefinitionInfo() == null
                || processInfo.getDefinitionInfo().getProcessName() == null) {
            // This returns null rather than an empty summary when the process, its definition or
            // its name is missing, so callers must check the result.
            return null;
        }

        ProcessInstanceSummary processInstanceSummary = new ProcessInstanceSummary();
        TInstanceSummary instanceSummary = processInfo.getInstanceSummary();
        // With no instance summary, counting is skipped and the new summary is returned with
        // whatever counts its constructor sets. The failure count is only set when it is above
        // zero.
        if (instanceSummary != null) {
            // failures
            if (instanceSummary.getFailures() != null && instanceSummary.getFailures().getCount() > 0)
                processInstanceSummary.setFailureCount(instanceSummary.getFailures().getCount());

            // all states
            List<Instances> instanceList = instanceSummary.getInstancesList();
            // Counts are added, not assigned, so entries that share a state are summed: two ACTIVE
            // entries of 3 and 4 give an in-progress count of 7.
            for (Instances instanceInfo : instanceList) {

                // A state other than the five handled below adds to no count, so it is also left
                // out of the total.
                TInstanceStatus.Enum state = instanceInfo.getState();

                if (TInstanceStatus.ACTIVE.equals(state)) {
                    processInstanceSummary.setInProgressCount(processInstanceSummary.getInProgressCount()
                            + instanceInfo.getCount());
                } else if (TInstanceStatus.SUSPENDED.equals(state)) {
                    processInstanceSummary.setSuspendedCount(processInstanceSummary.getSuspendedCount()
                            + instanceInfo.getCount());
                } else if (TInstanceStatus.FAILED.equals(state)) {
                    processInstanceSummary.setFailedCount(processInstanceSummary.getFailedCount()
                            + instanceInfo.getCount());
                } else if (TInstanceStatus.COMPLETED.equals(state)) {
                    processInstanceSummary.setCompletedCount(processInstanceSummary.getCompletedCount()
                            + instanceInfo.getCount());
                } else if (TInstanceStatus.TERMINATED.equals(state)) {
                    processInstanceSummary.setTerminatedCount(processInstanceSummary.getTerminatedCount()
                            + instanceInfo.getCount());
                }
            }

            // Set total instances count
            processInstanceSummary.setInstancesCount(processInstanceSummary.getInProgressCount()
                    + processInstanceSummary.getSuspendedCount() + processInstanceSummary.getFailedCount()
                    + processInstanceSummary.getTerminatedCount() + processInstanceSummary.getCompletedCount());
        }

        // The total is the sum of the five state counts, for example 7 in progress, 1 suspended, 2
        // failed, 0 terminated and 5 completed give 15. The separate failure count is not part of
        // it.
        return processInstanceSummary;
    }

    /**
     * Method to convert List<ProcessGroup> to List<Process>
     * 
     * @param processGroups
     */
    public static List<Process> convertProcGroupsToFilterProcResponses(List<ProcessGroup> processGroups) {

        // The result is never null; it is empty when processGroups is null.
        List<Process> filterProcesses = new ArrayList<Process>();

        // Convert all processgroups to filterProcResponse
        if (processGroups != null) {
            for (ProcessGroup processGroup : processGroups) {
                // Each group becomes one process carrying the group's pid, name, version, package
                // flag and status.
                Process filterProcess = new Process(processGroup.getPid(), processGroup.getName(), processGroup.getVersion(),
                        processGroup.isPackage(), processGroup.getStatus());

                filterProcesses.add(filterProcess);
            }
        }

        // Set status from the process groups belonging to each process
        for (Process process : filterProcesses) {
            // For each process, every group whose package name equals the process id overwrites
            // the process status, so when several match, the last one in list order wins. When
            // processGroups is null the outer list is empty and this inner loop never runs.
            for (ProcessGroup processGroup : processGroups) {
                if (process.getId().equals(processGroup.getPackageName())) {
                    process.setStatus(processGroup.getStatus());
                }
            }
        }

        return filterProcesses;
    }

    /**
     * Method to convert List<Vacation> to List<UserVacation>
     * 
     * @param vacations
     */
    public static List<UserVacation> convertVacationsToUserVacations(List<Vacation> vacations) {

        // The result is never null; it is empty when vacations is null.
        List<UserVacation> userVacations = new ArrayList<UserVacation>();

        if (vacations != null) {
            for (Vacation vacation : vacations) {
                UserVacation userVacation = new UserVacation();
                userVacation.setId(vacation.getId());

                // Each date is converted with getTime() only when present; a missing date leaves
                // that field of the user vacation unset.
                if (vacation.getFromDate() != null) {
                    userVacation.setFromDate(vacation.getFromDate().getTime());
                }

                if (vacation.getToDate() != null) {
                    userVacation.setToDate(vacation.getToDate().getTime());
                }

                // The remaining fields are copied as they are, nulls included.
                userVacation.setDescription(vacation.getDescription());
                userVacation.setSubstitute(vacation.getSubstitute());
                userVacation.setUser(vacation.getUser());
                userVacation.setIs_active(vacation.getIs_active());
                userVacations.add(userVacation);
            }
        }

        return userVacations;
    }
}
