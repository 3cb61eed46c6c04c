// Stand-in for JPush's custom message (cn.jpush.android, JPush SDK); push is not rebuilt.
package cn.jpush.android.api

/** A custom (in-app) push message; the app only logs it. */
class CustomMessage
