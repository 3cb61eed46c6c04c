/*
 * Serializable ship record made of mostly nullable, mutable fields covering identity, audit
 * results, dimensions, load capacity and sealing equipment, plus load, flow and certificate lists.
 * The companion's exChangeToRequest turns a record into a new AddShipRequest by copying its fields
 * one by one, so a loaded ship can be sent back in request form.
 */
package com.zalralio.easyshipmentship.model

import java.io.Serializable

class ShipInfo : Serializable {
    //====id
    val id: Long? = null
    //==船名==
    var name: String? = null
    //==aisCode==
    var ais: String? = null
    //驳回原因=====
    var auditFailedReason: String? = null
    //====审核通过时间
    var auditPassTime: String? = null
    //===船舶属性=====
    var shipAttribute: Int? = null
    //======船籍
    var shipType: String? = null
    //====建造日期=====
    var buildDate: String? = null
    //====所属公司===
    var isAffiliation: Int? = null
    //=====船长======
    var length: Double? = null
    //=====船幅
    var width: Double? = null
    var height: Double? = null
    //=====满载吃水
    var draftFull: Double? = null
    //=====舱数======
    var silosNum: Int? = null
    //=====载重能力
    var loadRated: Double? = null
    //=====封口方式编码=====
    var sealingEquipment: String? = null
    /**
     * The string and display-name forms of the sealing equipment, copied next to the code.
     */
    var sealingEquipmentStr: String? = null
    var sealingEquipmentName: String? = null

    /**
     * Uses AddShipRequest's own element types, so the lists move to the request without
     * conversion.
     */
    var shipInfoLoadList: MutableList<AddShipRequest.ShipInfoLoad>? = null
    var shipInfoFlowList: MutableList<AddShipRequest.ShipInfoFlow>? = null
    var shipInfoCertificateList: MutableList<AddShipRequest.ShipInfoCertificate>? = null

    /**
     * exChangeToRequest does not carry this over.
     */
    var shipAuditStatus:Int?=null

    companion object {
        /**
         * Sets each request field from info; auditFailedReason and shipAuditStatus are left out.
         */
        fun exChangeToRequest(info: ShipInfo): AddShipRequest {
            val request = AddShipRequest()
            request.id = info.id
            request.name = info.name
            request.ais = info.ais
            request.auditPassTime = info.auditPassTime
            request.shipAttribute = info.shipAttribute
            request.shipType = info.shipType
            request.buildDate = info.buildDate
            request.sealingEquipment = info.sealingEquipment
            request.sealingEquipmentStr = info.sealingEquipmentStr
            request.sealingEquipmentName = info.sealingEquipmentName
            // Only this field gets a default: null becomes 0 and 1 stays 1, while other nullable
            // fields pass through as they are.
            request.isAffiliation = info.isAffiliation ?: 0
            request.length = info.length
            request.width = info.width
            request.height = info.height
            request.loadRated = info.loadRated
            request.draftFull = info.draftFull
            request.silosNum = info.silosNum
            request.shipInfoLoadList = info.shipInfoLoadList
            request.shipInfoFlowList = info.shipInfoFlowList
            request.shipInfoCertificateList = info.shipInfoCertificateList
            return request
        }
    }
}
