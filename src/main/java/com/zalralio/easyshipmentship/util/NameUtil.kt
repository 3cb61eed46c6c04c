package com.zalralio.easyshipmentship.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Display texts for codes sent by the server, and small helpers the screens share.
 */
object NameUtil {

    /**
     * Joins province, city and area into one address text; missing parts are left out.
     */
    fun formatAddress(province: String?, city: String?, area: String?): String {
        return listOfNotNull(province, city, area).joinToString("")
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    fun callPhone(activity: Activity, tel: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel"))
        activity.startActivity(intent)
    }

    /**
     * Status of a shipping order. 9, 10 and 11 are the settlement stages, for which the lists
     * show the received amount.
     */
    fun formatOrderStatus(status: Int): String {
        return when (status) {
            1 -> "待确认"
            2 -> "待签约"
            3 -> "待装货"
            4 -> "装货中"
            5 -> "待起运"
            6 -> "运输中"
            7 -> "已到港"
            8 -> "卸货中"
            9 -> "待结算"
            10 -> "结算中"
            11 -> "已完成"
            12 -> "已取消"
            else -> ""
        }
    }

    /**
     * Audit status of a ship: 1 in review (opens the waiting screen), 2 approved (may be edited),
     * 3 failed.
     */
    fun formatShipStatus(status: Int): String {
        return when (status) {
            1 -> "审核中"
            2 -> "审核通过"
            3 -> "审核失败"
            else -> ""
        }
    }

    /**
     * Packing of the goods: 1 bulk, 2 bagged, 3 boxed; any other value is shown as sent.
     */
    fun formatBag(packingSpec: String): String {
        return when (packingSpec) {
            "1" -> "散装"
            "2" -> "袋装"
            "3" -> "箱装"
            else -> packingSpec
        }
    }
}
