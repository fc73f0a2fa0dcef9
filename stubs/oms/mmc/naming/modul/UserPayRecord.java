/*
 * Stand-in for oms.mmc.naming.modul.UserPayRecord of the maker's naming app (起名解名), another
 * program that is not part of this project. Keeps the records in memory.
 */
package oms.mmc.naming.modul;

import android.content.Context;

import java.util.HashMap;

public class UserPayRecord {

	private final HashMap<Long, PayRecord> records = new HashMap<Long, PayRecord>();

	public UserPayRecord(Context context) {
	}

	public void setRecord(long dateTime, PayRecord record) {
		records.put(dateTime, record);
	}

	public static class PayRecord {
		private boolean buyedLucky;
		private boolean buyedRecommend;
		private boolean buyedOptional;

		public void setBuyedLucky(boolean buyedLucky) {
			this.buyedLucky = buyedLucky;
		}

		public void setBuyedRecommend(boolean buyedRecommend) {
			this.buyedRecommend = buyedRecommend;
		}

		public void setBuyedOptional(boolean buyedOptional) {
			this.buyedOptional = buyedOptional;
		}
	}
}
