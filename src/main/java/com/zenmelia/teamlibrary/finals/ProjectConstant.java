/*
 * Shared string key constants for first entry, locale, user info and message-sending permission.
 */
package com.zenmelia.teamlibrary.finals;

/**
 * Description:常量类
 */
public interface ProjectConstant {
	public static final String KEY_IS_FIRST = "key_is_first";//是否是第一次进入
	public static final String KEY_LOCALE = "key_locale";
	public static final String KEY_USERINFO = "key_userinfo";
	public static final String KEY_CAN_MSG_SEND="key_msgsend";//是否允许发送消息


}
