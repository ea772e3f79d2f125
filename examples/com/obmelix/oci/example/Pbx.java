/*
 * Plays the PBX's part around an OciComponent using fixed in-memory routing, persons, AMI,
 * settings and license objects. Accounts and calls go into routing before the events that name
 * them. start fills the component's @ComponentField fields, registers routing and ami with a
 * ModuleRuntime, runs initComponent, checks startupCondition, calls startComponent and subscribes
 * the component only then. publish sends NewCallStateEvents to the default EventBus and other
 * events to the call-processing service, and publishAmi hands manager events to the AMI
 * connection. stop removes the subscription before shutdown.
 */
package com.obmelix.oci.example;

import com.obmelix.oci.pbx.starface.OciComponent;

import de.starface.ch.processing.ami.impl.AmiEventConnectionService;
import de.starface.ch.processing.bo.api.pojo.data.PojoCall;
import de.starface.ch.processing.bo.api.pojo.data.PojoCallLeg;
import de.starface.ch.processing.bo.api.pojo.data.PojoParticipant;
import de.starface.ch.processing.bo.api.pojo.data.PojoParticipantType;
import de.starface.ch.processing.bo.api.pojo.data.PojoParticipationInfo;
import de.starface.ch.processing.bo.api.pojo.data.PojoPhoneNumber;
import de.starface.ch.processing.routing.api.CallRoutingApi;
import de.starface.ch.routing.service.basic.QueueEntryService;
import de.starface.core.asterisk.config.StarfaceSettingsCache;
import de.starface.core.component.StarfaceComponent;
import de.starface.core.component.annotation.ComponentField;
import de.starface.integration.uci.bo.events.NewCallStateEvent;
import de.starface.integration.uci.java.v30.values.Call;
import de.starface.integration.uci.java.v30.values.CallState;
import de.starface.license.manager.LicenseComponent;
import de.vertico.starface.module.core.runtime.ModuleRuntime;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.asteriskjava.manager.event.ManagerEvent;
import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventServiceLocator;
import org.bushe.swing.event.ThreadSafeEventService;
import org.bushe.swing.event.annotation.AnnotationProcessor;

/**
 * Does the PBX's part for an OciComponent: the PBX's accounts and calls (held by the CallRoutingApi
 * stand-in), the injection of the component's @ComponentField fields, its start and stop, the
 * registration of its @EventSubscriber methods and the publishing of the PBX's events.
 */
public class Pbx {
    /**
     * This is the name under which EventServiceLocator finds the service that publish uses for
     * every event that is not a NewCallStateEvent.
     */
    public static final String CALL_PROCESSING_EVENT_SERVICE = "CallProcessingEventService";

    static {
        // The PBX's default event service delivers on the publishing thread, not on Swing's.
        System.setProperty(EventServiceLocator.EVENT_BUS_CLASS, ThreadSafeEventService.class.getName());
    }

    /**
     * routing and ami reach the component through the ModuleRuntime in start, while persons,
     * settings and license are injected into its annotated fields.
     */
    public final CallRoutingApi routing = new CallRoutingApi();
    public final PersonAndAccountHandler persons = new PersonAndAccountHandler();
    public final AmiEventConnectionService ami = new AmiEventConnectionService();
    public final StarfaceSettingsCache settings = new StarfaceSettingsCache('0', "0049", "30");
    public final LicenseComponent license = new LicenseComponent("example-hardware-id");

    public PojoParticipant addUser(int id, String login, String extension) {
        return addAccount(id, PojoParticipantType.USER, login, new PojoPhoneNumber(extension, "UserService"));
    }

    public PojoParticipant addGroup(int id, String login, String extension) {
        return addAccount(id, PojoParticipantType.GROUP, login, new PojoPhoneNumber(extension, "GroupService"));
    }

    /**
     * A queue is a GROUP account like a group. Only the service name on its number,
     * QueueEntryService's class name instead of "GroupService", sets it apart.
     */
    public PojoParticipant addQueue(int id, String login, String extension) {
        return addAccount(id, PojoParticipantType.GROUP, login,
                new PojoPhoneNumber(extension, QueueEntryService.class.getName()));
    }

    private PojoParticipant addAccount(int id, PojoParticipantType type, String login, PojoPhoneNumber number) {
        PojoParticipant account = new PojoParticipant(id, type, number);
        routing.addAccount(account);
        // persons keeps the login under the same id that routing knows the account by.
        persons.setLoginId(id, login);
        return account;
    }

