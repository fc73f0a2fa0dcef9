/*
 * Holds one record: its id, two times, the ids and objects of its persons, and a map of values.
 * getData and setData carry everything except the person objects, which the caller adds back with
 * addPersons after restoring.
 */
package oms.mmc.user;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import oms.mmc.util.Logger;

/**
 * 一条合婚记录：记录ID、其中的人以及键值数据。
 * 存库时只存人的ID（getData），人本身另存在 person 表中。
 */
public class RecordMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private String recordId;
	private long createTime;
	private long updateTime;
	private List<String> personIds = new ArrayList<String>();
	/**
	 * getData does not write this list, and setData empties it.
	 */
	private List<PersonMap> persons = new ArrayList<PersonMap>();
	private HashMap<String, Object> values = new HashMap<String, Object>();

	public RecordMap() {
	}

	public RecordMap(String recordId, List<PersonMap> persons, long ct, long ut) {
		this.recordId = recordId;
		this.createTime = ct;
		this.updateTime = ut;
		addPersons(persons);
	}

	/**
	 * 用一男一女新建一条记录
	 */
	public static RecordMap newInstance(PersonMap male, PersonMap female) {
		List<PersonMap> list = new ArrayList<PersonMap>();
		list.add(male);
		list.add(female);
		long now = System.currentTimeMillis();
		// The list holds the male first, then the female, under a new random id with equal create
		// and update times.
		return new RecordMap(UUID.randomUUID().toString(), list, now, now);
	}

	public String getRecordId() {
		return recordId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * 记录自身的内容（ID、时间、人的ID、键值）序列化成的字节，出错返回null
	 */
	public byte[] getData() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// setData reads these five items back in exactly this order, so changing the order on
			// one side alone breaks restoring.
			oos.writeObject(recordId);
			oos.writeLong(createTime);
			oos.writeLong(updateTime);
			// A fresh ArrayList copy is written, so the stream always holds that list type.
			oos.writeObject(new ArrayList<String>(personIds));
			oos.writeObject(values);
			oos.close();
		} catch (IOException e) {
			Logger.logException(e.getMessage(), e);
			return null;
		}
		return baos.toByteArray();
	}

	/**
	 * 从 getData 的字节还原记录内容；人需另外用 addPersons 加入
	 */
	@SuppressWarnings("unchecked")
	public void setData(byte[] data) {
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			recordId = (String) ois.readObject();
			createTime = ois.readLong();
			updateTime = ois.readLong();
			personIds = (List<String>) ois.readObject();
			values = (HashMap<String, Object>) ois.readObject();
			// This line is reached only when every read succeeds. A failure midway leaves the
			// fields already read replaced and the rest unchanged, including the person objects.
			persons = new ArrayList<PersonMap>();
		} catch (Exception e) {
			Logger.logException(e.getMessage(), e);
		}
	}

	public List<String> getPersonIDs() {
		// Returns the live list, not a copy.
		return personIds;
	}

	public void addPersons(List<PersonMap> list) {
		// Every person object is added, but each id only once. Adding the same person twice gives
		// two objects and one id.
		for (PersonMap person : list) {
			persons.add(person);
			if (!personIds.contains(person.getID())) {
				personIds.add(person.getID());
			}
		}
	}

	public List<PersonMap> getPersons() {
		return persons;
	}

	public int getInt(String key) {
		Object value = values.get(key);
		return value instanceof Integer ? (Integer) value : 0;
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}
}
