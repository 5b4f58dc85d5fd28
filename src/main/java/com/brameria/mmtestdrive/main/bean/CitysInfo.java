/*
 * Serializable city entry, an id and a display name, filled by CitysParser and shown by
 * CitysAdapter.
 */
package com.brameria.mmtestdrive.main.bean;

import java.io.Serializable;

/**
 * 城市信息
 * 
 */
public class CitysInfo implements Serializable
{

	private static final long serialVersionUID = -4730538097781545266L;
	public String id;// id
	public String city;// 城市
	
	@Override
	public String toString()
	{
		return "CitysInfo [id=" + id + ", city=" + city + "]";
	}
	
}
