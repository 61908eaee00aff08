package com.selnoto.bpms.gi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Registry of per-task locks that never waits. A second lock on a held task fails at once. Any
 * thread may unlock, because the recorded acquirer is only used in toString.
 */
public class TaskInstanceLockManager {

	
	private static final Log __log = LogFactory.getLog(TaskInstanceLockManager.class);
	
	private final Lock _mutex = new ReentrantLock();
	/**
	 * Plain HashMap. lock and unlock touch it only while holding _mutex.
	 */
	private final Map<String,InstanceInfo> _locks = new HashMap<String, InstanceInfo>();

	/**
	 * Flag task instance as locked and therefore `owned' by one thread.Attempting to lock
	 * an already locked instance will throw a {@link LockNotGrantedException}.
	 * The lock is initially acquired by the calling thread.
	 */
	public void lock(String taskID) throws InterruptedException, LockNotGrantedException {
		// A null taskID is ignored by both lock and unlock, so it is never tracked.
		if (taskID == null) return;
		String thrd = Thread.currentThread().toString();
		if (__log.isDebugEnabled())
			__log.debug(thrd + ": lock(taskID=" + taskID + ")");

		_mutex.lock();
		try {
			InstanceInfo li = _locks.get(taskID);
			// Not reentrant: the thread already holding the task is refused as well.
			if (li != null) {
				throw new LockNotGrantedException();
			}
			li = new InstanceInfo(taskID, Thread.currentThread());
			_locks.put(taskID, li);
			
			if (__log.isDebugEnabled())
				__log.debug(thrd + ": lock(taskID=" + taskID + ")-->GRANTED");
		} finally {
			_mutex.unlock();
		}
	}

	/**
	 * Unlocks a selected task instance.  Attempting to unlock an unlocked instance
	 * will result in an {@link IllegalStateException} being thrown.
	 */
	public void unlock(String taskID) {
		if (taskID == null) return;
		String thrd = Thread.currentThread().toString();
		if (__log.isDebugEnabled())
			__log.debug(thrd + ": unlock(taskID=" + taskID + ")");
		
		_mutex.lock();
		try {
			InstanceInfo li = _locks.get(taskID);
			if (li == null)
				throw new IllegalStateException("Task Instance not locked, cannot unlock!");
			_locks.remove(taskID);
		} finally {
			_mutex.unlock();
		}
	}
	
	public String toString() {
		_mutex.lock();
		try {
			return "{TaskInstanceLockManager: " + _locks + "}";
		} finally {
			_mutex.unlock();
		}
	}
	
	// ---------------------------------------------------------------------------
	// Inner classes
	// ---------------------------------------------------------------------------
	
	private class InstanceInfo {
		final String taskID;
		final Thread acquierer;
		InstanceInfo(String taskID, Thread t) {
			this.taskID = taskID;
			this.acquierer = t;
		}

		public String toString() {
			return "{Lock for Instance #" + taskID + ", acquired by " + this.acquierer + "}";
		}
	}


	public static final class LockNotGrantedException extends Exception {

		private static final long serialVersionUID = 1L;

		public LockNotGrantedException() {
		}
		
	}
}
