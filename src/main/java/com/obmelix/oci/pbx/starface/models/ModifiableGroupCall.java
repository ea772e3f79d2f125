/*
 * Extends the modifiable call with group data: a set of associated user ids, the group, and the
 * user who answered. Where the base class clones to an incoming call, this clone returns a group
 * call carrying the group and dialed number. Caller calls still become private or outgoing calls.
 */
package com.obmelix.oci.pbx.starface.models;

import com.obmelix.oci.models.calls.Call;
import com.obmelix.oci.models.calls.GroupCall;
import com.obmelix.oci.models.calls.OutgoingCall;
import com.obmelix.oci.models.calls.PrivateCall;
import com.obmelix.oci.models.participants.Group;
import com.obmelix.oci.models.participants.User;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ModifiableGroupCall extends ModifiableCall {
    /**
     * A set, so adding the same user id twice keeps one entry and a single removal clears it;
     * hasAssociatedUserId is true while any id remains.
     */
    protected final Set<Long> associatedUserIds = new HashSet<Long>();
    private User answeredByUser = null;
    protected Group group;

    public ModifiableGroupCall(UUID id) {
        super(id);
    }

    public User getAnsweredByUser() {
        return answeredByUser;
    }

    public void setAnsweredByUser(User answeredByUser) {
        this.answeredByUser = answeredByUser;
    }

    public boolean hasAssociatedUserId() {
        return associatedUserIds.size() > 0;
    }

    public void addAssociatedUserId(long userId) {
        associatedUserIds.add(userId);
    }

    public void removeAssociatedUserId(long userId) {
        associatedUserIds.remove(userId);
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public Call clone() {
        if (caller) {
            if (privateCall) {
                return new PrivateCall(id, state, remote, startTime, connectTime, hangupTime);
            } else {
                return new OutgoingCall(id, state, remote, startTime, connectTime, hangupTime);
            }
        } else {
            return new GroupCall(id, state, remote, startTime, connectTime, hangupTime, group, dialedNumber);
        }
    }
}
