package com.obmelix.oci.pbx.starface;

import com.obmelix.oci.OciEventHandler;
import com.obmelix.oci.models.devices.Starface;
import com.obmelix.oci.pbx.starface.data.QueueTrackerData;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;
import com.obmelix.oci.pbx.starface.exceptions.NoDataForEventException;
import com.obmelix.oci.pbx.starface.exceptions.NoParserForEventException;
import com.obmelix.oci.pbx.starface.executor.AccountExecutor;
import com.obmelix.oci.pbx.starface.executor.OciEventExecutor;
import com.obmelix.oci.pbx.starface.executor.QueueCallExecutor;
import com.obmelix.oci.pbx.starface.factory.EventFilterFactory;
import com.obmelix.oci.pbx.starface.factory.EventParserFactory;
import com.obmelix.oci.pbx.starface.listener.AsteriskEventListener;
import com.obmelix.oci.pbx.starface.tracker.GroupTracker;
import com.obmelix.oci.pbx.starface.tracker.PrivateFlagTracker;
import com.obmelix.oci.pbx.starface.tracker.QueueTracker;
import com.obmelix.oci.pbx.starface.tracker.UserTracker;

import de.starface.bo.events.NewQueueCallEvent;
import de.starface.bo.events.QueueCallChangedIdEvent;
import de.starface.bo.events.QueueCallConnectedEvent;
import de.starface.bo.events.QueueCallDisconnectedEvent;
import de.starface.bo.events.QueueCallRingingEvent;
import de.starface.ch.processing.ami.impl.AmiEventConnectionService;
import de.starface.ch.processing.model.data.Call;
import de.starface.ch.processing.model.data.CallLeg;
import de.starface.ch.processing.routing.api.CallRoutingApi;
import de.starface.core.asterisk.config.StarfaceSettingsCache;
import de.starface.core.component.StarfaceComponent;
import de.starface.core.component.annotation.ComponentField;
import de.starface.integration.uci.bo.events.NewCallStateEvent;
import de.starface.license.manager.LicenseComponent;
import de.vertico.starface.helpers.network.NetworkConfigurationComponent;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.asteriskjava.manager.ManagerConnection;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Gather StarfaceEvents and construct OciEvents.
 */
public abstract class OciComponent extends StarfaceComponent implements OciEventHandler {
  @ComponentField
  protected PersonAndAccountHandler pah;

  @ComponentField
  protected StarfaceSettingsCache starfaceSettings;

  @ComponentField
  protected LicenseComponent licenseComponent;

  protected AmiEventConnectionService amiConnectionService;
  protected ManagerConnection managerConnection;
  protected AsteriskEventListener asteriskEventListener;

  protected CallRoutingApi callRoutingApi;

  protected UserTracker userTracker;
  protected GroupTracker groupTracker;
  protected QueueTracker queueTracker;

  protected PrivateFlagTracker privateFlagTracker;

  protected AccountDataApi accountData;

  protected ExecutorService threadPool;
  protected AccountExecutor accountExecutor;
  protected QueueCallExecutor queueExecutor;
  protected OciEventExecutor ociEventExecutor;
  protected EventParserFactory parserFactory;
  protected EventFilterFactory filterFactory;

  protected OciLogger log;

  /**
   * Initializes the logger and fetches the call routing API and the AMI connection service from the context.
   *
   * @param context context of CoreEngine
   */
  public void initComponent(final IRuntimeEnvironment context) {
    // Must run before start: startupCondition checks the logger and call routing API set here, and
    // startComponent uses the AMI connection service fetched here.
    this.log = new OciLoggerImpl(context.getLog(), this.getClass().getSimpleName());
    this.callRoutingApi = context.provider().fetch(CallRoutingApi.class);
    this.amiConnectionService = context.provider().fetch(AmiEventConnectionService.class);
  }

  /**
   * Set the OCI Log Level.
   *
   * @param logLevel the level of the logged info/warn/debug from OCI
   */
  public void setOciLogLevel(final OciLoggerImpl.OciLogLevel logLevel) {
    ((OciLoggerImpl) this.log).setOciLogLevel(logLevel);
  }

