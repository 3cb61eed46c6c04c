// Stand-in for JPush's message receiver (cn.jpush.android, JPush SDK); push is not rebuilt.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

/** The push service's callbacks; without the service nothing arrives, so all do nothing. */
abstract class JPushMessageReceiver : BroadcastReceiver() {

    /**
     * Empty in this stub, so none of the callbacks below is ever called; in the JPush SDK this
     * method hands each broadcast to the matching callback.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
    }

    open fun onMessage(context: Context?, message: CustomMessage?) {
    }

    open fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
    }

    open fun onMultiActionClicked(context: Context?, intent: Intent?) {
    }

    open fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
    }

    open fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
    }

    open fun onRegister(context: Context?, registrationId: String?) {
    }

    open fun onConnected(context: Context?, isConnected: Boolean) {
    }

    open fun onCommandResult(context: Context?, message: CmdMessage?) {
    }

    open fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
    }

    open fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) {
    }

    open fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
    }

    open fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) {
    }

    open fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
    }
}
