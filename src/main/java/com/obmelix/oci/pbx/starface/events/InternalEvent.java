package com.obmelix.oci.pbx.starface.events;

/**
 * Abstract super-class for all internal events,
 * which should never send to a client.
 * Field `targetId` can handle different type of class,
 * depending on the intended target of the event.
 * @param <I> Id class for target.
 */
public abstract class InternalEvent<I> {
	/**
	 * Set once in the constructor; subclasses choose its type.
	 */
	protected final I targetId;
	public InternalEvent(I accountId) {
		this.targetId = accountId;
	}
	/** @return Account-id */
	public I getTargetId() {
		return this.targetId;
	}
	@Override
	public String toString() {
		// Gives, for example, "IgnoreNextEvent<42>"; subclasses append their fields after it.
		return this.getClass().getSimpleName()+"<"+this.targetId+">";
	}
}
