/*
 * Stand-in for the metaps offer-wall SDK: the data of one paid offer.
 */
package net.metaps.sdk;

public class Offer {
}
