// Stand-in for the app's server: what each endpoint of HttpService does.
package com.zalralio.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

/** Handles one request against [st]; the caller holds the server's lock. */
internal class StubApi(private val st: StubState) {

    private var account: JsonObject? = null

    private val me: JsonObject get() = account!!
    private val myId: Long get() = me.long("id")!!

    /** The reply for [route], or null when there is no such endpoint. */
    fun call(route: String, token: String?, req: JsonObject): JsonObject? {
        val open = route in OPEN
        if (!open && route !in SIGNED_IN) return null
        return try {
            if (!open) signIn(token)
            success(dispatch(route, req))
        } catch (e: Refused) {
            failure(e.code, e.message ?: "请求失败")
        }
    }

    private fun signIn(token: String?) {
        val id = token?.takeIf { it.isNotEmpty() }?.let { st.tokens[it] }
            ?: throw Refused(401, "登录已失效，请重新登录")
        account = st.accounts.firstOrNull { it.long("id") == id } ?: throw Refused(401, "账号不存在")
    }

    private fun dispatch(route: String, req: JsonObject): JsonElement? = when (route) {
        "app/common/user/appLogin" -> login(req)
        "app/common/user/register" -> register(req)
        "app/common/user/checkRegister" -> checkRegister(req)
        "platform/common/sendSmsCode", "platform/common/sendSignSmsCode" -> sendCode(req)
        "platform/common/checkSmsCode" -> checkCode(req)
        "platform/common/retrievePassword" -> retrievePassword(req)
        "platform/common/queryBaseAreaList" -> st.areas.deepCopy()
        "app/common/my/checkVersionUpgrade" -> st.update.deepCopy()
        "platform/user/updatePassword" -> updatePassword(req)
        "app/shipOwner/ship/queryShipList" -> shipList(req)
        "app/shipOwner/ship/getShipInfoDetail" -> pub(myShip(req.long("id")))
        "app/shipOwner/ship/addShipInfo" -> saveShip(req, null)
        "app/shipOwner/ship/editShipInfo" -> saveShip(req, myShip(req.long("id")))
        "app/shipOwner/ship/queryShipNameList" -> shipNames()
        "app/shipOwner/ship/queryShipInfoLoadList" -> loadList(req)
        "app/common/appCommon/queryShipFlowAreaList" -> shipFlowAreas()
        "app/shipOwner/sailSchedule/publishSailSchedule" -> publishSchedule(req)
        "app/shipOwner/sailSchedule/querySailScheduleList" ->
            page(req, st.schedules.filter { it.long("_ownerId") == myId }.sortedByDescending { it.long("id") }) { pub(it) }
        "app/shipOwner/sailSchedule/editSailScheduleStatus" -> editScheduleStatus(req)
        "app/shipOwner/order/queryShipOwnerList" ->
            page(req, myOrders().filter { it.int("status") == req.int("status") }) { pub(it) }
        "app/shipOwner/order/queryOrderInfoBase" -> orderBase(myOrder(req.long("id")))
        "app/shipOwner/order/queryShipOwnerOrderInfo" -> myOrder(req.long("id")).get("_info").deepCopy()
        "app/shipOwner/order/queryCargoContract" -> contract(myOrder(req.long("id")))
        "app/shipOwner/order/queryShipOwnerCostInfo" -> myOrder(req.long("id")).get("_cost").deepCopy()
        "app/shipOwner/order/queryOrderInfoGoodsRelease" -> myOrder(req.long("id")).get("_release").deepCopy()
        "app/shipOwner/order/queryGoodsDetail" -> myOrder(req.long("id")).get("_goods").deepCopy()
        "app/shipOwner/order/signUpShipOwnerContract" -> signContract(req)
        "app/shipOwner/my/getAccountBook" -> accountBook()
        "app/shipOwner/my/queryAccountBookList" -> page(req, bookOrders()) { pub(it) }
        "app/shipOwner/goods/queryCargoOwnerGoodsListForShip" -> cargoList(req)
        "app/shipOwner/goods/queryCargoOwnerGoodsDetail" -> pub(
            st.cargo.firstOrNull { it.long("id") == req.long("id") } ?: throw Refused(500, "货源不存在")
        )
        "platform/basicData/queryGoodsData" -> goodsData(req)
        "app/common/message/getUnreadMessageCount" -> JsonObject().apply {
            addProperty("quantity", myMessages().count { it.int("status") == 1 })
        }
        "app/common/message/queryMessageList" -> page(req, myMessages()) { pub(it) }
        "app/common/message/readMessageInfo" -> readMessage(req)
        "app/shipOwner/my/queryShipOwnerPersonalInfo" -> personInfo()
        "app/common/user/updateAccountInfoApp" -> updateAccount(req)
        "app/shipOwner/my/addShipOwnerAuthentication" -> submitAuth(req)
        "app/shipOwner/my/queryShipOwnerAuthenticationDetail" -> authDetail()
        "app/common/my/addFeedback" -> addFeedback(req)
        "app/common/appCommon/getServiceTel" -> JsonObject().apply {
            addProperty("serviceTel", st.serviceTel.str(req.str("key") ?: "") ?: throw Refused(500, "未找到该服务电话"))
        }
        else -> throw Refused(404, "接口不存在")
    }

