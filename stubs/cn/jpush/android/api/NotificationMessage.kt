// Stand-in for JPush's notification message (cn.jpush.android, JPush SDK); push is not rebuilt.
package cn.jpush.android.api

/** A push notification; notificationExtras is the JSON text of its extras. */
class NotificationMessage {
    @JvmField
    var notificationExtras: String? = null
}
