package com.obmelix.oci.models.participants;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Represents a party of a call: an account of the PBX or an external number.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type")
@JsonSubTypes({
  @JsonSubTypes.Type(value = Account.class, name = "Account"),
  @JsonSubTypes.Type(value = Extern.class, name = "Extern"),
})
public interface Participant {
  /**
   * @return the phone number of this participant
   */
  public String getNumber();
}