    // ---- accounts ----

    private fun accountOf(phone: String?) = st.accounts.firstOrNull { it.str("phone") == phone }

    private fun login(req: JsonObject): JsonElement {
        val found = accountOf(req.str("account")) ?: throw Refused(500, "账号不存在")
        if (found.str("password") != req.str("password")?.lowercase()) throw Refused(500, "密码错误")
        val token = UUID.randomUUID().toString().replace("-", "")
        st.tokens[token] = found.long("id")!!
        return JsonObject().apply {
            addProperty("token", token)
            addProperty("userId", found.long("id"))
            addProperty("name", found.str("name"))
            addProperty("isSelfOperation", found.int("isSelfOperation") ?: 0)
        }
    }

    private fun register(req: JsonObject): JsonElement {
        val phone = req.str("account")?.trim()
        val password = req.str("password")
        if (phone.isNullOrEmpty() || password.isNullOrEmpty()) throw Refused(500, "手机号和密码不能为空")
        if (accountOf(phone) != null) throw Refused(500, "该手机号已注册")
        st.verified.remove("$phone|$REGISTER_TYPE")
        val id = (st.accounts.mapNotNull { it.long("id") }.maxOrNull() ?: 0) + 1
        st.accounts.add(JsonObject().apply {
            addProperty("id", id)
            addProperty("phone", phone)
            addProperty("password", password.lowercase())
            addProperty("name", "船东" + phone.takeLast(4))
            add("realName", JsonNull.INSTANCE)
            addProperty("sex", "")
            addProperty("birthday", "")
            add("headPic", JsonNull.INSTANCE)
            addProperty("isSelfOperation", 0)
            add("auth", JsonNull.INSTANCE)
        })
        return JsonObject().apply { addProperty("userId", id) }
    }

    /** status 1: the phone is free to register; status 0: it is taken. */
    private fun checkRegister(req: JsonObject): JsonElement {
        val taken = accountOf(req.str("account")) != null
        return JsonObject().apply {
            addProperty("status", if (taken) 0 else 1)
            addProperty("reason", if (taken) "该手机号已注册" else "该手机号可以注册")
        }
    }

    private fun sendCode(req: JsonObject): JsonElement? {
        val phone = req.str("phone")?.trim()
        if (phone.isNullOrEmpty()) throw Refused(500, "请输入手机号")
        val code = "%06d".format(random.nextInt(1_000_000))
        st.outbox.add(SentCode(phone, req.str("type") ?: "", code, System.currentTimeMillis()))
        StubServer.smsSent(phone, code)
        return null
    }

    /** The newest code sent to the phone for the type must match and be under 30 minutes old. */
    private fun checkCode(req: JsonObject): JsonElement {
        val phone = req.str("phone") ?: ""
        val type = req.str("type") ?: ""
        val sent = st.outbox.lastOrNull { it.phone == phone && it.type == type }
        if (sent == null || sent.code != req.str("code")?.trim() ||
            System.currentTimeMillis() - sent.time > CODE_LIFE_MS
        ) {
            throw Refused(500, "验证码错误")
        }
        st.verified.add("$phone|$type")
        return JsonObject().apply { addProperty("isPass", 1) }
    }

