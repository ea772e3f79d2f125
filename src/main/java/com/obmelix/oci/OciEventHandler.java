package com.obmelix.oci;

import com.obmelix.oci.events.call.CallEvent;
import com.obmelix.oci.events.group.GroupCallEvent;
import com.obmelix.oci.events.queue.QueueCallEvent;

/**
 * Receives the OCI events of users, groups and queues.
 */
public interface OciEventHandler {
  public void onCallEvent(CallEvent event);

  public void onGroupCallEvent(GroupCallEvent event);

  public void onQueueCallEvent(QueueCallEvent event);
}
