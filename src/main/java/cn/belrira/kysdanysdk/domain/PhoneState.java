/*
 * Collects device facts through setters only. With no getters, its values leave only by
 * reflection, as JSONHelper.toJSON does when it writes each non-static field under its own name,
 * ints as numbers and unset strings as JSON null.
 */
package cn.belrira.kysdanysdk.domain;

/**
 * The device information that is sent to the server as JSON.
 */
public class PhoneState {
	private String imei;
	private String iesi;
	private String mac;
	private String phoneType;
	private String ram_max;
	private String ram_avaliable;
	private int screenWidth;
	/**
	 * The key written is this field's name as spelled, so renaming the field changes the JSON the
	 * server gets.
	 */
	private int screenHight;
	private String cpu_max;
	private String cpu_avaliable;
	private String sysVersion;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIesi(String iesi) {
		this.iesi = iesi;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setRam_max(String ram_max) {
		this.ram_max = ram_max;
	}

	public void setRam_avaliable(String ram_avaliable) {
		this.ram_avaliable = ram_avaliable;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHight(int screenHight) {
		this.screenHight = screenHight;
	}

	public void setCpu_max(String cpu_max) {
		this.cpu_max = cpu_max;
	}

	public void setCpu_avaliable(String cpu_avaliable) {
		this.cpu_avaliable = cpu_avaliable;
	}

	public void setSysVersion(String sysVersion) {
		this.sysVersion = sysVersion;
	}
}
