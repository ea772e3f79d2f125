package com.obmelix.oci.models.participants;

import com.fasterxml.jackson.annotation.JsonSubTypes;

import java.util.Objects;

/**
 * Represents an account (either a user or a group).
 */
@JsonSubTypes({
  @JsonSubTypes.Type(value = Group.class, name = "Group"),
  @JsonSubTypes.Type(value = User.class, name = "User"),
})
public abstract class Account implements Participant {
  protected Long id;
  protected String login;
  protected String number;

  public Account() {
  }

  public Account(long id, String login, String number) {
    this.id = id;
    this.login = login;
    this.number = number;
  }

  public Account(Account account) {
    // The source must have a non-null id: longValue() on a null Long throws NullPointerException,
    // as after the no-argument constructor.
    this(account.id.longValue(), account.login, account.number);
  }

  /**
   * This method returns the Starface account id of this account.
   *
   * @return The Starface account id of this account.
   */
  public long getId() {
    // Unboxes the Long, so this throws NullPointerException on an account whose id was never set.
    return this.id;
  }

  /**
   * This method returns the login of this account.
   *
   * @return The login name of this account.
   */
  public String getLogin() {
    return this.login;
  }

  @Override
  public String getNumber() {
    return this.number;
  }

  @Override
  public int hashCode() {
    // Starts from the concrete class name, so the class takes part in the hash; the sum may
    // overflow and wrap, which is harmless here.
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
    // Equality means same concrete class and equal id, login and number.
    Account account = (Account) o;
    return Objects.equals(this.id, account.id) && Objects.equals(this.login, account.login)
        && Objects.equals(this.number, account.number);
  }

  @Override
  public String toString() {
    return this.getClass().getSimpleName() + "(id:" + this.id + " login:" + this.login + " number:" + this.number + ")";
  }
}