    /** Needs a code for this phone that passed checkSmsCode (not a register or contract-signing one). */
    private fun retrievePassword(req: JsonObject): JsonElement? {
        val phone = req.str("phone")
        val found = accountOf(phone) ?: throw Refused(500, "该手机号未注册")
        val key = st.verified.firstOrNull {
            it.startsWith("$phone|") && it != "$phone|$SIGN_TYPE" && it != "$phone|$REGISTER_TYPE"
        }
            ?: throw Refused(500, "请先验证短信验证码")
        val password = req.str("password")
        if (password.isNullOrEmpty()) throw Refused(500, "密码不能为空")
        st.verified.remove(key)
        found.addProperty("password", password.lowercase())
        return null
    }

    private fun updatePassword(req: JsonObject): JsonElement? {
        if (me.str("password") != req.str("oldPassword")?.lowercase()) throw Refused(500, "原密码错误")
        val password = req.str("newPassword")
        if (password.isNullOrEmpty()) throw Refused(500, "新密码不能为空")
        me.addProperty("password", password.lowercase())
        return null
    }

    // ---- ships ----

    private fun myShips() = st.ships.filter { it.long("_ownerId") == myId }

    private fun myShip(id: Long?) = myShips().firstOrNull { it.long("id") == id } ?: throw Refused(500, "船舶不存在")

    private fun shipList(req: JsonObject) = page(req, myShips().sortedByDescending { it.long("id") }) { ship ->
        JsonObject().apply {
            addProperty("id", ship.long("id"))
            addProperty("account", me.str("phone"))
            addProperty("ais", ship.str("ais") ?: "")
            addProperty("headPic", ship.arr("shipInfoCertificateList")
                ?.mapNotNull { (it as? JsonObject)?.str("certificatePics") }?.firstOrNull()?.substringBefore(",") ?: "")
            addProperty("loadInfo", ship.arr("shipInfoLoadList")
                ?.mapNotNull { it as? JsonObject }?.joinToString("，") { "${it.str("goodsName")} ${it.double("loadWeight")}吨" } ?: "")
            addProperty("loadRated", ship.double("loadRated"))
            addProperty("name", ship.str("name") ?: "")
            addProperty("shipAttribute", ship.int("shipAttribute") ?: 0)
            addProperty("shipAttributeName", when (ship.int("shipAttribute")) {
                1 -> "江船"
                2 -> "海船"
                else -> null
            })
            val status = ship.int("shipAuditStatus") ?: 1
            addProperty("shipStatus", status)
            addProperty("shipStatusName", when (status) {
                1 -> "审核中"
                2 -> "审核通过"
                else -> "审核失败"
            })
            addProperty("shipType", ship.str("shipType"))
            addProperty("shipTypeName", when (ship.str("shipType")) {
                "BULK_SHIP" -> "散货船"
                "CONTAINER_SHIP" -> "集装箱船"
                else -> null
            })
        }
    }

    /** Adds a ship ([old] null) or replaces [old]'s fields; either way it waits for audit (status 1). */
    private fun saveShip(req: JsonObject, old: JsonObject?): JsonElement? {
        if (req.str("name").isNullOrBlank()) throw Refused(500, "请输入船名")
        val id = old?.long("id") ?: st.newId()
        val ship = JsonObject()
        req.entrySet().forEach { (key, value) -> ship.add(if (key == "affiliation") "isAffiliation" else key, value.deepCopy()) }
        ship.addProperty("id", id)
        ship.addProperty("_ownerId", myId)
        ship.addProperty("shipAuditStatus", 1)
        ship.add("auditFailedReason", JsonNull.INSTANCE)
        ship.add("auditPassTime", JsonNull.INSTANCE)
        ship.arr("shipInfoLoadList")?.forEach { (it as? JsonObject)?.apply {
            if (long("id") == null) addProperty("id", st.newId())
            addProperty("shipId", id)
        } }
        ship.arr("shipInfoFlowList")?.forEach { (it as? JsonObject)?.addProperty("shipId", id) }
        ship.arr("shipInfoCertificateList")?.forEach { (it as? JsonObject)?.apply {
            value("permanent")?.let { p -> remove("permanent"); add("isPermanent", p) }
            if (long("id") == null) addProperty("id", st.newId())
            addProperty("shipId", id)
        } }
        if (old != null) st.ships.remove(old)
        st.ships.add(ship)
        return null
    }

