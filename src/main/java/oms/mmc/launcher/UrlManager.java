/*
 * Keeps the JSON table of shop links. On the first run under the current setup key it copies
 * datas/market_url.json from the assets into the private datas directory, then loads that file
 * into config and version. When a day or more has passed since the last sync, it starts a version
 * check whose listeners may replace config and version on this object and rewrite the file.
 * createLink turns a position counted from 1 into a ShopLinkSpan for that row's url.
 */
package oms.mmc.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.http.HttpClient;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

public final class UrlManager extends LinkFactory {
	
	public UrlManager(Context context){
		contextRef = new WeakReference<Context>(context);
		prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		boolean setup = prefs.getBoolean(KEY_SETUP, false);
		File dataDir = context.getDir("datas", Context.MODE_PRIVATE);
		File outFile = new File(dataDir, "market_url.json");		
		// KEY_SETUP is set only after the asset copy succeeds, so a failed copy is retried on the
		// next construction.
		if(!setup) {
			if(outFile.exists()) {
				outFile.delete();
			}
			AssetManager assets = context.getAssets();			 
			try {
				FileOutputStream fos = new FileOutputStream(outFile); 
				StringUtils.copy(assets.open("datas" + File.separator + "market_url.json"), fos);
				prefs.edit()
				             .putBoolean(KEY_SETUP, true)
				             .commit();			
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
		// If the file is missing or is not valid JSON, config stays null and createLink returns
		// null for every position.
		try {
			BufferedReader reader = new BufferedReader(new FileReader(outFile));
			String str ="";
			String line;
			while( (line = reader.readLine()) != null) {
				str += line;
			}
			reader.close();
			config = new JSONObject(str);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		if(config != null) {
			try {
				version = config.getInt("version");
			} catch (JSONException e) {
				Logger.error(e.getMessage(), e);
			} 
		}
		long lastSync = prefs.getLong(KEY_LAST_SYNC, 0);
		// Math.abs also triggers a check if the clock went back before the stored time, and a
		// lastSync of 0 makes the first run always check.
		if(Math.abs(System.currentTimeMillis() - lastSync) >= FRESH_RATE) {
			new HttpClient().get(URL, new MarketVersionListener(this));
		}
	}
	
	SharedPreferences prefs;
	JSONObject config;
	/**
	 * The context is held weakly, so the listeners and createLink stop doing anything once it is
	 * collected instead of keeping it alive.
	 */
	WeakReference<Context> contextRef;
	int version = 0;
	
	private static final String PREF_FILE = "url_manager_file";
	static final String KEY_LAST_SYNC = "last_sync";
	private static final String KEY_SETUP = "setup_7";
	
	private static final String URL = "http://config.example/version.json";
	private static final long FRESH_RATE = 24* 60 * 60 * 1000;
	@Override
	public Object createLink(String position, String title) {
		try {
			Context context = contextRef.get();
			if(context == null) {
				return null;
			}
			int index = Integer.parseInt(position);
			JSONArray urlTable = config.getJSONArray("datas");
			// Positions count from 1, so "3" reads index 2 of the datas array. Out-of-range or
			// non-numeric positions are caught and give null.
			JSONObject row = urlTable.getJSONObject(index - 1);
			return new ShopLinkSpan(row.getString("url"), title,context);
		} catch (Exception e) {
			Logger.warn(e.getMessage(), e);
			return null;
		}
	}
}
