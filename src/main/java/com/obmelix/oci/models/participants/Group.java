/*
 * Models a PBX group account, registering Queue under the subtype name "Queue" so Jackson can tell
 * the two classes apart.
 */
package com.obmelix.oci.models.participants;

import com.fasterxml.jackson.annotation.JsonSubTypes;

/**
 * Represents an group.
 */
@JsonSubTypes({
  @JsonSubTypes.Type(value = Queue.class, name = "Queue"),
})
public class Group extends Account {
  public Group() {
    super();
  }

  public Group(long id, String login, String number) {
    super(id, login, number);
  }

  public Group(Group group) {
    super(group);
  }
}
