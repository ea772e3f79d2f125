// Stand-in for the STARFACE PBX's class of the same name, with its nested event.
package de.starface.ch.processing.model.data;

import java.util.UUID;

public class CallLeg {
    /** A call leg was taken over (picked up) by another account. */
    public static class CallLegGrabbedEvent {
        private final Account grabberAccount;
        private final UUID grabbedCallLegId;

        public CallLegGrabbedEvent(Account grabberAccount, UUID grabbedCallLegId) {
            this.grabberAccount = grabberAccount;
            this.grabbedCallLegId = grabbedCallLegId;
        }

        public Account getGrabberAccount() {
            return grabberAccount;
        }

        public UUID getGrabbedCallLegId() {
            return grabbedCallLegId;
        }

        @Override
        public String toString() {
            return "CallLegGrabbedEvent(grabber:" + grabberAccount.getId() + " leg:" + grabbedCallLegId + ")";
        }
    }
}
