// A plain stand-in for JPush's Android client (push services are not rebuilt; nothing leaves the device).
// Only the names a receiver reads: a custom message arrives as a broadcast of ACTION_MESSAGE_RECEIVED
// with its text under EXTRA_MESSAGE.
package cn.jpush.android.api;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
}
