/*
 * Builds the parser for one event, chosen by the event's runtime type and, for NewCallStateEvent,
 * by the call's state. Each parser gets the event's tracker data plus the services its constructor
 * takes. The entry points cover PBX call events with user data, queue events with queue data, and
 * internal user or group events with their own data. Each rejects null data with
 * NoDataForEventException and throws NoParserForEventException for an event it has no branch for.
 * The PBX and queue parsers all share the one InternalEventExecutor made here.
 */
package com.obmelix.oci.pbx.starface.factory;

import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.data.GroupTrackerData;
import com.obmelix.oci.pbx.starface.data.QueueTrackerData;
import com.obmelix.oci.pbx.starface.data.UserTrackerData;
import com.obmelix.oci.pbx.starface.events.IgnoreCallIdChangesEvent;
import com.obmelix.oci.pbx.starface.events.IgnoreConnectsEvent;
import com.obmelix.oci.pbx.starface.events.IgnoreHangupsEvent;
import com.obmelix.oci.pbx.starface.events.InternalGroupConnectedEvent;
import com.obmelix.oci.pbx.starface.events.InternalGroupEvent;
import com.obmelix.oci.pbx.starface.events.InternalGroupForwardEvent;
import com.obmelix.oci.pbx.starface.events.InternalGroupHangupEvent;
import com.obmelix.oci.pbx.starface.events.InternalGroupRingingEvent;
import com.obmelix.oci.pbx.starface.events.InternalUserEvent;
import com.obmelix.oci.pbx.starface.events.QueueCallWasAnsweredEvent;
import com.obmelix.oci.pbx.starface.events.QueueCallWasFinishedEvent;
import com.obmelix.oci.pbx.starface.events.TransferDetectedEvent;
import com.obmelix.oci.pbx.starface.events.WaitForNewCallIdEvent;
import com.obmelix.oci.pbx.starface.events.WasTransferedEvent;
import com.obmelix.oci.pbx.starface.exceptions.NoDataForEventException;
import com.obmelix.oci.pbx.starface.exceptions.NoParserForEventException;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.executor.InternalEventExecutor;
import com.obmelix.oci.pbx.starface.executor.OciEventExecutor;
import com.obmelix.oci.pbx.starface.executor.QueueCallExecutor;
import com.obmelix.oci.pbx.starface.parser.CallChangesUuidEventParser;
import com.obmelix.oci.pbx.starface.parser.CallLegGrabbedParser;
import com.obmelix.oci.pbx.starface.parser.CdrForwarderParkedParser;
import com.obmelix.oci.pbx.starface.parser.NewCallStateConnectedParser;
import com.obmelix.oci.pbx.starface.parser.NewCallStateHangupParser;
import com.obmelix.oci.pbx.starface.parser.NewCallStateOutgoingParser;
import com.obmelix.oci.pbx.starface.parser.NewCallStateRingbackParser;
import com.obmelix.oci.pbx.starface.parser.NewCallStateRingingParser;
import com.obmelix.oci.pbx.starface.parser.UserEventParser;
import com.obmelix.oci.pbx.starface.parser.internal.GroupConnectedParser;
import com.obmelix.oci.pbx.starface.parser.internal.GroupForwardParser;
import com.obmelix.oci.pbx.starface.parser.internal.GroupHangupParser;
import com.obmelix.oci.pbx.starface.parser.internal.GroupRingingParser;
import com.obmelix.oci.pbx.starface.parser.internal.IgnoreCallIdChangesParser;
import com.obmelix.oci.pbx.starface.parser.internal.IgnoreConnectsParser;
import com.obmelix.oci.pbx.starface.parser.internal.IgnoreHangupsParser;
import com.obmelix.oci.pbx.starface.parser.internal.InternalGroupEventParser;
import com.obmelix.oci.pbx.starface.parser.internal.InternalUserEventParser;
import com.obmelix.oci.pbx.starface.parser.internal.QueueCallWasAnsweredParser;
import com.obmelix.oci.pbx.starface.parser.internal.QueueCallWasFinishedParser;
import com.obmelix.oci.pbx.starface.parser.internal.TransferDetectedParser;
import com.obmelix.oci.pbx.starface.parser.internal.WaitForNewCallIdParser;
import com.obmelix.oci.pbx.starface.parser.internal.WasTransferedParser;
import com.obmelix.oci.pbx.starface.parser.queue.NewQueueCallEventParser;
import com.obmelix.oci.pbx.starface.parser.queue.QueueCallConnectedEventParser;
import com.obmelix.oci.pbx.starface.parser.queue.QueueCallDisconnectedEventParser;
import com.obmelix.oci.pbx.starface.parser.queue.QueueCallRingingEventParser;
import com.obmelix.oci.pbx.starface.parser.queue.QueueEventParser;
import com.obmelix.oci.pbx.starface.tracker.GroupTracker;
import com.obmelix.oci.pbx.starface.tracker.PrivateFlagTracker;
import com.obmelix.oci.pbx.starface.tracker.QueueTracker;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.bo.events.NewQueueCallEvent;
import de.starface.bo.events.QueueCallConnectedEvent;
import de.starface.bo.events.QueueCallDisconnectedEvent;
import de.starface.bo.events.QueueCallRingingEvent;
import de.starface.ch.processing.model.data.Call;
import de.starface.ch.processing.model.data.CallLeg;
import de.starface.ch.processing.routing.api.CallRoutingApi;
import de.starface.integration.uci.bo.events.NewCallStateEvent;

