/*
 * A group acting as a call queue; equality compares concrete classes, so it never equals a Group.
 */
package com.obmelix.oci.models.participants;

/**
 * Represents an queue.
 */
public class Queue extends Group {
  public Queue() {
    super();
  }

  public Queue(long id, String login, String number) {
    super(id, login, number);
  }

  public Queue(Queue queue) {
    super(queue);
  }
}
