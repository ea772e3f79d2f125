/*
 * Fixes OrderedExecutor's key to UUID, so queued work runs one item at a time per UUID.
 */
package com.obmelix.oci.pbx.starface.executor;

import java.util.UUID;
import java.util.concurrent.ExecutorService;

public class QueueCallExecutor extends OrderedExecutor<UUID>
{

  public QueueCallExecutor(ExecutorService executor)
  {
    super(executor);
  }
}
