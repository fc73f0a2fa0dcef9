/*
 * Receives the full link config, fetched after MarketVersionListener saw a newer version. It
 * replaces the manager's in-memory config and version and writes the raw JSON to
 * datas/market_url.json, so the next UrlManager constructor loads it. An empty response, a
 * collected context or unparseable JSON leaves both memory and file unchanged.
 */
package oms.mmc.launcher;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.http.HttpCallback;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

final class MarketDownloadListener extends HttpCallback {
	final UrlManager manager;
	 MarketDownloadListener(UrlManager manager){
		 this.manager = manager;
	 }
	 @Override
	 public final void onResponse(Object resp){
		String jsonString = (String) resp;
		if(StringUtils.isEmpty(jsonString)) return;
		Context context = manager.contextRef.get();
		if(context == null) return;
		try {
			JSONObject data = new JSONObject(jsonString);
			// version is read before config is assigned, so JSON without "version" throws here and
			// the old config stays in place.
			manager.version = data.getInt("version");
			manager.config = data;
		} catch (JSONException e) {
			Logger.error(e.getMessage(), e);
			return;
		}
		File dataDir = context.getDir("datas", Context.MODE_PRIVATE);
		File outFile = new File(dataDir, "market_url.json");	
		if(outFile.exists()){
			outFile.delete();
		}
		try {
			FileWriter writer = new FileWriter(outFile);
			try {
				writer.write(jsonString);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			outFile.delete();
		} 
	 }
}
