/*
 * Serializable holder for one person's name, avatar path, gender, birth date and hour;
 * RecordProvider keeps it Base64-encoded in a row's data column and reads these package-private
 * fields directly.
 */
package oms.mmc.app.ziweihehun.provider;

import java.io.Serializable;

public class PersonData implements Serializable {

	/**
	 * Changing this id makes rows stored earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1194742080871622957L;
	String name; // 姓名
	String avatarPath; // 头像路径
	int gender; // 性别, 1：男, 0: 女
	int type;
	int year; // 年
	int monthOfYear; // 月
	int day; // 日
	int hour; // 时辰
	String dateStr;

	public PersonData(String name, String avatarPath, int gender, int type, int year, int monthOfYear, int dayOfMonth,
			int hour, String dateStr) {
		this.name = name;
		this.avatarPath = avatarPath;
		this.gender = gender;
		this.type = type;
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.day = dayOfMonth;
		this.hour = hour;
		this.dateStr = dateStr;
	}
}