    private fun shipNames() = jsonArrayOf(myShips().filter { it.int("shipAuditStatus") == 2 }.map { ship ->
        JsonObject().apply {
            addProperty("itemId", ship.long("id"))
            addProperty("itemName", ship.str("name"))
        }
    })

    private fun loadList(req: JsonObject) = jsonArrayOf(
        myShip(req.long("id")).arr("shipInfoLoadList")?.mapNotNull { it as? JsonObject }?.mapIndexed { i, load ->
            JsonObject().apply {
                addProperty("goodsName", load.str("goodsName") ?: "")
                addProperty("id", load.long("id") ?: 0L)
                addProperty("loadWeight", load.double("loadWeight") ?: 0.0)
                addProperty("sort", load.int("sort") ?: i)
            }
        } ?: emptyList()
    )

    /** The getCities tree's provinces and cities, in the ShipProvince / ShipCity shape. */
    private fun shipFlowAreas() = jsonArrayOf(st.areas.map { p ->
        val province = p.asJsonObject
        JsonObject().apply {
            addProperty("code", province.int("code"))
            addProperty("name", province.str("area"))
            addProperty("check", false)
            add("childList", jsonArrayOf(province.arr("childList")!!.map { c ->
                JsonObject().apply {
                    addProperty("name", c.asJsonObject.str("area"))
                    addProperty("check", false)
                }
            }))
        }
    })

    // ---- sailing schedules ----

    private fun publishSchedule(req: JsonObject): JsonElement? {
        val ship = myShips().firstOrNull { it.long("id") == req.long("shipId") }
            ?: throw Refused(500, "船舶不存在")
        if (ship.int("shipAuditStatus") != 2) throw Refused(500, "该船舶未审核通过")
        val emptyDate = req.str("emptyDate")
        val emptyProvince = req.str("emptyProvince")
        val endProvince = req.str("endProvince")
        if (emptyDate.isNullOrEmpty() || emptyProvince.isNullOrEmpty() || endProvince.isNullOrEmpty()) {
            throw Refused(500, "请填写完整的船期信息")
        }
        st.schedules.add(st.schedule(
            id = st.newId(), ownerId = myId, shipId = ship.long("id")!!, shipName = ship.str("name")!!,
            emptyProvince = emptyProvince, emptyCity = req.str("emptyCity") ?: "", endProvince = endProvince,
            endCity = req.str("endCity") ?: "", emptyDate = emptyDate, emptyErrorDays = req.int("emptyErrorDays") ?: 0,
            publishDate = LocalDate.now().toString(), status = 1
        ))
        return null
    }

    /** Sets the schedule's status to the request's "status", or to 2 (cancelled) when it has none. */
    private fun editScheduleStatus(req: JsonObject): JsonElement? {
        val id = req.long("id") ?: req.long("sailScheduleId")
        val schedule = st.schedules.firstOrNull { it.long("_ownerId") == myId && it.long("id") == id }
            ?: throw Refused(500, "船期不存在")
        val status = req.int("status") ?: 2
        schedule.addProperty("status", status)
        schedule.addProperty("statusName", st.scheduleStatusName(status))
        return null
    }

    // ---- orders ----

    private fun myOrders() = st.orders.filter { it.long("_ownerId") == myId }.sortedByDescending { it.long("id") }

    private fun myOrder(id: Long?) = myOrders().firstOrNull { it.long("id") == id } ?: throw Refused(500, "订单不存在")

    private fun orderBase(order: JsonObject) = JsonObject().apply {
        listOf(
            "consigneeAddress", "consigneeArea", "consigneeCity", "consigneeProvince", "consignorAddress",
            "consignorArea", "consignorCity", "consignorProvince", "goodsName", "goodsWeight", "orderCode",
            "planSailingDate", "loadingErrorDays", "shipName", "status"
        ).forEach { key -> add(key, order.get(key)?.deepCopy() ?: JsonNull.INSTANCE) }
    }

    private fun contract(order: JsonObject) = JsonObject().apply {
        addProperty("contractType", order.int("contractType") ?: 1)
        addProperty("phone", me.str("phone"))
        addProperty("status", order.int("contractStatus"))
        addProperty("url", order.str("contractPath"))
    }

