/*
 * Holds one pairing record: two Person entries, a record id, a status and creation and update
 * times. Only code in this package can build it, and outside code reads just the two persons and
 * the status.
 */
package oms.mmc.app.ziweihehun.provider;

public final class HehunRecord {
	int recordId;
	int status;
	long updateTime;
	long createTime;
	Person first;
	Person second;

	HehunRecord(int recordId, Person first, Person second, long createTime, long updateTime, int status) {
		this.recordId = recordId;
		this.first = first;
		this.second = second;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.status = status;
	}

	public final Person getFirst() {
		return first;
	}

	public final Person getSecond() {
		return second;
	}

	public final int getStatus() {
		return status;
	}
}
