/*
 * Checked exception with only a message; InternalEventExecutor logs it as an error and skips the
 * event.
 */
package com.obmelix.oci.pbx.starface.exceptions;

public class NoParserForEventException extends Exception
{
  private static final long serialVersionUID = -8695644283668286366L;

  public NoParserForEventException(String error)
  {
    super(error);
  }
}
