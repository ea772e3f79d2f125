/*
 * Holds back a new call state event until it looks complete and belongs to a known user.
 * hasToBeFiltered checks completeness first, so an incomplete event is filtered without an account
 * lookup, and only complete events reach the user check.
 */
package com.obmelix.oci.pbx.starface.filter;

import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;

import de.starface.integration.uci.bo.events.NewCallStateEvent;
import de.starface.integration.uci.java.v30.values.CallState;

public class NewCallStateEventFilter extends StarfaceEventFilter<NewCallStateEvent> {
    public NewCallStateEventFilter(OciLogger log, NewCallStateEvent event, AccountDataApi accountData) {
        super(log, event, accountData);
    }

    @Override
    public boolean hasToBeFiltered() {
        if (isIncomplete()) {
            return true;
        }
        if (isNotUserAccount()) {
            // The account is not a known user - so wait for additional events.
            return true;
        }
        return false;
    }

    private boolean isNotUserAccount() {
        long accountId = event.getAccountId();
        try {
            accountData.getUserById(accountId);
            return false;
        } catch (AccountDataException e) {
            return true;
        }
    }

    /**
     * Example: a non-hangup call with called number "100", an empty caller number and caller name
     * "anonymous" is complete, but with any other caller name it is incomplete. A hangup passes
     * whatever either number holds.
     */
    private boolean isIncomplete() {
        if (CallState.HANGUP.equals(event.getCall().getState())) {
            // Hangup events are never treated as incomplete.
            return false;
        }
        if (event.getCall().getCalledNumber().isEmpty()) {
            return true;
        }
        if (event.getCall().getCallerNumber().isEmpty() && !event.getCall().getCallerName().equals("anonymous")) {
            // Wait until the caller number has arrived.
            return true;
        }
        return false;
    }
}
