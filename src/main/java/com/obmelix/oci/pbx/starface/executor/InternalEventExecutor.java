/*
 * Turns internal user and group events into parser tasks and queues them on the ordered executor.
 * Each handler logs the event at debug level and looks up the tracked data for the event's target
 * id in the matching tracker. It then has the factory build a parser from the event and that data,
 * and queues the parser as priority work under the same target id. Failures are logged by kind and
 * the event is skipped.
 */
package com.obmelix.oci.pbx.starface.executor;

import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.events.InternalGroupEvent;
import com.obmelix.oci.pbx.starface.events.InternalUserEvent;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;
import com.obmelix.oci.pbx.starface.exceptions.NoDataForEventException;
import com.obmelix.oci.pbx.starface.exceptions.NoParserForEventException;
import com.obmelix.oci.pbx.starface.factory.EventParserFactory;
import com.obmelix.oci.pbx.starface.tracker.GroupTracker;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

public class InternalEventExecutor
{
  /**
   * Priority work goes to a separate queue that OrderedExecutor drains before the default queue
   * for the same key.
   */
  private final AccountExecutor         eventSender;
  private final UserTracker             userTracker;
  private final GroupTracker            groupTracker;
  private final EventParserFactory      parserFactory;
  private final OciLogger               log;

  public InternalEventExecutor(AccountExecutor eventSender, UserTracker userTracker, GroupTracker groupTracker, EventParserFactory parserFactory, OciLogger log)
  {
    this.eventSender = eventSender;
    this.userTracker = userTracker;
    this.groupTracker = groupTracker;
    this.parserFactory = parserFactory;
    this.log = log;
  }

  public void onInternalEvent(InternalUserEvent event)
  {

    log.ociDebug(event);

    try
    {
      // The target id is both the tracker lookup key and the ordering key, so work for one target
      // runs in order. If getData or createInternalEventParser throws, nothing is queued.
      eventSender.executePriority(event.getTargetId(), parserFactory.createInternalEventParser(event, userTracker.getData(event.getTargetId())));
    }
    catch (NoParserForEventException e)
    {
      log.ociError(e);
    }
    catch (NoDataForEventException e)
    {
      // A missing parser is logged as an error, while missing data only warns.
      log.ociWarn(e);
    }
    catch (AccountDataException e)
    {
      // Account / User is not corresponding to any known/registered account
    }
  }

  public void onInternalEvent(InternalGroupEvent event)
  {

    log.ociDebug(event);

    try
    {
      // Mirrors the user handler, but takes the data from the group tracker.
      eventSender.executePriority(event.getTargetId(), parserFactory.createInternalEventParser(event, groupTracker.getData(event.getTargetId())));
    }
    catch (NoParserForEventException e)
    {
      log.ociError(e);
    }
    catch (NoDataForEventException e)
    {
      log.ociWarn(e);
    }
    catch (AccountDataException e)
    {
      // Group is not corresponding to any known/registered account
    }
  }
}
