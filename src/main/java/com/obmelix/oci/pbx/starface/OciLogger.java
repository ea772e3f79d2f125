package com.obmelix.oci.pbx.starface;

/**
 * Logger with additional OCI-specific log methods besides the normal logging.
 */
public interface OciLogger {
  /**
   * Logs a message with an error log level.
   */
  public void error(Object msg);

  /**
   * Logs a message with an error log level and the given exception.
   */
  public void error(Object msg, Throwable t);

  /**
   * Logs a message with a warning log level.
   */
  public void warn(Object msg);

  /**
   * Logs a message with a warning log level and the given exception.
   */
  public void warn(Object msg, Throwable t);

  /**
   * Logs a message with an info log level.
   */
  public void info(Object msg);

  /**
   * Logs a message with an info log level and the given exception.
   */
  public void info(Object msg, Throwable t);

  /**
   * Logs a message with a debug log level.
   */
  public void debug(Object msg);

  /**
   * Logs a message with a debug log level and the given exception.
   */
  public void debug(Object msg, Throwable t);

  /**
   * Logs a message with an error log level.
   */
  public void ociError(Object msg);

  /**
   * Logs a message with an error log level and the given exception.
   */
  public void ociError(Object msg, Throwable t);

  /**
   * Logs a message with a warning log level.
   */
  public void ociWarn(Object msg);

  /**
   * Logs a message with a warning log level and the given exception.
   */
  public void ociWarn(Object msg, Throwable t);

  /**
   * Logs a message with an info log level.
   */
  public void ociInfo(Object msg);

  /**
   * Logs a message with an info log level and the given exception.
   */
  public void ociInfo(Object msg, Throwable t);

  /**
   * Logs a message with a debug log level.
   * Should be used when deep debug is needed.
   */
  public void ociDebug(Object msg);

  /**
   * Logs a message with a debug log level and the given exception.
   * Should be used when deep debug is needed.
   */
  public void ociDebug(Object msg, Throwable t);
}
