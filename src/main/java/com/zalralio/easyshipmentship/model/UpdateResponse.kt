/*
 * Reply to an app update check, with its change notes held in a mutable java.util.ArrayList.
 */
package com.zalralio.easyshipmentship.model

import java.util.ArrayList

data class  UpdateResponse(
        val isUpdate: Int, //是否更新：0不更新；1更新
        val isForceUpdate: Int, //是否强制更新：0不强制；1强制
        val url: String, //apk下载地址
        val version: String, //当前apk版本号
        val contentList: ArrayList<String> //更新内容
)
