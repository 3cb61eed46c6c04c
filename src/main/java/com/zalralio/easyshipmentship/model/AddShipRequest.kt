package com.zalralio.easyshipmentship.model

import java.io.Serializable

/**
 * Serializable so the whole request, nested lists included, can be passed as one object; each
 * nested class must stay Serializable too.
 */
class AddShipRequest : Serializable {
    var name: String? = null//船名
    var ais: String? = null
    var id: Long? = null//无id新增，有id 编辑
    var auditFailedReason: String? = null//审核不通过原因
    var auditPassTime: String? = null//审核通过时间
    var shipAttribute: Int? = null//船舶属性 1本地船 2非本地船
    var shipType: String? = null//船舶型号类型
    var buildDate: String? = null//建造日期
    var sealingEquipment: String? = null//封舱装置
    var sealingEquipmentStr: String? = null//封舱装置IOT
    var sealingEquipmentName: String? = null//封舱装置名
    /**
     * Unlike the other fields this defaults to 0, not null.
     */
    var isAffiliation: Int = 0//是否有船舶所有权证书 0否 1是
    var length:Double? = null//船长
    var width:Double? = null//船宽
    var height:Double? = null//船高
    var loadRated:Double? = null//核准载重量
    var draftFull:Double? = null//满载吃水
    var silosNum:Int? = null//舱数量
    /**
     * A null list and an empty list are distinct values here.
     */
    var shipInfoLoadList: List<ShipInfoLoad>? = null // 载货信息
    var shipInfoFlowList: List<ShipInfoFlow>? = null// 流向
    var shipInfoCertificateList: List<ShipInfoCertificate>? = null// 证书

    class ShipInfoLoad : Serializable {
        var goodsName: String? = null//货物类型
        var loadWeight: Double? = null//载重
        var shipId: Int? = null//船id
        var sort: Int? = null//序号
    }

    class ShipInfoFlow : Serializable {
        var province: String? = null//省
        var city: String? = null//城市
        var area: String? = null//区
        var parent: String? = null//子级
        var shipId: Int? = null
    }

    class ShipInfoCertificate : Serializable {
        var affiliationCompany: String? = null//所属公司
        var certificatePics: String? = null//证书图片
        var certificateType: String? = null//证书类型
        var validityDate: String? = null//有效期
        var id: Int? = null//证书id,新增跟编辑要传
        /**
         * Defaults to 0 rather than null, like isAffiliation.
         */
        var isPermanent: Int = 0//是否长期有效 0否 1是
        var shipId: Int? = null//船id
    }
}
