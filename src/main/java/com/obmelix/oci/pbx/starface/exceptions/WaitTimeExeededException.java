/*
 * Checked exception that carries only a message, handed unchanged to Exception's constructor.
 */
package com.obmelix.oci.pbx.starface.exceptions;

public class WaitTimeExeededException extends Exception
{
  private static final long serialVersionUID = 5028752756748579020L;

  public WaitTimeExeededException(String err)
  {
    super(err);
  }
}
