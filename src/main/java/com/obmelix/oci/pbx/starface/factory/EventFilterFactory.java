/*
 * Maps a raw event object to a filter object by testing its runtime type against the known
 * Starface call and queue event classes. Each matching event is cast and wrapped in its own filter
 * class. The factory's logger and account data API go into every filter it creates.
 */
package com.obmelix.oci.pbx.starface.factory;

import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.filter.CallChangesUuidEventFilter;
import com.obmelix.oci.pbx.starface.filter.CdrForwarderEventFilter;
import com.obmelix.oci.pbx.starface.filter.EmptyEventFilter;
import com.obmelix.oci.pbx.starface.filter.NewCallStateEventFilter;
import com.obmelix.oci.pbx.starface.filter.NewQueueCallEventFilter;
import com.obmelix.oci.pbx.starface.filter.QueueCallChangedIdEventFilter;
import com.obmelix.oci.pbx.starface.filter.QueueCallConnectedEventFilter;
import com.obmelix.oci.pbx.starface.filter.QueueCallDisconnectedEventFilter;
import com.obmelix.oci.pbx.starface.filter.QueueCallRingingEventFilter;
import com.obmelix.oci.pbx.starface.filter.StarfaceEventFilter;

import de.starface.bo.events.NewQueueCallEvent;
import de.starface.bo.events.QueueCallChangedIdEvent;
import de.starface.bo.events.QueueCallConnectedEvent;
import de.starface.bo.events.QueueCallDisconnectedEvent;
import de.starface.bo.events.QueueCallRingingEvent;
import de.starface.ch.processing.model.data.Call;
import de.starface.integration.uci.bo.events.NewCallStateEvent;

public class EventFilterFactory
{
  /**
   * Both fields are passed unchanged into every filter, so all filters from one factory share
   * these instances.
   */
  private final OciLogger      log;
  private final AccountDataApi accountData;

  public EventFilterFactory(OciLogger log, AccountDataApi accountData)
  {
    this.log = log;
    this.accountData = accountData;
  }

  /**
   * The instanceof checks run top to bottom and the first match wins. If one event class
   * subclassed another listed below it, the earlier branch would take it, so reordering branches
   * can change which filter is built.
   */
  public StarfaceEventFilter createStarfaceEventFilter(Object event)
  {

    if (event instanceof NewCallStateEvent)
    {
      return new NewCallStateEventFilter(log, (NewCallStateEvent) event, accountData);
    }
    else if (event instanceof Call.CallChangesUuidEvent)
    {
      return new CallChangesUuidEventFilter(log, (Call.CallChangesUuidEvent) event, accountData);
    }
    else if (event instanceof Call.CdrForwarderEvent)
    {
      return new CdrForwarderEventFilter(log, (Call.CdrForwarderEvent) event, accountData);
    }
    else if (event instanceof QueueCallChangedIdEvent)
    {
      return new QueueCallChangedIdEventFilter(log, (QueueCallChangedIdEvent) event, accountData);
    }
    else if (event instanceof NewQueueCallEvent)
    {
      return new NewQueueCallEventFilter(log, (NewQueueCallEvent) event, accountData);
    }
    else if (event instanceof QueueCallRingingEvent)
    {
      return new QueueCallRingingEventFilter(log, (QueueCallRingingEvent) event, accountData);
    }
    else if (event instanceof QueueCallConnectedEvent)
    {
      return new QueueCallConnectedEventFilter(log, (QueueCallConnectedEvent) event, accountData);
    }
    else if (event instanceof QueueCallDisconnectedEvent)
    {
      return new QueueCallDisconnectedEventFilter(log, (QueueCallDisconnectedEvent) event, accountData);
    }
    else
    {
      // Unknown types reach this branch, and so does null, because instanceof is false for null.
      // The method therefore never returns null and always hands back a filter.
      return new EmptyEventFilter(log, event, accountData);
    }
  }
}
