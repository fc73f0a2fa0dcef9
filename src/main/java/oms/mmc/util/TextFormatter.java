/*
 * Scans the text with MARKER and rebuilds it in a SpannableStringBuilder. Plain text between
 * markers is copied as is, each marker is replaced by its title, and the title is covered by the
 * span its LinkFactory returns.
 */
package oms.mmc.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.mmc.launcher.LinkFactory;
import oms.mmc.launcher.QingFuLinkFactory;
import oms.mmc.launcher.UrlManager;

/**
 * Turns the link markers of a data text into clickable spans. A marker is
 * [shop:position:title] (a shop page, made by UrlManager) or [fu:position:title] (a talisman,
 * made by QingFuLinkFactory); the title is the text shown in its place.
 */
public final class TextFormatter {
	/**
	 * Group 1 is the kind, group 2 the digits-only position and group 3 a title without ]. Text
	 * such as [shop:x:y] does not match and stays as written.
	 */
	private static final Pattern MARKER = Pattern.compile("\\[(shop|fu):(\\d+):([^\\]]*)\\]");

	private static TextFormatter instance;

	private final Context context;
	private final LinkFactory shopLinks;
	private final LinkFactory fuLinks;

	private TextFormatter(Context context) {
		this.context = context;
		shopLinks = new UrlManager(context);
		fuLinks = new QingFuLinkFactory(context);
	}

	/**
	 * One formatter per application; it keeps the application context only.
	 */
	public static TextFormatter getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context rebuilds the formatter and its factories. Holding only
		// the application context keeps the static field from keeping an activity alive.
		if (instance == null || instance.context != appContext) {
			instance = new TextFormatter(appContext);
		}
		return instance;
	}

	public CharSequence format(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		Matcher matcher = MARKER.matcher(text);
		int end = 0;
		while (matcher.find()) {
			builder.append(text, end, matcher.start());
			LinkFactory factory = "shop".equals(matcher.group(1)) ? shopLinks : fuLinks;
			String title = matcher.group(3);
			// The position is passed as its digit string. For example, "see [shop:3:Shop] now"
			// becomes "see Shop now" with the span over Shop.
			Object link = factory.createLink(matcher.group(2), title);
			int start = builder.length();
			builder.append(title);
			// A null link leaves the title as plain text.
			if (link != null) {
				builder.setSpan(link, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			end = matcher.end();
		}
		// Copies the tail after the last marker, or the whole text when there is no marker.
		builder.append(text, end, text.length());
		return builder;
	}
}
