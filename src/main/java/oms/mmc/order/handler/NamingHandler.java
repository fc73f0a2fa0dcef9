/*
 * Returns false if NameApplication cannot be loaded, so the importer keeps the file. Otherwise,
 * for each JSON object in the item data, it stores the lucky, recommend and optional flags through
 * UserPayRecord keyed by the date. It then adds a UserInfo with name, sex, region ids and date
 * through UserProvider.
 */
package oms.mmc.order.handler;

import android.content.Context;

import oms.mmc.naming.modul.UserInfo;
import oms.mmc.naming.modul.UserPayRecord;
import oms.mmc.naming.provider.UserProvider;
import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导入取名解名数据
 */
public class NamingHandler extends OrderHandler {

	/**
	 * 处理订单的方法
	 * @param context 上下文
	 * @return {@code true} 导入成功
	 * <br/>{@code false} 导入失败
	 */
	@Override
	public final boolean handle(final Context context) {
		try {
			// Class.forName throws if the class is absent from the app.
			Class.forName("oms.mmc.naming.component.NameApplication");
		} catch (Exception e) {
			Logger.info("没有找到起名解名的相关类");
			return false;
		}
		try {
			JSONArray namingArray = new JSONArray(orderItem.data);
			try {
				for (int i = 0; i < namingArray.length(); i++) {
					JSONObject namingJO = (JSONObject) namingArray.get(i);
					String familyName = namingJO.getString("familyName");
					String givenName = namingJO.getString("givenName");

					// DateType
					int dateType = namingJO.getInt("type");
					// Sex
					int sex = namingJO.getInt("gender");
					// datetime
					long dateTime = namingJO.getLong("date");
					// provinceId
					int provinceId = namingJO.getInt("province");
					// cityId
					int cityId = namingJO.getInt("city");
					// districtId
					int districtId = namingJO.getInt("district");

					boolean buyedLucky = namingJO.getBoolean("lucky");
					boolean buyedRecommend = namingJO.getBoolean("recommend");
					boolean buyedOptional = namingJO.getBoolean("optional");

					UserPayRecord payRecord = new UserPayRecord(context);
					UserPayRecord.PayRecord record = new UserPayRecord.PayRecord();
					record.setBuyedLucky(buyedLucky);
					record.setBuyedRecommend(buyedRecommend);
					record.setBuyedOptional(buyedOptional);
					// The date doubles as the key for the pay record.
					payRecord.setRecord(dateTime, record);

					UserProvider userProvider = new UserProvider(context);
					UserInfo userInfo = new UserInfo();
					userInfo.name.familyName = familyName.toCharArray();
					userInfo.name.givenName = givenName.toCharArray();
					// The file's gender is inverted: 0 stores 1 and any other value stores 0, e.g.
					// 1 and 2 both give 0.
					userInfo.sex = (sex == 0) ? 1 : 0;

					userInfo.address.provinceId = provinceId;
					userInfo.address.cityId = cityId;
					userInfo.address.districtId = districtId;
					userInfo.birthDay.dateType = dateType;
					userInfo.birthDay.dateTime = dateTime;
					userProvider.addUserInfo(userInfo);
				}
				// True only after every entry; an error midway returns false with earlier entries
				// already written.
				return true;
			} catch (JSONException e) {
				Logger.warn(e.getMessage(), e);
			}
		} catch (Exception e) {
			Logger.warn(e.getMessage(), e);
		}
		return false;
	}

}
