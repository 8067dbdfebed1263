/*
 * Declares login and logout by username and password, each returning a boolean result.
 */
package com.brarano.hn.dgv.service;

public interface IClient {
	/** 启动 */
	public boolean login(final String username, final String password);
	/** 退出 */
	public boolean logout(final String username, final String password);
}