    /** Needs a contract waiting for signature and a contract_sgin code of the account's phone that passed checkSmsCode. */
    private fun signContract(req: JsonObject): JsonElement? {
        val order = myOrder(req.long("orderId"))
        if (order.int("contractStatus") != 1) throw Refused(500, "该合同无需签署")
        val key = "${me.str("phone")}|$SIGN_TYPE"
        if (!st.verified.remove(key)) throw Refused(500, "请先完成短信验证")
        order.addProperty("contractStatus", 2)
        order.addProperty("updateTime", LocalDateTime.now().format(TIME))
        return null
    }

    /** Orders that have reached settlement (status 9, 10, 11). */
    private fun bookOrders() = myOrders().filter { (it.int("status") ?: 0) in 9..11 }

    private fun accountBook() = JsonObject().apply {
        val orders = bookOrders()
        addProperty("quantity", orders.size)
        addProperty("income", round2(orders.sumOf { it.double("receiveAmount") ?: 0.0 }))
    }

    // ---- cargo offers and goods ----

    /**
     * Filters: consignorAddress / consigneeAddress match the start of province + city (null, empty
     * or "全部" means any), shipmentDate1..shipmentDate2 and goodsWeight1..goodsWeight2 inclusive.
     */
    private fun cargoList(req: JsonObject): JsonElement {
        val from = req.str("consignorAddress")?.takeIf { it.isNotEmpty() && it != "全部" }
        val to = req.str("consigneeAddress")?.takeIf { it.isNotEmpty() && it != "全部" }
        val date1 = req.str("shipmentDate1")?.takeIf { it.isNotEmpty() }
        val date2 = req.str("shipmentDate2")?.takeIf { it.isNotEmpty() }
        val weight1 = req.double("goodsWeight1")
        val weight2 = req.double("goodsWeight2")
        val found = st.cargo.filter { goods ->
            val date = goods.str("shipmentDate") ?: ""
            val weight = goods.double("goodsWeight") ?: 0.0
            goods.int("status") == 0 &&
                (from == null || places(goods, "consignor").startsWith(from)) &&
                (to == null || places(goods, "consignee").startsWith(to)) &&
                (date1 == null || date >= date1) && (date2 == null || date <= date2) &&
                (weight1 == null || weight >= weight1) && (weight2 == null || weight <= weight2)
        }.sortedWith(compareByDescending<JsonObject> { it.int("isTop") ?: 0 }.thenBy { it.str("shipmentDate") })
        return page(req, found) { goods ->
            JsonObject().apply {
                listOf(
                    "consigneeAddress", "consigneeArea", "consigneeCity", "consigneeProvince", "consignorAddress",
                    "consignorArea", "consignorCity", "consignorProvince", "contactPhone", "freightPrice", "goodsName",
                    "goodsWeight", "id", "isPriceDiscuss", "shipmentDate", "shipmentErrorDays"
                ).forEach { key -> add(key, goods.get(key)?.deepCopy() ?: JsonNull.INSTANCE) }
            }
        }
    }

    /** Province and city run together, as the app's cargo search sends them. */
    private fun places(goods: JsonObject, side: String): String =
        (goods.str("${side}Province") ?: "") + (goods.str("${side}City") ?: "")

    /** By name (contains; empty means all) and, when isCommonUse (or commonUse) is 1, only goods in common use. */
    private fun goodsData(req: JsonObject): JsonElement {
        val name = req.str("name")?.trim() ?: ""
        val common = (req.int("isCommonUse") ?: req.int("commonUse")) == 1
        val found = st.goods.filter { (name.isEmpty() || it.str("name")!!.contains(name)) && (!common || it.int("isCommonUse") == 1) }
        return page(req, found) { pub(it) }
    }

    // ---- messages ----

    private fun myMessages() = st.messages.filter { it.long("_accountId") == myId }
        .sortedWith(compareByDescending<JsonObject> { it.str("sendTime") }.thenByDescending { it.long("id") })

    private fun readMessage(req: JsonObject): JsonElement? {
        val message = myMessages().firstOrNull { it.long("id") == req.long("messageId") }
            ?: throw Refused(500, "消息不存在")
        message.addProperty("status", 2)
        return null
    }

    // ---- mine ----