/**
 * Picks the parser for a PBX event or an internal event and hands it what it works with.
 */
public class EventParserFactory
{
  /**
   * The constructor sets every field once, and all parsers this factory creates share them.
   */
  private final OciLogger             log;
  private final AccountDataApi        accountData;
  private final UserTracker           userTracker;
  private final GroupTracker          groupTracker;
  private final QueueTracker          queueTracker;
  private final OciEventExecutor      ociEventExecutor;
  private final AccountExecutor       accountExecutor;
  private final QueueCallExecutor     queueExecutor;
  private final PrivateFlagTracker    privateFlagTracker;
  private final CallRoutingApi        callRoutingApi;
  private final Starface              starface;
  private final InternalEventExecutor internalEventExecutor;

  public EventParserFactory(OciLogger log, AccountDataApi accountData, UserTracker userTracker,
      GroupTracker groupTracker, QueueTracker queueTracker, OciEventExecutor ociEventExecutor,
      AccountExecutor accountExecutor, QueueCallExecutor queueExecutor, PrivateFlagTracker privateFlagTracker,
      CallRoutingApi callRoutingApi, Starface starface)
  {
    this.log = log;
    this.accountData = accountData;
    this.userTracker = userTracker;
    this.groupTracker = groupTracker;
    this.queueTracker = queueTracker;
    this.ociEventExecutor = ociEventExecutor;
    this.accountExecutor = accountExecutor;
    this.queueExecutor = queueExecutor;
    this.privateFlagTracker = privateFlagTracker;
    this.callRoutingApi = callRoutingApi;
    this.starface = starface;
    // The executor is built last, after every field is set, because it receives this factory
    // itself. Internal parsers get accountExecutor instead of it.
    this.internalEventExecutor = new InternalEventExecutor(accountExecutor, userTracker, groupTracker, this, log);
  }

