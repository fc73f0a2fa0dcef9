/*
 * Clickable text span that opens a QINGFU activity taken from the static map that
 * QingFuLinkFactory fills, passing the link's position and title as extras and logging an
 * analytics event. In a gm build with no own or gm entry, or when any step throws, it opens the
 * market page for a fixed package instead. The factory must be constructed before a click;
 * otherwise the map lookup throws and the market fallback runs.
 */
package oms.mmc.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.R;
import oms.mmc.util.IntentUtil;
import oms.mmc.util.StringUtils;

final class FortuneClickSpan extends ClickableSpan {

	String position;
	String title;
	Context context;

	public FortuneClickSpan(String position, String title, Context context) {
		this.position = position;
		this.title = title;
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
		Context context = widget.getContext();
		Intent intent;
		boolean tianshi = true;
		if (context != null) {
			try {
				// Lookup order is selfIntent, then mmIntent, gmIntent and plugIntent, and the
				// first non-null entry wins.
				intent = QingFuLinkFactory.INTENT_MAP.get("selfIntent");
				if (intent == null && QingFuLinkFactory.INTENT_MAP.get("gmIntent") == null) {
					// Package names containing ".gm" or "_gm" go to the market when neither
					// selfIntent nor gmIntent is registered, even if an mm or plug entry exists.
					if (context.getPackageName().contains(".gm")) {
						IntentUtil.openMarket(context, "oms.mmc.fortunetelling.gmpay.fu");
						return;
					} else if (context.getPackageName().contains("_gm")) {
						IntentUtil.openMarket(context, "oms.mmc.fortunetelling.gmpay.fu");
						return;
					}
				}
				if (intent == null) {
					intent = QingFuLinkFactory.INTENT_MAP.get("mmIntent");
				}
				if (intent == null) {
					intent = QingFuLinkFactory.INTENT_MAP.get("gmIntent");
				}
				if (intent == null) {
					intent = QingFuLinkFactory.INTENT_MAP.get("plugIntent");
				}
				PackageManager pm = context.getPackageManager();
				String appName = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
				Bundle bundle = new Bundle();
				bundle.putString("appname", appName);
				bundle.putString("title", title);
				// Positions above 30 switch istianshi to false and are shifted down: for example
				// "33" becomes 3, and both position extras get 2 because the target counts from
				// zero. A non-numeric position throws NumberFormatException, and the catch below
				// turns that into the market fallback.
				int pos = Integer.parseInt(position);
				if (pos > 30) {
					tianshi = false;
					pos = pos - 30;
				}
				bundle.putInt("position", pos - 1);
				bundle.putInt("hushenposition", pos - 1);
				bundle.putString("subject", title);
				bundle.putBoolean("istianshi", tianshi); // 看看是否为天使
				intent.putExtras(bundle);
				// The "SDK" replacement only affects the analytics label, since the extras already
				// hold the title as it was.
				if (StringUtils.isEmpty(title)) {
					title = "SDK";
				}
				MobclickAgent.onEvent(context, "kaiyun_qingfu", title);
				context.startActivity(intent);
			} catch (Exception e) {
				// 出错时改为打开 oms.mmc.fortunetelling.gmpay.fu
				IntentUtil.openMarket(context, "oms.mmc.fortunetelling.gmpay.fu");
			}
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The colour comes from the context passed to the constructor, while onClick uses the
		// clicked view's context.
		ds.setColor(context.getResources().getColor(R.color.link_color));
		ds.setUnderlineText(true);
	}

}
