/*
 * Holds three values read from server JSON; it has no setters, so only reflection, such as
 * JSONHelper.parseObject, fills its private fields, matched by name.
 */
package cn.belrira.kysdanysdk.domain;

public class Order {
	private int status;
	private String anySdkorderNo;
	private String channelData;

	public int getStatus() {
		return status;
	}

	public String getAnySdkorderNo() {
		return anySdkorderNo;
	}

	public String getChannelData() {
		return channelData;
	}
}
