/*
 * Turns a string into Base64 text of its UTF-8 bytes with no line wrapping, and back again;
 * decoding the encoding of any string returns that string.
 */
package com.brarano.hn.dgv.tool;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 保存到配置文件的密码的加密与还原, 两个方法互逆
 */
public class CipherTool {

	public static String getCipherStringForPerference(String origin) throws UnsupportedEncodingException {
		return Base64.encodeToString(origin.getBytes("utf-8"), Base64.NO_WRAP);
	}

	public static String getOriginStringForPerference(String cipher) throws UnsupportedEncodingException {
		return new String(Base64.decode(cipher, Base64.NO_WRAP), "utf-8");
	}
}
