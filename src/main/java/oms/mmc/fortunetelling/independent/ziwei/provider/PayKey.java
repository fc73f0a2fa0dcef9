/*
 * Serializable class with fields only. Changing its name, its package or its serialVersionUID
 * makes stored serialized rows unreadable.
 */
package oms.mmc.fortunetelling.independent.ziwei.provider;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A person's pay state, serialized by PersonStore.encodePayKey. The name, fields and
 * serialVersionUID match the serialized sample row in PersonDatabaseHelper.
 */
public class PayKey implements Serializable {

	private static final long serialVersionUID = 8347572252638586947L;

	int day;
	int gender;
	int month;
	boolean sample;
	int time;
	int type;
	int year;
	HashMap<String, PayData> mPayItem;
}
