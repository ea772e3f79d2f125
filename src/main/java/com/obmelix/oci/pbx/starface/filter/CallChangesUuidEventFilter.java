/*
 * Decides whether a call UUID change event is held back: hasToBeFiltered returns true, meaning
 * filter it out, whenever the event's account id does not resolve to a user through the account
 * data lookup.
 */
package com.obmelix.oci.pbx.starface.filter;

import com.obmelix.oci.pbx.starface.AccountDataApi;
import com.obmelix.oci.pbx.starface.OciLogger;
import com.obmelix.oci.pbx.starface.exceptions.AccountDataException;

import de.starface.ch.processing.model.data.Call;

public class CallChangesUuidEventFilter extends StarfaceEventFilter<Call.CallChangesUuidEvent> {
    public CallChangesUuidEventFilter(OciLogger log, Call.CallChangesUuidEvent event, AccountDataApi accountData) {
        super(log, event, accountData);
    }

    @Override
    public boolean hasToBeFiltered() {
        if (isNotUserAccount()) {
            // The account is not a known user - so wait for additional events.
            return true;
        }
        return false;
    }

    private boolean isNotUserAccount() {
        long accountId = event.getAccountId();
        try {
            // Only the exception matters here; the returned user is discarded, so any id the
            // lookup accepts counts as a user.
            accountData.getUserById(accountId);
            return false;
        } catch (AccountDataException e) {
            return true;
        }
    }
}
