// Stand-in for JPush's operation result (cn.jpush.android, JPush SDK); push is not rebuilt.
package cn.jpush.android.api

/** The result of a tag or alias operation: errorCode 0 is success. */
class JPushMessage {
    @JvmField
    var errorCode: Int = 0

    @JvmField
    var alias: String? = null
}
