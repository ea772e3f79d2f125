package com.obmelix.oci.pbx.starface.executor;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.events.call.CallEvent;
import com.obmelix.oci.events.group.GroupCallEvent;
import com.obmelix.oci.events.queue.QueueCallEvent;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.parser.Waitable;

import java.util.concurrent.ExecutorService;

/**
 * A single {@link ExecutorService} handles all incoming {@link OciEvent}s for all accounts.
 * <p>
 * Data race conditions are prevented using an internal {@link AccountExecutor} which guarantees the
 * sequential event processing based on an account id. This AccountExecutor only processes a
 * {@link OciEvent} after all previous events related to same account are processed, preventing data
 * race conditions.
 */

public class OciEventExecutor implements OciEventHandler
{

  /**
   * Normal (non-priority) queue, keyed by account id.
   */
  private final AccountExecutor exe;
  private final OciEventHandler eventSender;
  private final OciLogger       log;

  public OciEventExecutor(ExecutorService executor, OciEventHandler eventSender, OciLogger log)
  {
    this.exe = new AccountExecutor(executor);
    this.eventSender = eventSender;
    this.log = log;
  }

  /**
   * Synchronized so the log line and the enqueue happen together; log order then matches queue
   * order across all three handlers.
   */
  @Override
  public synchronized void onCallEvent(final CallEvent event)
  {

    // The account id is the ordering key; events of different accounts are not ordered against
    // each other.
    final long accountId = event.getAccount().getId();

    log.ociInfo(event);

    exe.execute(accountId, new Waitable()
    {

      @Override
      public void run()
      {
        eventSender.onCallEvent(event);
      }
    });
  }

  @Override
  public synchronized void onGroupCallEvent(final GroupCallEvent event)
  {

    final long accountId = event.getAccount().getId();

    log.ociInfo(event);

    exe.execute(accountId, new Waitable()
    {

      @Override
      public void run()
      {
        eventSender.onGroupCallEvent(event);
      }
    });
  }

  @Override
  public synchronized void onQueueCallEvent(final QueueCallEvent event)
  {

    final long accountId = event.getAccount().getId();

    log.ociInfo(event);

    exe.execute(accountId, new Waitable()
    {

      @Override
      public void run()
      {
        eventSender.onQueueCallEvent(event);
      }
    });
  }

  /** Shuts down the whole executor service */
  public void shutdown()
  {
    // After this the service accepts no new tasks, so keys that still have queued work are not
    // drained.
    exe.shutdown();
  }

}
