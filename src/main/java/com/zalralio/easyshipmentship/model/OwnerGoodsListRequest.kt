/*
 * Filter and paging values for a goods-list query; each filter field stays null until it is set.
 */
package com.zalralio.easyshipmentship.model

import java.io.Serializable

class OwnerGoodsListRequest : Serializable {
    var pageNum: Int? = null
    /**
     * Only pageSize has a default value, 20.
     */
    var pageSize: Int = 20
    var shipmentDate1: String? = null       //起始发货日期
    var shipmentDate2: String? = null       //截止发货日期
    var consignorAddress: String? = null    //起点
    var consigneeAddress: String? = null     //终点
    var goodsWeight1: Int? = null            //重量1
    var goodsWeight2: Int? = null           //重量2
}