  /**
   * NewCallStateEvent from Starface UciManager on which can be an User, Group or Queue reacted.
   *
   * @param event UciManager which presents the user and the current call state.
   */
  @EventSubscriber
  public void onNewCallStateEvent(final NewCallStateEvent event) {
    // Handlers use filterFactory, which exists only between startComponent and shutdownComponent.
    // Filtered events are dropped before any logging.
    if (this.filterFactory.createStarfaceEventFilter(event).hasToBeFiltered()) {
      return;
    }

    long accountId = event.getAccountId();
    this.log.ociDebug("UserTracker<" + accountId + "> " + event.getCall().toString());

    this.parseStarfaceEvent(accountId, event);
  }

  /**
   * CallChangesUuidEvent from Starface CallProcessingEventService on which can be reacted once the UUID of the call changes.
   *
   * @param event CallProcessingEventService which represents the event when an UUID for one call changes
   */
  @EventSubscriber(eventServiceName = "CallProcessingEventService")
  public void onCallChangesUuidEvent(final Call.CallChangesUuidEvent event) {
    if (this.filterFactory.createStarfaceEventFilter(event).hasToBeFiltered()) {
      return;
    }

    long accountId = event.getAccountId();
    this.log.ociDebug("UserTracker<" + accountId + "> " + event);

    this.parseStarfaceEvent(accountId, event);
  }

  /**
   * CdrForwarderEvent from Starface CallProcessingEventService on which can be reacted once a Forwarder Entry is found in a Call Detail Record.
   *
   * @param event CallProcessingEventService which represents a Forwarder Entry in a Call Detail Record
   */
  @EventSubscriber(eventServiceName = "CallProcessingEventService")
  public void onCdrForwarderEvent(final Call.CdrForwarderEvent event) {
    if (this.filterFactory.createStarfaceEventFilter(event).hasToBeFiltered()) {
      return;
    }

    // For forwarding records the forwarder's account is the key; it is read as an int and widened
    // to long.
    long accountId = event.getCall().getForwarderInfo().getForwarderAccountId().intValue();

    this.log.ociDebug("UserTracker<" + accountId + "> " + event);

    this.parseStarfaceEvent(accountId, event);
  }

  /**
   * CallLegGrabbedEvent from Starface CallProcessingEventService on which can be reacted once a CallLeg has been grabbed by a account.
   *
   * @param event CallProcessingEventService which represents the grab Call by an account
   */
  @EventSubscriber(eventServiceName = "CallProcessingEventService")
  public void onCallLegGrabbedEvent(final CallLeg.CallLegGrabbedEvent event) {
    if (this.filterFactory.createStarfaceEventFilter(event).hasToBeFiltered()) {
      return;
    }

    // A grabbed leg is attributed to the grabbing account.
    long accountId = event.getGrabberAccount().getId();

    this.log.ociDebug("UserTracker<" + accountId + "> " + event);

    this.parseStarfaceEvent(accountId, event);
  }

  /**
   * QueueCallChangedIdEvent from Starface CallProcessingEventService on which can be reacted once the UUID of the call changes.
   *
   * @param event CallProcessingEventService which represents the event when an UUID for one call changes
   */
  @EventSubscriber(eventServiceName = "CallProcessingEventService")
  public void onQueueCallChangedIdEvent(final QueueCallChangedIdEvent event) {
    if (this.filterFactory.createStarfaceEventFilter(event).hasToBeFiltered()) {
      return;
    }

    String callId = event.getOldCallId();

    // Only logged; a changed queue call id is never handed to a parser.
    this.log.ociDebug("QueueTracker<" + callId + "> " + event.getClass().getSimpleName() + " accountId:"
        + event.getAccountId() + " newId:" + event.getNewCallId());
  }