  public UserEventParser<?> createStarfaceEventParser(Object event, UserTrackerData data)
      throws NoDataForEventException, NoParserForEventException
  {
    // Null data fails here before the event's type is checked, so an unsupported event with null
    // data gets NoDataForEventException, not NoParserForEventException.
    checkData(event, data);

    if (event instanceof NewCallStateEvent)
    {
      NewCallStateEvent e = (NewCallStateEvent) event;
      // The call's state must be non-null, as a switch on a null enum throws NullPointerException.
      // A state without a case breaks out and ends at noParser.
      switch (e.getCall().getState())
      {
        case PROCEEDING:
          // The last two arguments are callRoutingApi then privateFlagTracker, the reverse of the
          // ringback and hangup parsers, so their order needs care when a constructor changes.
          return new NewCallStateOutgoingParser(data, e, accountData, log, userTracker, ociEventExecutor,
              internalEventExecutor, starface, callRoutingApi, privateFlagTracker);
        case RINGBACK:
          return new NewCallStateRingbackParser(data, e, accountData, log, userTracker, ociEventExecutor,
              internalEventExecutor, starface, privateFlagTracker, callRoutingApi);
        case RINGING:
          // The ringing and connected parsers take queueTracker instead of privateFlagTracker.
          // Only the connected parser also takes queueExecutor.
          return new NewCallStateRingingParser(data, e, accountData, log, userTracker, ociEventExecutor,
              internalEventExecutor, starface, callRoutingApi, queueTracker);
        case CONNECTED:
          return new NewCallStateConnectedParser(data, e, accountData, log, userTracker, ociEventExecutor,
              internalEventExecutor, starface, callRoutingApi, queueTracker, queueExecutor);
        case HANGUP:
          return new NewCallStateHangupParser(data, e, accountData, log, userTracker, ociEventExecutor,
              internalEventExecutor, starface, privateFlagTracker, callRoutingApi);
        default:
          break;
      }
    }
    else if (event instanceof Call.CallChangesUuidEvent)
    {
      // The three events that are not state events share one argument list, with userTracker as
      // their only tracker.
      return new CallChangesUuidEventParser(data, (Call.CallChangesUuidEvent) event, accountData, log, userTracker,
          ociEventExecutor, internalEventExecutor, starface, callRoutingApi);
    }
    else if (event instanceof Call.CdrForwarderEvent)
    {
      return new CdrForwarderParkedParser(data, (Call.CdrForwarderEvent) event, accountData, log, userTracker,
          ociEventExecutor, internalEventExecutor, starface, callRoutingApi);
    }
    else if (event instanceof CallLeg.CallLegGrabbedEvent)
    {
      return new CallLegGrabbedParser(data, (CallLeg.CallLegGrabbedEvent) event, accountData, log, userTracker,
          ociEventExecutor, internalEventExecutor, starface, callRoutingApi);
    }
    // noParser only builds the exception. Throwing it here lets the compiler see that the method
    // cannot fall off its end.
    throw noParser(event);
  }

  public QueueEventParser<?> createQueueEventParser(Object event, QueueTrackerData data)
      throws NoDataForEventException, NoParserForEventException
  {
    checkData(event, data);

    if (event instanceof NewQueueCallEvent)
    {
      return new NewQueueCallEventParser(data, (NewQueueCallEvent) event, accountData, internalEventExecutor,
          starface, callRoutingApi, log, ociEventExecutor, queueTracker);
    }
    else if (event instanceof QueueCallRingingEvent)
    {
      // Among the queue parsers, only the ringing parser also gets accountExecutor.
      return new QueueCallRingingEventParser(data, (QueueCallRingingEvent) event, accountData, internalEventExecutor,
          starface, callRoutingApi, log, ociEventExecutor, queueTracker, accountExecutor);
    }
    else if (event instanceof QueueCallConnectedEvent)
    {
      return new QueueCallConnectedEventParser(data, (QueueCallConnectedEvent) event, accountData,
          internalEventExecutor, starface, callRoutingApi, log, ociEventExecutor, queueTracker);
    }
    else if (event instanceof QueueCallDisconnectedEvent)
    {
      return new QueueCallDisconnectedEventParser(data, (QueueCallDisconnectedEvent) event, accountData,
          internalEventExecutor, starface, callRoutingApi, log, ociEventExecutor, queueTracker);
    }
    throw noParser(event);
  }

