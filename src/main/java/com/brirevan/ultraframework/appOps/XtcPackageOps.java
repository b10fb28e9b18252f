/*
 * Holds one package's app-op usage: its name, its uid and a list of OpEntry, where each entry
 * carries an op code, its times and its app version name and time lists. The fields are final, but
 * every list is stored and returned as given, so callers share it with whoever built it.
 */
package com.brirevan.ultraframework.appOps;

import java.util.List;

public class XtcPackageOps {
	private final String mPackageName;
	private final int mUid;
	private final List<OpEntry> mEntries;

	public XtcPackageOps(String packageName, int uid, List<OpEntry> entries) {
		mPackageName = packageName;
		mUid = uid;
		mEntries = entries;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public int getUid() {
		return mUid;
	}

	public List<OpEntry> getOps() {
		return mEntries;
	}

	public static class OpEntry  {
		private final int mOp;
		private final List<Long> mTimes;
		private final List<String> appVersionNames;
		private final List<Long> appVersionTimes;
		public OpEntry(int op, List<Long> times, List<String> appVersionNames, List<Long> appVersionTimes) {
			mOp = op;
			mTimes = times;
			this.appVersionNames = appVersionNames;
			this.appVersionTimes = appVersionTimes;
		}

		public int getOp() {
			return mOp;
		}

		public List<Long> getTimes() {
			return mTimes;
		}

		public List<String> getAppVersionNames() {
			return appVersionNames;
		}

		public List<Long> getAppVersionTimes() {
			return appVersionTimes;
		}
	}
}
