/*
 * Receives JPush callbacks and, for most of them, lets the base receiver run and then logs the
 * event under one tag. Two callbacks act on their data. Opening a notification reads its extras as
 * JSON and starts OrderDetailActivity with the relId. An alias result records whether the alias
 * was set in CacheManager.aliasSetSuccess. onNotifyMessageOpened is the one override here that
 * does not call super first.
 */
package com.zalralio.easyshipmentship.global.receiver

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentship.order.OrderDetailActivity
import com.zalralio.ychbase.app.iLog
import com.zalralio.ychbase.manager.CacheManager
import org.json.JSONException
import org.json.JSONObject

/***
 * @desc 极光推送接收类
 *
 */
class TransportReceiver :JPushMessageReceiver() {

    companion object{
        private const val TAG = "TransportReceiver"
    }

    override fun onMessage(context: Context?, message: CustomMessage?) {
        super.onMessage(context, message)
        iLog(TAG, "onMessage：${message}")
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        iLog(TAG, "onNotifyMessageOpened：${message}")
        // A null message is only logged; no screen is opened.
        if (message != null) {
            // Missing extras, or extras that are not valid JSON, open nothing.
            val json = try {
                JSONObject(message.notificationExtras ?: "")
            } catch (e: JSONException) {
                return
            }
            json.optString("pushType")
            // optLong falls back to 0 when relId is absent or not numeric, so extras
            // {"relId":"42"} give 42, while {} give 0 and still open the detail screen with id 0.
            val id = json.optLong("relId") //关联的id

            Log.i("relId", "" + id)
            val b = Bundle()
            b.putLong("key_id", id)
            // The id travels in the Bundle under "key_id", so the receiving screen has to read
            // that exact key.
            ActivityUtils.startActivity(b, OrderDetailActivity::class.java)

        }
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        super.onMultiActionClicked(context, intent)
    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        iLog(TAG, "onNotifyMessageArrived：${message}")
    }

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageDismiss(context, message)
        iLog(TAG, "onNotifyMessageDismiss：${message}")

    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        iLog(TAG, "onRegister：${registrationId}")
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        super.onConnected(context, isConnected)
        iLog(TAG, "onConnected：${isConnected}")
    }

    override fun onCommandResult(context: Context?, message: CmdMessage?) {
        super.onCommandResult(context, message)
        iLog(TAG, "onCommandResult：${message}")
    }

    override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onTagOperatorResult(context, message)
        iLog(TAG, "onTagOperatorResult：${message}")

    }

    override fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onCheckTagOperatorResult(context, message)
        iLog(TAG, "onCheckTagOperatorResult：${message}")

    }

    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        super.onAliasOperatorResult(context, message)
        iLog(TAG, "onAliasOperatorResult：${message}")

        //判断设置alias是否成功，放入内存
        if (message != null) {
            // True only when errorCode is 0 and an alias came back; any non-zero code, or a null
            // alias, stores false. A null message leaves the earlier value in place.
            CacheManager.aliasSetSuccess = message.errorCode == 0 && message.alias != null
        }

    }

    override fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, message)
        iLog(TAG, "onMobileNumberOperatorResult：${message}")

    }

    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
    }


}