  /**
   * This overload handles user events. Java chooses it or the group overload by the static type of
   * the event argument, so an event held only as Object matches neither.
   */
  public InternalUserEventParser<?> createInternalEventParser(InternalUserEvent event, UserTrackerData data)
      throws NoDataForEventException, NoParserForEventException
  {
    checkData(event, data);

    // The Ignore* events extend IgnoreNextEvent, which has no parser of its own.
    if (event instanceof IgnoreCallIdChangesEvent)
    {
      // Internal parsers take accountExecutor second and get no InternalEventExecutor.
      return new IgnoreCallIdChangesParser(data, accountExecutor, (IgnoreCallIdChangesEvent) event, accountData, log,
          starface, callRoutingApi);
    }
    else if (event instanceof IgnoreConnectsEvent)
    {
      return new IgnoreConnectsParser(data, accountExecutor, (IgnoreConnectsEvent) event, accountData, log,
          starface, callRoutingApi);
    }
    else if (event instanceof IgnoreHangupsEvent)
    {
      return new IgnoreHangupsParser(data, accountExecutor, (IgnoreHangupsEvent) event, accountData, log,
          starface, callRoutingApi);
    }
    else if (event instanceof QueueCallWasAnsweredEvent)
    {
      return new QueueCallWasAnsweredParser(data, accountExecutor, (QueueCallWasAnsweredEvent) event, accountData,
          log, starface, callRoutingApi);
    }
    else if (event instanceof QueueCallWasFinishedEvent)
    {
      // This parser and the TransferDetectedParser are the internal user parsers that also get
      // ociEventExecutor. This one alone also gets userTracker.
      return new QueueCallWasFinishedParser(data, accountExecutor, (QueueCallWasFinishedEvent) event, accountData,
          log, starface, callRoutingApi, ociEventExecutor, userTracker);
    }
    else if (event instanceof TransferDetectedEvent)
    {
      return new TransferDetectedParser(data, accountExecutor, (TransferDetectedEvent) event, accountData, log,
          starface, callRoutingApi, ociEventExecutor);
    }
    else if (event instanceof WaitForNewCallIdEvent)
    {
      return new WaitForNewCallIdParser(data, accountExecutor, (WaitForNewCallIdEvent) event, accountData, log,
          starface, callRoutingApi);
    }
    else if (event instanceof WasTransferedEvent)
    {
      return new WasTransferedParser(data, accountExecutor, (WasTransferedEvent) event, accountData, log, starface,
          callRoutingApi);
    }
    throw noParser(event);
  }

  public InternalGroupEventParser<?> createInternalEventParser(InternalGroupEvent event, GroupTrackerData data)
      throws NoDataForEventException, NoParserForEventException
  {
    checkData(event, data);

    if (event instanceof InternalGroupConnectedEvent)
    {
      // Every group branch passes the same arguments, ending in ociEventExecutor and groupTracker,
      // so the group parsers differ only in their event type.
      return new GroupConnectedParser(data, accountExecutor, (InternalGroupConnectedEvent) event, accountData, log,
          starface, callRoutingApi, ociEventExecutor, groupTracker);
    }
    else if (event instanceof InternalGroupForwardEvent)
    {
      return new GroupForwardParser(data, accountExecutor, (InternalGroupForwardEvent) event, accountData, log,
          starface, callRoutingApi, ociEventExecutor, groupTracker);
    }
    else if (event instanceof InternalGroupHangupEvent)
    {
      return new GroupHangupParser(data, accountExecutor, (InternalGroupHangupEvent) event, accountData, log,
          starface, callRoutingApi, ociEventExecutor, groupTracker);
    }
    else if (event instanceof InternalGroupRingingEvent)
    {
      return new GroupRingingParser(data, accountExecutor, (InternalGroupRingingEvent) event, accountData, log,
          starface, callRoutingApi, ociEventExecutor, groupTracker);
    }
    throw noParser(event);
  }

  /**
   * data is typed Object so that all four entry points can share this check despite their
   * different tracker data types.
   */
  private void checkData(Object event, Object data) throws NoDataForEventException
  {
    if (data == null)
    {
      throw new NoDataForEventException("No tracker data for event " + event);
    }
  }

  /**
   * Returns the exception rather than throwing it, so each call site writes throw noParser(event).
   */
  private NoParserForEventException noParser(Object event)
  {
    return new NoParserForEventException("No parser for event " + event);
  }
}
