/*
 * Plain data holder for a user's account fields; toString prints only uid, name and nickName, one
 * per line, and leaves out sign, phone, isAdult and timestamp.
 */
package com.iqiyi.sdk.platform;

public class GameUser {

	/**
	 * 用户ID
	 */
	public String uid;

	/**
	 * 用户名
	 */
	public String name;

	public String nickName;

	public String sign;

	public String phone;
	
	
	public String isAdult;
	
	public int timestamp;
	
	
	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("uid => ").append(uid).append("\n");

		sb.append("name => ").append(name).append("\n");

		sb.append("nickName => ").append(nickName);
		return sb.toString();
	}

}
