package cn.belrira.kysdanysdk.domain;

/**
 * What the listener gets with each code; filled only for a login answered by the server.
 */
public class UserInfo {
	public String accessToken;
	public String channelData;
	public String userLastServer;
	public String userServers;
	public String userLastTime;
	public String channelld;
	public String gameId;
	public String serverId;
}
