/*
 * Checked exception that carries only a message; InternalEventExecutor catches it and drops the
 * event without logging.
 */
package com.obmelix.oci.pbx.starface.exceptions;

public class AccountDataException extends Exception
{
  private static final long serialVersionUID = -3770908140041934556L;

  public AccountDataException(String err)
  {
    super(err);
  }
}