  /**
   * NewQueueCallEvent from Starface on which can be reacted to catch a new queue caller.
   *
   * @param event CallProcessingEventService which represents a new queue caller
   */
  @EventSubscriber(eventServiceName = "CallProcessingEventService")
  public void onNewQueueCallEvent(final NewQueueCallEvent event) {
    if (this.filterFactory.createStarfaceEventFilter(event).hasToBeFiltered()) {
      return;
    }

    // Keyed by the queue caller's call UUID; later queue events are keyed by their getCallId.
    UUID callId = event.getQueueCaller().getCallUuid();

    this.log.ociDebug("QueueTracker<" + callId + "> " + event.getClass().getSimpleName() + " queueAccountId:"
        + event.getQueueAccountId() + " queueCaller:" + event.getQueueCaller().toString());

    this.parseQueueEvent(callId, event);
  }

  /**
   * QueueCallRingingEvent from Starface on which can be reacted to catch a new agent for queue caller.
   *
   * @param event CallProcessingEventService which represents a new queue queue agent
   */
  @EventSubscriber(eventServiceName = "CallProcessingEventService")
  public void onQueueCallRingingEvent(final QueueCallRingingEvent event) {
    if (this.filterFactory.createStarfaceEventFilter(event).hasToBeFiltered()) {
      return;
    }

    UUID callId = event.getCallId();

    this.log.ociDebug("QueueTracker<" + callId + "> " + event.getClass().getSimpleName() + " agents:"
        + event.getAgents());

    this.parseQueueEvent(callId, event);
  }

  /**
   * QueueCallConnectedEvent from Starface on which can be reacted to catch a queue caller that is connected with a queue agent.
   *
   * @param event CallProcessingEventService which represents a connected queue caller
   */
  @EventSubscriber(eventServiceName = "CallProcessingEventService")
  public void onQueueCallConnectedEvent(final QueueCallConnectedEvent event) {
    if (this.filterFactory.createStarfaceEventFilter(event).hasToBeFiltered()) {
      return;
    }

    UUID callId = event.getCallId();

    this.log.ociDebug("QueueTracker<" + callId + "> " + event.getClass().getSimpleName() + " agentAccountID:"
        + event.getAgentAccountId() + " connectedTimestamp:" + event.getConnectedTimestamp());

    this.parseQueueEvent(callId, event);
  }

  /**
   * QueueCallDisconnectedEvent from Starface on which can be reacted to catch queue caller disconnection.
   *
   * @param event CallProcessingEventService which represents queue caller disconnection
   */
  @EventSubscriber(eventServiceName = "CallProcessingEventService")
  public void onQueueCallDisconnectedEvent(final QueueCallDisconnectedEvent event) {
    if (this.filterFactory.createStarfaceEventFilter(event).hasToBeFiltered()) {
      return;
    }

    UUID callId = event.getCallId();

    this.log.ociDebug("QueueTracker<" + callId + "> " + event.getClass().getSimpleName());

    this.parseQueueEvent(callId, event);
  }

  /**
   * UciEvent from Starface is parsed with the parserFactory and delivered do an Executor.
   *
   * @param accountId of the tracker. With this is definign twich tracker is used then to report to the executor
   * @param event The Starface Event.
   */
  private void parseStarfaceEvent(final long accountId, final Object event) {
    try {
      // Tracker data and parser are built on the calling thread. The executor receives only the
      // finished parser, keyed by account id.
      this.accountExecutor.execute(accountId, this.parserFactory.createStarfaceEventParser(event,
          this.userTracker.getData(accountId)));
    } catch (NoDataForEventException e) {
      // Missing tracker data is logged as a warning. Events without a parser and failed account
      // lookups are dropped silently.
      this.log.ociWarn(e);
    } catch (NoParserForEventException | AccountDataException e) {
      // ignore
    }
  }

