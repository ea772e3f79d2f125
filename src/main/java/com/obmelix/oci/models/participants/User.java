/*
 * Models a PBX user as an account plus a state, with equality, hashing and text form extended to
 * include that state. Two users that differ only in state are therefore unequal.
 */
package com.obmelix.oci.models.participants;

import com.obmelix.oci.enums.UserState;

import java.util.Objects;

/**
 * Represents a user of the PBX.
 */
public class User extends Account {
  protected UserState state;

  public User() {
    super();
  }

  public User(long id, String login, String number) {
    super(id, login, number);
    // Without an explicit state, a user starts as UNKNOWN rather than null.
    this.state = UserState.UNKNOWN;
  }

  public User(long id, String login, String number, UserState state) {
    super(id, login, number);
    this.state = state;
  }

  public User(User user) {
    super(user);
    this.state = user.state;
  }

  public UserState getState() {
    return this.state;
  }

  @Override
  public int hashCode() {
    int hash = this.getClass().getCanonicalName().hashCode();

    if (this.id != null) {
      hash += this.id.hashCode();
    }

    if (this.login != null) {
      hash += this.login.hashCode();
    }

    if (this.number != null) {
      hash += this.number.hashCode();
    }

    // Adding the state to the summed field hashes keeps hashCode consistent with equals, which
    // also compares state.
    if (this.state != null) {
      hash += this.state.hashCode();
    }

    return hash;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (o == this) {
      return true;
    }
    if (!(o.getClass().equals(this.getClass()))) {
      return false;
    }
    // Account's equals checks class, id, login and number; the state is then compared here, with
    // nulls allowed.
    return super.equals(o) && Objects.equals(this.state, ((User) o).state);
  }

  @Override
  public String toString() {
    return this.getClass().getSimpleName() + "(id:" + this.id + " login:" + this.login + " number:" + this.number + " state:" + this.state + ")";
  }
}