    /**
     * Registers a call from callerNumber (held by callerAccount, null for the outside) to the legs of
     * the called accounts (null for the outside).
     */
    public PojoCall addCall(UUID callId, String callerNumber, PojoParticipant callerAccount, String dialedNumber,
            PojoParticipant... calledAccounts) {
        PojoCallLeg[] called = new PojoCallLeg[calledAccounts.length];
        for (int i = 0; i < called.length; i++) {
            called[i] = new PojoCallLeg(UUID.randomUUID(), calledAccounts[i]);
        }
        // The called id is the first called account's id, or 0 when there is no account or the
        // first is null. For example, (alice, bob) gives 1 and a single null gives 0.
        int calledId = calledAccounts.length > 0 && calledAccounts[0] != null ? calledAccounts[0].getAccountId() : 0;
        // dialedNumber must not be null, since its length is read. It goes on as the fifth
        // argument only when it has more than five characters, so "0030987654" does and "20" does
        // not. The caller leg may hold a null account.
        PojoCall call = new PojoCall(callId, new PojoParticipationInfo(callerNumber, 0),
                new PojoParticipationInfo(dialedNumber, calledId), dialedNumber,
                dialedNumber.length() > 5 ? dialedNumber : null, new PojoCallLeg(UUID.randomUUID(), callerAccount),
                called);
        routing.addCall(call);
        return call;
    }

    /** Injects, initializes and starts the component and registers its event subscribers. */
    public void start(OciComponent component, Log log) throws Throwable {
        // The loop walks up the superclasses to Object so that fields declared in OciComponent and
        // above are filled too, not only those of the concrete class.
        for (Class<?> type = component.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getAnnotation(ComponentField.class) != null) {
                    field.setAccessible(true);
                    // component chooses the object by the field's declared type and throws
                    // IllegalArgumentException when none fits, which aborts start.
                    field.set(component, component(field.getType()));
                }
            }
        }
        ModuleRuntime context = new ModuleRuntime(null, log);
        context.register(routing);
        context.register(ami);
        component.initComponent(context);
        // startupCondition must return a non-null true. false makes start throw, and null fails on
        // unboxing.
        if (!(Boolean) call(component, "startupCondition")) {
            throw new IllegalStateException("startup condition not met");
        }
        call(component, "startComponent");
        // The component is subscribed last, so it receives no event before startComponent has
        // returned.
        AnnotationProcessor.process(component);
    }

    public void stop(OciComponent component) throws Throwable {
        // stop unsubscribes before it shuts down, the reverse of start's order.
        AnnotationProcessor.unprocess(component);
        call(component, "shutdownComponent");
    }

    private Object component(Class<?> type) {
        // The first instance found in the order persons, settings, license wins, so a field typed
        // as a supertype that several of them share gets the earliest one.
        for (Object component : new Object[] {persons, settings, license}) {
            if (type.isInstance(component)) {
                return component;
            }
        }
        throw new IllegalArgumentException("No component " + type);
    }

    private static Object call(StarfaceComponent component, String name) throws Throwable {
        // Looks up a no-argument method declared on StarfaceComponent and invokes it on the
        // component. The InvocationTargetException is unwrapped so callers see the method's own
        // exception.
        Method method = StarfaceComponent.class.getDeclaredMethod(name);
        method.setAccessible(true);
        try {
            return method.invoke(component);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The state of a call as the user with accountId sees it. */
    public static NewCallStateEvent callState(int accountId, UUID callId, CallState state, String callerNumber,
            String calledNumber, boolean isCaller) {
        Call call = new Call(callId.toString(), state, callerNumber, calledNumber);
        // memberState always passes false here.
        call.caller = isCaller;
        return new NewCallStateEvent(accountId, call);
    }

    /** The state of a call that came to the user through the group or queue with groupId. */
    public static NewCallStateEvent memberState(int accountId, UUID callId, CallState state, String callerNumber,
            String calledNumber, String groupId) {
        NewCallStateEvent event = callState(accountId, callId, state, callerNumber, calledNumber, false);
        // groupId is set on the Call that the event built by callState holds, so the returned
        // event carries it.
        event.getCall().groupId = groupId;
        return event;
    }

    /** Publishes a NewCallStateEvent on the default event service, anything else on call processing's. */
    public void publish(Object event) {
        // The static block makes the default EventBus a ThreadSafeEventService.
        if (event instanceof NewCallStateEvent) {
            EventBus.publish(event);
        } else {
            EventServiceLocator.getEventService(CALL_PROCESSING_EVENT_SERVICE).publish(event);
        }
    }

    /** Delivers an Asterisk manager event through the AMI connection. */
    public void publishAmi(ManagerEvent event) {
        // Dispatches through the AMI connection's manager connection, with null as the second
        // argument.
        ami.getManagerConenction().dispatchEvent(event, null);
    }
}