  /**
   * QueueEvent from Starface is parsed with the parserFactory and delivered do an Executor.
   *
   * @param callId of the tracker. With this is definign which tracker is used then to report to the executor, if additional data needed it is checked by the event itself
   * @param event The Starface Event.
   */
  private void parseQueueEvent(final UUID callId, final Object event) {
    try {
      QueueTrackerData data;

      // Only a new queue call passes the queue account id along with the call id; later queue
      // events are looked up by call id alone.
      if (event instanceof NewQueueCallEvent) {
        final NewQueueCallEvent newQueueCallEvent = (NewQueueCallEvent) event;
        data = this.queueTracker.getData(callId, newQueueCallEvent.getQueueAccountId());
      } else {
        data = this.queueTracker.getData(callId);
      }

      // The queue executor is keyed by call id, apart from the account executor.
      this.queueExecutor.execute(callId, this.parserFactory.createQueueEventParser(event, data));
    } catch (NoDataForEventException e) {
      this.log.ociWarn(e);
    } catch (NoParserForEventException | AccountDataException e) {
      // ignore
    }
  }

  protected boolean startupCondition() {
    // Start waits until initComponent has set the logger and call routing API.
    return this.log != null && this.callRoutingApi != null;
  }

  protected void startComponent() throws Throwable {
    // Phone settings are copied from the settings cache once here; later changes are not seen
    // until the component starts again.
    StarfaceConfigSettings starfaceConfigSettings = new StarfaceConfigSettings(
        String.valueOf(this.starfaceSettings.getAMT()), this.starfaceSettings.getCountryAreaCode(),
        this.starfaceSettings.getLocalAreaCode());

    // Built before the trackers and both factories, which all take it.
    this.accountData = new AccountDataApi(this.pah, this.callRoutingApi, starfaceConfigSettings);

    // One cached pool is shared by all three executors; threads are created on demand.
    this.threadPool = Executors.newCachedThreadPool();
    this.accountExecutor = new AccountExecutor(this.threadPool);
    this.queueExecutor = new QueueCallExecutor(this.threadPool);
    this.ociEventExecutor = new OciEventExecutor(this.threadPool, this, this.log);

    this.userTracker = new UserTracker(this.accountData);
    this.groupTracker = new GroupTracker(this.accountData);
    this.queueTracker = new QueueTracker(this.accountData);

    this.filterFactory = new EventFilterFactory(this.log, this.accountData);

    this.privateFlagTracker = new PrivateFlagTracker();

    // The device id is the license hardware id and the name is the local host name.
    Starface starface = new Starface(this.licenseComponent.getHardwareId(),
        NetworkConfigurationComponent.readLocalHostName());
    // Needs every tracker and executor created above, so it must come after them.
    this.parserFactory = new EventParserFactory(this.log, this.accountData, this.userTracker, this.groupTracker,
        this.queueTracker, this.ociEventExecutor, this.accountExecutor, this.queueExecutor, this.privateFlagTracker,
        this.callRoutingApi, starface);

    // The AMI listener is registered last, after the private flag tracker it receives exists.
    this.asteriskEventListener = new AsteriskEventListener(this.privateFlagTracker, this.log);
    this.managerConnection = this.amiConnectionService.getManagerConenction();
    this.managerConnection.addEventListener(this.asteriskEventListener);

    this.log.info(this.getClass().getSimpleName() + " started up");
  }

  protected void shutdownComponent() throws Throwable {
    // Each tracker is cleared before its reference is dropped.
    this.userTracker.clear();
    this.userTracker = null;
    this.groupTracker.clear();
    this.groupTracker = null;
    this.queueTracker.clear();
    this.queueTracker = null;

    this.accountData = null;

    // shutdown() stops new submissions to the shared pool; tasks already submitted still run.
    this.threadPool.shutdown();
    this.threadPool = null;
    this.accountExecutor.shutdown();
    this.accountExecutor = null;
    this.queueExecutor.shutdown();
    this.queueExecutor = null;
    this.ociEventExecutor.shutdown();
    this.ociEventExecutor = null;

    this.filterFactory = null;
    this.parserFactory = null;

    // Removes the same listener instance that was added at start.
    this.managerConnection.removeEventListener(this.asteriskEventListener);
    this.managerConnection = null;
    this.asteriskEventListener = null;

    this.privateFlagTracker = null;

    // The logger is never nulled, so this message can still be written.
    this.log.info(this.getClass().getSimpleName() + " shutted down");
  }
}
