/*
 * Carries one entry of the group test drive list, and GroupTestDriveListAdapter binds it to a row.
 * It is Parcelable: CREATOR rebuilds it through the private constructor.
 */
package com.brameria.mmtestdrive.grouptestdrive.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @功能: 团购试驾列表（首页）
 *
 */
public class GroupTestDriveListBean implements Parcelable {
	public String id;
	public String testdriveTime;
	public String title;
	public String image;
	/**
	 * GroupTestDriveListAdapter reads "0", "1" or any other value here to choose the badge.
	 */
	public String state;

	public static final Parcelable.Creator<GroupTestDriveListBean> CREATOR = new Parcelable.Creator<GroupTestDriveListBean>() {

		@Override
		public GroupTestDriveListBean createFromParcel(Parcel source) {
			return new GroupTestDriveListBean(source);
		}

		@Override
		public GroupTestDriveListBean[] newArray(int size) {
			return new GroupTestDriveListBean[size];
		}
	};

	/**
	 * The reading order must mirror writeToParcel: id, testdriveTime, title, image, state.
	 */
	private GroupTestDriveListBean(Parcel source) {
		id = source.readString();
		testdriveTime = source.readString();
		title = source.readString();
		image = source.readString();
		state = source.readString();
	}

	/**
	 * Public no-argument constructor for beans built by assigning the fields directly.
	 */
	public GroupTestDriveListBean() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(testdriveTime);
		dest.writeString(title);
		dest.writeString(image);
		dest.writeString(state);
	}

}