    private fun personInfo(): JsonElement {
        val auth = me.get("auth") as? JsonObject
        val book = accountBook()
        return JsonObject().apply {
            addProperty("auditStatus", auth?.int("auditStatus") ?: -1)
            addProperty("authType", auth?.int("authType") ?: 0)
            addProperty("birthday", me.str("birthday") ?: "")
            addProperty("finalAuditStatus", auth?.int("auditStatus") ?: -1)
            addProperty("headPic", me.str("headPic"))
            addProperty("income", book.double("income"))
            addProperty("name", me.str("name") ?: "")
            addProperty("phone", me.str("phone"))
            addProperty("quantity", book.int("quantity"))
            addProperty("realName", me.str("realName"))
            addProperty("sex", me.str("sex") ?: "")
            addProperty("shipFinalAuditStatus", if (myShips().any { it.int("shipAuditStatus") == 2 }) 2 else 1)
        }
    }

    private fun updateAccount(req: JsonObject): JsonElement? {
        req.str("headPic")?.let { me.addProperty("headPic", it) }
        req.str("name")?.let { me.addProperty("name", it) }
        return null
    }

    /**
     * Every field that arrives is kept. An approved record of the same type stays approved with
     * the fields not sent (the approved screens send only the bank fields); anything else is a new
     * application that replaces the record and waits for audit (status 1).
     */
    private fun submitAuth(req: JsonObject): JsonElement? {
        val old = me.get("auth") as? JsonObject
        val keep = old != null && old.int("auditStatus") == 2 && old.int("authType") == req.int("authType")
        val auth = if (keep) old!!.deepCopy() else JsonObject().apply { addProperty("authenticationId", old?.long("authenticationId") ?: st.newId()) }
        req.entrySet().forEach { (key, value) -> if (!value.isJsonNull) auth.add(key, value.deepCopy()) }
        if (!keep) {
            auth.addProperty("auditStatus", 1)
            auth.addProperty("auditApplyTime", LocalDateTime.now().format(TIME))
            auth.addProperty("auditPassTime", "")
            auth.add("auditFailedReason", JsonNull.INSTANCE)
        }
        me.add("auth", auth)
        return null
    }

    /** The record in the AuthInfo shape, or no data when the account never applied. */
    private fun authDetail(): JsonElement? {
        val auth = (me.get("auth") as? JsonObject)?.deepCopy() ?: return null
        listOf("auditApplyTime", "auditPassTime", "bankCardPic", "businessLicense", "idCardBack", "idCardFront", "idCardHolding")
            .forEach { key -> if (auth.str(key) == null) auth.addProperty(key, "") }
        return auth
    }

    private fun addFeedback(req: JsonObject): JsonElement? {
        st.feedbacks.add(req.deepCopy().apply {
            addProperty("_accountId", myId)
            addProperty("createTime", LocalDateTime.now().format(TIME))
        })
        return null
    }

    // ---- uploads ----

    /** Keeps each multipart part named "file" and answers with their absolute URLs (UploadFileResponse list). */
    fun upload(token: String?, contentType: String?, body: ByteArray): JsonObject = try {
        signIn(token)
        val boundary = contentType?.split(";")?.map { it.trim() }?.firstOrNull { it.startsWith("boundary=") }
            ?.removePrefix("boundary=")?.trim('"') ?: throw Refused(500, "请以 multipart/form-data 上传文件")
        val urls = JsonArray()
        multipart(body, boundary).filter { it.first == "file" }.forEach { (_, fileName, bytes) ->
            val ext = fileName.substringAfterLast('.', "").takeIf { it.isNotEmpty() && it.length <= 5 } ?: "jpg"
            val name = "${UUID.randomUUID().toString().replace("-", "")}.$ext"
            st.files[name] = bytes
            urls.add(JsonObject().apply { addProperty("url", "${st.base}/files/$name") })
        }
        if (urls.size() == 0) throw Refused(500, "没有收到文件")
        success(urls)
    } catch (e: Refused) {
        failure(e.code, e.message ?: "上传失败")
    }

