package com.zalralio.easyshipmentship.model

/**
 * Plain class, so it has no value equality or copy(). Flags are Int codes listed per field, not
 * Booleans. Only contactPhone is nullable; every other field is declared non-null.
 */
class OwnerGoodsDetail(
    val accountId: Long,                //货主ID
    val contactPhone: String?,        //货主登陆账号
    val consigneeAddress: String,       //收货地详细地址
    val consigneeArea: String,          //收货地址地区
    val consigneeCity: String,          //收货地址城市
    val consigneeProvince: String,      //收货地址省
    val consignorAddress: String,       //发货地详细地址
    val consignorArea: String,          //发货地址地区
    val consignorCity: String,          //发货地址城市
    val consignorProvince: String,      //发货地址省
    val createTime: String,             //创建时间
    val freightPrice: String,         //运费
    val goodsName: String,              //货物名称
    val goodsWeight: Double,         //货物重量
    val id: Long,                       //货源ID
    val invoiceType: Int,               //0--增值税专用发票、1-普通发票
    val isPriceDiscuss: Int,            //0--一口价、1--可议价
    val isTop: Int,                     //0--否、1--置顶
    val remark: String,                 //备注
    val shipmentDate: String,           //发货日期
    val shipmentErrorDays: Int,         //偏差日期---0：0、1:正负1天、2:正负2天、3:正负3天、7：一周内、15：一个月内、17：15天后、30:30天后
    val status: Int,                     //状态---0：进行中、1：无货、2：完成、3：待审核
    val updateTime: String              //更新时间
)
