/*
 * Stand-in for oms.mmc.naming.provider.UserProvider of the maker's naming app (起名解名), another
 * program that is not part of this project. Keeps the users in memory.
 */
package oms.mmc.naming.provider;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.naming.modul.UserInfo;

public class UserProvider {

	private final List<UserInfo> users = new ArrayList<UserInfo>();

	public UserProvider(Context context) {
	}

	public void addUserInfo(UserInfo userInfo) {
		users.add(userInfo);
	}
}
