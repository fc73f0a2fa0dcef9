/*
 * Stand-in for oms.mmc.naming.modul.UserInfo of the maker's naming app (起名解名), another program
 * that is not part of this project. Only the fields NamingHandler fills.
 */
package oms.mmc.naming.modul;

public class UserInfo {

	public final Name name = new Name();
	public int sex;
	public final Address address = new Address();
	public final BirthDay birthDay = new BirthDay();

	public static class Name {
		public char[] familyName;
		public char[] givenName;
	}

	public static class Address {
		public int provinceId;
		public int cityId;
		public int districtId;
	}

	public static class BirthDay {
		public int dateType;
		public long dateTime;
	}
}
