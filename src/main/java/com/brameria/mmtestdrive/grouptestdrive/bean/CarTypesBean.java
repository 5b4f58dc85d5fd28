/*
 * Holds one car type's id and name. Instances are rebuilt from a Parcel through CREATOR, which
 * calls the private Parcel constructor. writeToParcel writes the same two strings in the same
 * order.
 */
package com.brameria.mmtestdrive.grouptestdrive.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Car type entry passed between components as a Parcelable, and serialized with the Serializable
 * detail bean that lists it.
 */
public class CarTypesBean implements Parcelable, Serializable {

	/**
	 * Fixed so that instances serialized inside GroupTestDriveDetailsBean can still be read back
	 * after unrelated edits to this class.
	 */
	private static final long serialVersionUID = 1L;

	public String cartypeId;
	public String name;

	public static final Parcelable.Creator<CarTypesBean> CREATOR = new Parcelable.Creator<CarTypesBean>() {

		@Override
		public CarTypesBean createFromParcel(Parcel source) {
			return new CarTypesBean(source);
		}

		@Override
		public CarTypesBean[] newArray(int size) {
			return new CarTypesBean[size];
		}
	};

	public CarTypesBean() {
	}

	/**
	 * Must read the fields in the exact order writeToParcel writes them, id first and then name,
	 * or the values swap.
	 */
	private CarTypesBean(Parcel source) {
		cartypeId = source.readString();
		name = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cartypeId);
		dest.writeString(name);
	}

}
