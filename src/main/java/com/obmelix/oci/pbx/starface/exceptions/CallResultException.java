/*
 * Checked exception that carries only a message, handed unchanged to Exception's constructor.
 */
package com.obmelix.oci.pbx.starface.exceptions;

public class CallResultException extends Exception
{
  private static final long serialVersionUID = 3264582790999578691L;

  public CallResultException(String err)
  {
    super(err);
  }
}