    /** (name, filename, bytes) of each part. */
    private fun multipart(body: ByteArray, boundary: String): List<Triple<String, String, ByteArray>> {
        val text = String(body, Charsets.ISO_8859_1)
        val delimiter = "--$boundary"
        val parts = mutableListOf<Triple<String, String, ByteArray>>()
        var start = text.indexOf(delimiter)
        while (start >= 0) {
            val headerStart = start + delimiter.length
            if (text.startsWith("--", headerStart)) break
            val next = text.indexOf("\r\n$delimiter", headerStart)
            if (next < 0) break
            val headerEnd = text.indexOf("\r\n\r\n", headerStart)
            if (headerEnd in 0 until next) {
                val headers = text.substring(headerStart, headerEnd)
                val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) } ?: ""
                val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: ""
                val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: ""
                parts.add(Triple(name, fileName, body.copyOfRange(headerEnd + 4, next)))
            }
            start = next + 2
        }
        return parts
    }

    // ---- paging ----

    /** One 1-based page (pageNum, pageSize; 1 and 20 when absent) in the list-reply shape. */
    private fun page(req: JsonObject, items: List<JsonObject>, map: (JsonObject) -> JsonObject): JsonObject {
        val size = (req.int("pageSize") ?: 20).coerceAtLeast(1)
        val num = (req.int("pageNum") ?: 1).coerceAtLeast(1)
        val from = ((num - 1).toLong() * size).coerceAtMost(items.size.toLong()).toInt()
        val to = (from + size).coerceAtMost(items.size)
        val pages = (items.size + size - 1) / size
        return JsonObject().apply {
            addProperty("total", items.size)
            addProperty("isFirstPage", num == 1)
            addProperty("isLastPage", num >= pages)
            addProperty("hasPreviousPage", num > 1)
            addProperty("hasNextPage", num < pages)
            add("list", jsonArrayOf(items.subList(from, to).map(map)))
        }
    }

    companion object {
        private const val SIGN_TYPE = "contract_sgin"
        private const val REGISTER_TYPE = "consignor_register"
        private const val CODE_LIFE_MS = 30 * 60 * 1000L
        private val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        private val random = SecureRandom()

        /** Endpoints that answer without a signed-in account. */
        private val OPEN = setOf(
            "app/common/user/appLogin", "app/common/user/register", "app/common/user/checkRegister",
            "platform/common/sendSmsCode", "platform/common/sendSignSmsCode", "platform/common/checkSmsCode",
            "platform/common/retrievePassword", "platform/common/queryBaseAreaList", "app/common/my/checkVersionUpgrade"
        )

        /** Endpoints that answer for the account of the "token" header. */
        private val SIGNED_IN = setOf(
            "platform/user/updatePassword", "app/shipOwner/ship/queryShipList", "app/shipOwner/ship/getShipInfoDetail",
            "app/shipOwner/ship/addShipInfo", "app/shipOwner/ship/editShipInfo", "app/shipOwner/ship/queryShipNameList",
            "app/shipOwner/ship/queryShipInfoLoadList", "app/common/appCommon/queryShipFlowAreaList",
            "app/shipOwner/sailSchedule/publishSailSchedule", "app/shipOwner/sailSchedule/querySailScheduleList",
            "app/shipOwner/sailSchedule/editSailScheduleStatus", "app/shipOwner/order/queryShipOwnerList",
            "app/shipOwner/order/queryOrderInfoBase", "app/shipOwner/order/queryShipOwnerOrderInfo",
            "app/shipOwner/order/queryCargoContract", "app/shipOwner/order/queryShipOwnerCostInfo",
            "app/shipOwner/order/queryOrderInfoGoodsRelease", "app/shipOwner/order/queryGoodsDetail",
            "app/shipOwner/order/signUpShipOwnerContract", "app/shipOwner/my/getAccountBook",
            "app/shipOwner/my/queryAccountBookList", "app/shipOwner/goods/queryCargoOwnerGoodsListForShip",
            "app/shipOwner/goods/queryCargoOwnerGoodsDetail", "platform/basicData/queryGoodsData",
            "app/common/message/getUnreadMessageCount", "app/common/message/queryMessageList",
            "app/common/message/readMessageInfo", "app/shipOwner/my/queryShipOwnerPersonalInfo",
            "app/common/user/updateAccountInfoApp", "app/shipOwner/my/addShipOwnerAuthentication",
            "app/shipOwner/my/queryShipOwnerAuthenticationDetail", "app/common/my/addFeedback",
            "app/common/appCommon/getServiceTel"
        )
    }
}
