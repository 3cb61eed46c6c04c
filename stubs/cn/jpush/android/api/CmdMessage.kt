// Stand-in for JPush's command result (cn.jpush.android, JPush SDK); push is not rebuilt.
package cn.jpush.android.api

/** A push service command result; the app only logs it. */
class CmdMessage
