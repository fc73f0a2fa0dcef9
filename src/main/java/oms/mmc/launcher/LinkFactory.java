/*
 * Abstract factory that text-building code calls once per link marker; subclasses decide which
 * span object to return.
 */
package oms.mmc.launcher;

/**
 * Makes the clickable span for one link marker of a text: position is the marker's number, title
 * its shown text. Returns null when no link can be made.
 */
public abstract class LinkFactory {
	public abstract Object createLink(String position, String title);
}
