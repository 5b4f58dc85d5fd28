// Stand-in for the AMap search SDK 2.x (com.amap.api.services.help.Tip): one input tip.
package com.amap.api.services.help;

public class Tip {

	private final String name;

	public Tip(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
