/*
 * An external party, known by the id of its call leg and its number. Equality and hash need the
 * exact class, so an Extern and an Unknown stay distinct.
 */
package com.obmelix.oci.models.participants;

import com.fasterxml.jackson.annotation.JsonSubTypes;

import java.util.Objects;
import java.util.UUID;

/**
 * Represents an external participant, known by its number.
 */
@JsonSubTypes({
  @JsonSubTypes.Type(value = Anonymous.class, name = "Anonymous"),
  @JsonSubTypes.Type(value = Unknown.class, name = "Unknown"),
})
public class Extern implements Participant {
  protected UUID id;
  protected String number;

  public Extern() {
  }

  /**
   * @param id the id of the participant's call leg
   * @param number the normalized phone number
   */
  public Extern(UUID id, String number) {
    this.id = id;
    this.number = number;
  }

  public UUID getId() {
    return this.id;
  }

  @Override
  public String getNumber() {
    return this.number;
  }

  @Override
  public int hashCode() {
    // The hash starts from the class's canonical name, so equal id and number in an Extern and an
    // Unknown still give different inputs. A null id or number adds nothing.
    int hash = this.getClass().getCanonicalName().hashCode();

    if (this.id != null) {
      hash += this.id.hashCode();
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
    // This tests for the exact class, not instanceof, so an Extern never equals an Unknown, which
    // keeps equals symmetric with a subclass.
    if (!(o.getClass().equals(this.getClass()))) {
      return false;
    }
    Extern extern = (Extern) o;
    return Objects.equals(this.id, extern.id) && Objects.equals(this.number, extern.number);
  }

  @Override
  public String toString() {
    return this.getClass().getSimpleName() + "(id:" + this.id + " number:" + this.number + ")";
  }
}
