/*
 * Tracking state for a Queue account, whose register holds ModifiableQueueCall entries; getQueue
 * returns the tracked Queue.
 */
package com.obmelix.oci.pbx.starface.data;

import com.obmelix.oci.models.participants.Queue;
import com.obmelix.oci.pbx.starface.models.ModifiableQueueCall;

public class QueueTrackerData extends AccountTrackerData<Queue, ModifiableQueueCall> {
	public QueueTrackerData(Queue queue) {
		super(queue);
	}

	public Queue getQueue() {
		return account;
	}
}
