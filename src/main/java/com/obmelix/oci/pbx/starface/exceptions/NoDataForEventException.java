/*
 * Checked exception with only a message; InternalEventExecutor logs it as a warning and skips the
 * event.
 */
package com.obmelix.oci.pbx.starface.exceptions;

public class NoDataForEventException extends Exception
{
  private static final long serialVersionUID = -4317901130773192537L;

  public NoDataForEventException(String error)
  {
    super(error);
  }
}
