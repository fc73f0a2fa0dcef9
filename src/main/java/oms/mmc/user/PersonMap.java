/*
 * Holds one person: fixed fields set once in newInstance, plus a map of int, string, boolean and
 * long values, all serialized together. The typed getters read the map back and return a default
 * when the key is missing or holds another type.
 */
package oms.mmc.user;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

import oms.mmc.signature.Crc32Util;

/**
 * 一个人的信息：固定字段加上键值数据，整体序列化后存入 UserDataStore。
 */
public class PersonMap implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 当前数据版本 */
	private static final int VERSION = 1;

	private String id;
	private String name;
	private int gender;
	private long dateTime;
	private int type;
	/**
	 * Every new instance starts at VERSION.
	 */
	private int version = VERSION;
	private String appId;
	private long createTime;
	private long updateTime;
	private final HashMap<String, Object> data = new HashMap<String, Object>();

	/**
	 * 新建一个人
	 * 
	 * @param name 名字
	 * @param gender 1 男, 0 女
	 * @param birthMillis 出生时间
	 * @param type 类型
	 * @param appId 应用ID
	 */
	public static PersonMap newInstance(String name, int gender, long birthMillis, int type, String appId) {
		PersonMap person = new PersonMap();
		// Each call draws a fresh random id, so two people entered with the same details get
		// different ids but the same fingerprint.
		person.id = UUID.randomUUID().toString();
		person.name = name;
		person.gender = gender;
		person.dateTime = birthMillis;
		person.type = type;
		person.appId = appId;
		person.createTime = System.currentTimeMillis();
		// The create and update times start out equal.
		person.updateTime = person.createTime;
		return person;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getGender() {
		return gender;
	}

	public long getDateTime() {
		return dateTime;
	}

	public int getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	public String getAppId() {
		return appId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * 这个人的特征码：名字、性别、出生时间的CRC32
	 */
	public String getFingerPrint() {
		// Only name, gender and birth time feed the checksum. For example, "A|1|0" is hashed no
		// matter what the type, app id or map hold.
		return Crc32Util.checksum((name + "|" + gender + "|" + dateTime).getBytes());
	}

	public void putInt(String key, int value) {
		data.put(key, value);
	}

	public void putString(String key, String value) {
		data.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		data.put(key, value);
	}

	public void putLong(String key, long value) {
		data.put(key, value);
	}

	public int getInt(String key) {
		Object value = data.get(key);
		// A value stored with putLong is a Long, so getInt returns 0 for it.
		return value instanceof Integer ? (Integer) value : 0;
	}

	public String getString(String key) {
		Object value = data.get(key);
		return value instanceof String ? (String) value : null;
	}

	public boolean getBoolean(String key) {
		Object value = data.get(key);
		return value instanceof Boolean ? (Boolean) value : false;
	}
}
