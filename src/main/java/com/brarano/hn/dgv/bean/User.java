/*
 * Holds the logged-in user for the whole process: getUserInstance creates one User on its first
 * call and returns that same object afterwards, so every screen reads and writes one shared
 * session id and one set of login fields.
 */
package com.brarano.hn.dgv.bean;

/**
 * 当前登录的用户, 整个进程只有一个
 */
public class User {
	private static User user;
	public String sessionID;
	private String userID;
	private String loginName;
	private String password;
	private String memberName;
	private int type;// 用户类型

	public static User getUserInstance() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * 类型以文字返回, 界面直接显示
	 */
	public String getType() {
		// Returns the stored number as decimal text, so type 2 gives "2".
		return String.valueOf(type);
	}

	public void setType(int type) {
		this.type = type;
	}
}
