/*
 * Checked exception that carries only a message, handed unchanged to Exception's constructor.
 */
package com.obmelix.oci.pbx.starface.exceptions;

public class QueueTrackerException extends Exception
{
  private static final long serialVersionUID = -3985225986841550331L;

  public QueueTrackerException(String err)
  {
    super(err);
  }
}
