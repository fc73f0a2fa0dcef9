/*
 * Handles the version check started by UrlManager. Any non-null response records the sync time,
 * and when T_version is above the manager's current version it downloads T_url through
 * MarketDownloadListener.
 */
package oms.mmc.launcher;

import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.http.HttpCallback;
import oms.mmc.http.HttpClient;
import oms.mmc.util.Logger;

final class MarketVersionListener extends HttpCallback {
	 final UrlManager manager;
	 MarketVersionListener(UrlManager manager){
		 this.manager = manager;
	 }
	 @Override
	 public final void onResponse(Object resp){
		String jsonString = (String) resp;
		if(jsonString != null) {
			// The sync time is stored before parsing, so even a malformed reply postpones the next
			// check for a full FRESH_RATE period.
			manager.prefs.edit()
			.putLong(UrlManager.KEY_LAST_SYNC, System.currentTimeMillis())
			.commit();
			try {
				JSONObject data = new JSONObject(jsonString);
				int version = data.getInt("T_version");
				String url = data.getString("T_url");
				if(version > manager.version){
					 new HttpClient().get(url, new MarketDownloadListener(manager));
				}
			} catch (JSONException e) {
				Logger.error(e.getMessage(), e);
			}
		}
	 }
}
