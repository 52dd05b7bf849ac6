/*
 * Stand-in for the metaps offer-wall SDK: how the SDK reports coins paid for offers.
 */
package net.metaps.sdk;

public interface Receiver {
	boolean retrieve(int payment, Offer offer);

	boolean finalizeOnError(Offer offer);
}
