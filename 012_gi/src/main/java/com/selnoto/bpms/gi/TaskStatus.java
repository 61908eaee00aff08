/*
 * Process-wide, thread-safe task state kept in static maps: the IDs of completed tasks, and the
 * claiming user of each claimed task. Nothing here removes a completed entry.
 */
package com.selnoto.bpms.gi;

import java.util.concurrent.ConcurrentHashMap;

class TaskStatus {

    /**
     * The value is always true, so only the presence of a key matters.
     */
    private static ConcurrentHashMap<String, Boolean> completedTask = new ConcurrentHashMap<String, Boolean>();

    private static ConcurrentHashMap<String, String> claimedTask = new ConcurrentHashMap<String, String>();

    
    /**
     * A null task ID throws NullPointerException, because ConcurrentHashMap rejects null keys.
     */
    static void completeTask(String taskId) {
        completedTask.put(taskId, true);
    }
    
    static void claimTask(String taskId, String user) {
        // A second claim replaces the previous owner.
        claimedTask.put(taskId, user);
    }
    
    static boolean isCompleted(String taskId) {
        return completedTask.containsKey(taskId);
    }

    static boolean isClaimed(String taskId, String user) {
        boolean claimed = false;
        String owner = claimedTask.get(taskId);
        if (owner != null) {
            if (owner.equals(user)) {
                claimed = true;
            }
        }
        return claimed;
    }
    
    static boolean isClaimedByOthers(String taskId, String user) {
        boolean claimed = false;
        String owner = claimedTask.get(taskId);
        if (owner != null) {
            // An unclaimed task yields false here and in isClaimed.
            if (!owner.equals(user)) {
                claimed = true;
            }
        }
        return claimed;        
    }
    
    /**
     * Revoking a claim leaves the task's completed state unchanged.
     */
    static void revokeTask(String taskId) {
        claimedTask.remove(taskId);
    }
}
