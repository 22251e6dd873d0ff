/*
 * Top level of a token reply: a status, a message code and a nested TokenResultData, which
 * JSONHelper.parseObject reads as an inner object.
 */
package cn.belrira.kysdanysdk.domain;

public class TokenResult {
	private int status;
	private String msgCode;
	private TokenResultData data;

	public int getStatus() {
		return status;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public TokenResultData getData() {
		return data;
	}
}
