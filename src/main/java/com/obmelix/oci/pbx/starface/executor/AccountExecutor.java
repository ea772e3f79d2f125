/*
 * Fixes OrderedExecutor's key to Long, so queued work runs one item at a time per numeric id.
 */
package com.obmelix.oci.pbx.starface.executor;

import java.util.concurrent.ExecutorService;

public class AccountExecutor extends OrderedExecutor<Long>
{

  public AccountExecutor(ExecutorService executor)
  {
    super(executor);
  }
}
