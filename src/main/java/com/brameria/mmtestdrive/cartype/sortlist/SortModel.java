/*
 * Serializable row model for the letter-indexed list, holding an id, display name, image address,
 * a girl-drive flag kept as a string, and the sort letter that PinyinComparator and SortAdapter
 * group by.
 */
package com.brameria.mmtestdrive.cartype.sortlist;

import java.io.Serializable;

/**
 * 按拼音首字母排序的列表项（品牌/车型）
 */
public class SortModel implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String image;
	private String isGirlDrive;// 是否开通美女陪驾
	private String sortLetters;// 拼音首字母，非字母为 #

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIsGirlDrive() {
		return isGirlDrive;
	}

	public void setIsGirlDrive(String isGirlDrive) {
		this.isGirlDrive = isGirlDrive;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
