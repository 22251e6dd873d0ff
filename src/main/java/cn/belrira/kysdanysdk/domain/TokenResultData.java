/*
 * The nested data of TokenResult: five strings with no setters, so JSONHelper fills them by field
 * name, and a key absent from the JSON leaves its field null.
 */
package cn.belrira.kysdanysdk.domain;

public class TokenResultData {
	private String accessToken;
	private String channelData;
	private String userLastServer;
	private String userServers;
	private String userLastTime;

	public String getAccessToken() {
		return accessToken;
	}

	public String getChannelData() {
		return channelData;
	}

	public String getUserLastServer() {
		return userLastServer;
	}

	public String getUserServers() {
		return userServers;
	}

	public String getUserLastTime() {
		return userLastTime;
	}
}
