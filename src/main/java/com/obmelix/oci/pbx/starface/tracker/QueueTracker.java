/*
 * Holds queue-call state shared by the queue parsers. It keeps per-call QueueTrackerData created
 * on demand, one ringing call per queue id, and a first-in-first-out list of user ids waiting to
 * be paired with a connecting call on each queue. The ringing parser sets the ringing call. The
 * connected parser polls a waiting user and clears the ringing call. The disconnected parser
 * removes the call's data.
 */
package com.obmelix.oci.pbx.starface.tracker;

import com.obmelix.oci.models.calls.QueueCall;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.data.QueueTrackerData;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;
import com.obmelix.oci.pbx.starface.exceptions.QueueTrackerException;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QueueTracker extends StarfaceEventTracker<UUID, QueueTrackerData> {
	/**
	 * Maps a queue id to its latest ringing call; an absent key means nothing is ringing.
	 */
	private final Map<Long, QueueCall> ringingQueueCall = new ConcurrentHashMap<>();
	private final Map<Long, Queue<Long>> usersWaitingForConnect = new ConcurrentHashMap<>();
	
	public QueueTracker(AccountDataApi accountData) {
		super(accountData);
	}
	
	/**
	 * Entries are keyed by call id, while accountId only selects the queue loaded when the call
	 * has no entry yet.
	 */
	public synchronized QueueTrackerData getData(UUID callId, long accountId) throws AccountDataException {
		if (!trackerData.containsKey(callId)) {
			com.obmelix.oci.models.participants.Queue queue = accountData.getQueueById(accountId);
			QueueTrackerData data = new QueueTrackerData(queue);
			trackerData.put(callId, data);
		}

		return trackerData.get(callId);
	}

	public QueueCall getRingingQueueCall(long accountId) throws AccountDataException {
		QueueCall call = ringingQueueCall.get(accountId);
		
		if (call == null) {
			throw new AccountDataException("No ringing call for queue " + accountId + " found.");
		}
		
		return call;
	}
	
	public void setRingingQueueCall(long accountId, QueueCall call) {
		ringingQueueCall.put(accountId, call);
	}
	
	public void removeRingingQueueCallId(long accountId) {
		ringingQueueCall.remove(accountId);
	}
	
	/**
	 * Example: after setWaitingForConnect(7, 11) and setWaitingForConnect(7, 12), the first call
	 * returns 11, the second returns 12 and removes queue 7's list, and a third throws. Because
	 * empty lists are removed, poll never yields null here.
	 */
	public synchronized long getWaitingForConnect(long queueId) throws QueueTrackerException {		
		if (!usersWaitingForConnect.containsKey(queueId)) {
			throw new QueueTrackerException("No waiting user found for queue connect.");
		}		

		Queue<Long> connectQueue = usersWaitingForConnect.get(queueId);
		long userId = connectQueue.poll();
		
		if (connectQueue.isEmpty()) {
			usersWaitingForConnect.remove(queueId);
		}
		
		return userId;
	}
	
	/**
	 * Synchronized together with getWaitingForConnect, so the containsKey-then-create step and the
	 * poll-then-remove step cannot interleave.
	 */
	public synchronized void setWaitingForConnect(long queueId, long userId) {
		if (!usersWaitingForConnect.containsKey(queueId)) {
			usersWaitingForConnect.put(queueId, new LinkedList<>());
		}

		Queue<Long> connectQueue = usersWaitingForConnect.get(queueId);
		connectQueue.offer(userId);
	}
}
