// Stand-in for the app's server: its in-memory data, loaded from server-data.json.
package com.zalralio.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.util.Base64

/** One SMS code sent by sendSmsCode / sendSignSmsCode. */
internal class SentCode(val phone: String, val type: String, val code: String, val time: Long)

/**
 * Everything the server knows. Records are JsonObjects in the shape the app reads; keys starting
 * with "_" are the server's own (owner, hidden parts) and are left out of replies by [pub].
 */
internal class StubState(val base: String) {
    val accounts = mutableListOf<JsonObject>()
    val tokens = HashMap<String, Long>()
    val outbox = mutableListOf<SentCode>()
    /** "phone|type" of codes that passed checkSmsCode and were not used yet. */
    val verified = HashSet<String>()
    var areas = JsonArray()
    val goods = mutableListOf<JsonObject>()
    val cargo = mutableListOf<JsonObject>()
    val ships = mutableListOf<JsonObject>()
    val schedules = mutableListOf<JsonObject>()
    val orders = mutableListOf<JsonObject>()
    val messages = mutableListOf<JsonObject>()
    val feedbacks = mutableListOf<JsonObject>()
    var serviceTel = JsonObject()
    var update = JsonObject()
    val files = HashMap<String, ByteArray>()
    private var lastId = 100000L

    fun newId(): Long = ++lastId

    companion object {
        /** A 1x1 PNG, the bytes behind every picture the data file names. */
        private const val PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="

        private val TYPES = listOf("FIRST", "SECOND", "THIRD", "FOURTH", "FIFTH", "SIXTH", "SEVENTH", "EIGHTH", "NINTH")

        fun load(base: String): StubState {
            val stream = StubState::class.java.getResourceAsStream("server-data.json")
                ?: throw IllegalStateException("server-data.json is not on the class path")
            val text = stream.use { String(it.readBytes(), Charsets.UTF_8) }.replace("{base}", base)
            val root = JsonParser.parseString(text).asJsonObject
            return StubState(base).apply { fill(root) }
        }
    }

    private fun fill(root: JsonObject) {
        val png = Base64.getDecoder().decode(PNG)
        root.getAsJsonArray("files").forEach { files[it.asString] = png }
        files["update.apk"] = "PK stand-in update package".toByteArray()

        root.getAsJsonArray("accounts").forEach { accounts.add(it.asJsonObject) }
        serviceTel = root.getAsJsonObject("serviceTel")
        update = root.getAsJsonObject("update")
        areas = root.getAsJsonArray("areas")
        root.getAsJsonArray("goods").forEach {
            goods.add(it.asJsonObject.apply {
                addProperty("status", 1)
                addProperty("statusName", "启用")
                addProperty("number", 0)
            })
        }
        root.getAsJsonArray("ships").forEach { ships.add(ship(it.asJsonObject, root.str("certificateCompany"))) }
        val routes = root.getAsJsonArray("routes").map { r -> r.asJsonArray.map { it.asString } }
        makeCargo(root.getAsJsonObject("cargo"), routes)
        makeSchedules(root.getAsJsonObject("schedules"), routes)
        makeOrders(root.getAsJsonObject("orders"), routes)
        makeMessages(root.getAsJsonObject("messages"))
    }

    /** A ship of the data file in the detail (ShipInfo) shape. */
    private fun ship(spec: JsonObject, company: String?): JsonObject {
        val ship = spec.deepCopy()
        val id = ship.long("id")!!
        ship.remove("ownerId")
        ship.addProperty("_ownerId", spec.long("ownerId"))
        val loads = JsonArray()
        ship.remove("loads").asJsonArray.forEachIndexed { i, l ->
            loads.add(JsonObject().apply {
                addProperty("id", id * 100 + 50 + i)
                addProperty("goodsName", l.asJsonArray[0].asString)
                addProperty("loadWeight", l.asJsonArray[1].asDouble)
                addProperty("shipId", id)
                addProperty("sort", i)
            })
        }
        ship.add("shipInfoLoadList", loads)
        val flows = JsonArray()
        ship.remove("flows").asJsonArray.forEach { f ->
            flows.add(JsonObject().apply {
                addProperty("province", f.asJsonArray[0].asString)
                addProperty("city", f.asJsonArray[1].asString)
                add("area", JsonNull.INSTANCE)
                addProperty("parent", f.asJsonArray[0].asString)
                addProperty("shipId", id)
            })
        }
        ship.add("shipInfoFlowList", flows)
        val certificates = JsonArray()
        ship.remove("certificates").asJsonArray.forEachIndexed { i, c ->
            val validity = c.asString
            certificates.add(JsonObject().apply {
                addProperty("id", id * 100 + i)
                addProperty("shipId", id)
                addProperty("certificateType", TYPES[i])
                addProperty("affiliationCompany", company)
                addProperty("certificatePics", if (validity.isEmpty()) null else "$base/files/cert.png")
                addProperty("isPermanent", if (validity == "永久") 1 else 0)
                addProperty("validityDate", if (validity.isEmpty() || validity == "永久") null else validity)
            })
        }
        ship.add("shipInfoCertificateList", certificates)
        return ship
    }

    private fun approvedShips(ownerId: Long) =
        ships.filter { it.long("_ownerId") == ownerId && it.int("shipAuditStatus") == 2 }

    /** Cargo offers of cargo owners (OwnerGoodsDetail shape), cycling through routes and goods. */
    private fun makeCargo(spec: JsonObject, routes: List<List<String>>) {
        val owners = spec.getAsJsonArray("cargoOwners").map { it.asJsonArray }
        val kinds = spec.getAsJsonArray("goods").map { it.asJsonArray }
        val errorDays = spec.getAsJsonArray("errorDays").map { it.asInt }
        val first = LocalDate.parse(spec.str("firstDate"))
        for (i in 0 until spec.int("count")!!) {
            val route = routes[i % routes.size]
            val kind = kinds[i % kinds.size]
            val owner = owners[i % owners.size]
            val date = first.plusDays(i.toLong())
            val price = kind[2].asDouble
            cargo.add(JsonObject().apply {
                addProperty("id", 3001L + i)
                addProperty("accountId", owner[0].asLong)
                add("contactPhone", owner[1])
                addRoute(this, route)
                addProperty("createTime", "${date.minusDays(5)} 08:00:00")
                addProperty("updateTime", "${date.minusDays(5)} 08:00:00")
                addProperty("freightPrice", price)
                addProperty("goodsName", kind[0].asString)
                addProperty("goodsWeight", kind[1].asDouble + (i / kinds.size) * 100)
                addProperty("invoiceType", i % 2)
                addProperty("isPriceDiscuss", if (price == 0.0) 1 else 0)
                addProperty("isTop", if (i < 2) 1 else 0)
                addProperty("remark", spec.str("remark"))
                addProperty("shipmentDate", date.toString())
                addProperty("shipmentErrorDays", errorDays[i % errorDays.size])
                addProperty("status", 0)
            })
        }
    }

    private fun addRoute(o: JsonObject, route: List<String>) {
        o.addProperty("consignorProvince", route[0])
        o.addProperty("consignorCity", route[1])
        o.addProperty("consignorArea", route[2])
        o.addProperty("consignorAddress", route[3])
        o.addProperty("consigneeProvince", route[4])
        o.addProperty("consigneeCity", route[5])
        o.addProperty("consigneeArea", route[6])
        o.addProperty("consigneeAddress", route[7])
    }

    /** Sailing schedules of the first account's approved ships (Schedule shape). */
    private fun makeSchedules(spec: JsonObject, routes: List<List<String>>) {
        val shipsOf = approvedShips(1)
        val errorDays = spec.getAsJsonArray("errorDays").map { it.asInt }
        val statuses = spec.getAsJsonArray("statuses").map { it.asInt }
        val first = LocalDate.parse(spec.str("firstDate"))
        for (j in 0 until spec.int("count")!!) {
            val ship = shipsOf[j % shipsOf.size]
            val route = routes[j % routes.size]
            val date = first.plusDays(j.toLong())
            schedules.add(schedule(
                id = 4001L + j, ownerId = 1, shipId = ship.long("id")!!, shipName = ship.str("name")!!,
                emptyProvince = route[0], emptyCity = route[1], endProvince = route[4], endCity = route[5],
                emptyDate = date.toString(), emptyErrorDays = errorDays[j % errorDays.size],
                publishDate = date.minusDays(3).toString(), status = statuses[j % statuses.size]
            ))
        }
    }

    fun schedule(
        id: Long, ownerId: Long, shipId: Long, shipName: String, emptyProvince: String, emptyCity: String,
        endProvince: String, endCity: String, emptyDate: String, emptyErrorDays: Int, publishDate: String, status: Int
    ) = JsonObject().apply {
        addProperty("id", id)
        addProperty("_ownerId", ownerId)
        addProperty("shipId", shipId)
        addProperty("shipName", shipName)
        addProperty("emptyDate", emptyDate)
        addProperty("emptyErrorDays", emptyErrorDays)
        addProperty("emptyPort", port(emptyProvince, emptyCity))
        addProperty("endPort", port(endProvince, endCity))
        addProperty("publishDate", publishDate)
        addProperty("status", status)
        addProperty("statusName", scheduleStatusName(status))
    }

    /** "全国" stands alone; otherwise province then city (or the province's cities, comma-separated). */
    private fun port(province: String, city: String) =
        if (province == "全国" || province == city) province else province + city

    fun scheduleStatusName(status: Int) = when (status) {
        1 -> "已发布"
        2 -> "已取消"
        4 -> "已失效"
        else -> "待处理"
    }

    /**
     * Orders of one ship owner with their hidden parts (_info, _cost, _release, _goods); the base
     * and contract parts are built from the order itself when asked for, so signing shows at once.
     */
    private fun makeOrders(spec: JsonObject, routes: List<List<String>>) {
        val ownerId = spec.long("ownerId")!!
        val shipsOf = approvedShips(ownerId)
        val kinds = spec.getAsJsonArray("goods").map { it.asJsonArray }
        val toSign = spec.getAsJsonObject("toSign")
        val first = LocalDate.parse(spec.str("firstDate"))
        val counts = spec.getAsJsonObject("counts").entrySet().sortedBy { it.key.toInt() }
        var n = 0
        for ((key, count) in counts) {
            val status = key.toInt()
            val signCount = toSign.int(key) ?: 0
            for (k in 0 until count.asInt) {
                val id = 1001L + n
                val route = routes[n % routes.size]
                val kind = kinds[n % kinds.size]
                val ship = shipsOf[n % shipsOf.size]
                val weight = kind[2].asDouble
                val price = kind[3].asDouble
                val loading = first.plusDays(n.toLong())
                val settled = status >= 9
                val paper = n % 3 == 2
                val url = when {
                    !paper -> "$base/files/contract-$id.html"
                    n % 6 == 5 -> ""
                    else -> "$base/files/contract1.png,$base/files/contract2.png"
                }
                val order = JsonObject().apply {
                    addProperty("id", id)
                    addProperty("orderId", id)
                    addProperty("_ownerId", ownerId)
                    addProperty("orderCode", "YC${loading.toString().replace("-", "")}${id}")
                    addProperty("status", status)
                    addProperty("businessServiceId", 1)
                    addProperty("cargoAccountId", 2001L + n % 3)
                    addProperty("customerServiceId", 1)
                    addProperty("operatorId", 1)
                    addProperty("projectId", 7001L + n % 4)
                    addProperty("shippingServiceId", 1)
                    addProperty("shipAccountId", ownerId)
                    addProperty("shipId", ship.long("id"))
                    addProperty("shipName", ship.str("name"))
                    addRoute(this, route)
                    addProperty("contractId", 5000L + id)
                    addProperty("contractPath", url)
                    addProperty("contractStatus", if (k >= count.asInt - signCount) 1 else 2)
                    addProperty("contractType", if (paper) "2" else "1")
                    addProperty("createTime", "${loading.minusDays(10)} 09:30:00")
                    addProperty("updateTime", "${loading.minusDays(10)} 09:30:00")
                    addProperty("goodsName", kind[0].asString)
                    addProperty("goodsPacking", kind[1].asString)
                    addProperty("goodsPrice", price)
                    addProperty("goodsWeight", weight)
                    addProperty("loadingErrorDays", n % 3)
                    addProperty("planLoadingDate", loading.toString())
                    addProperty("planSailingDate", loading.plusDays(2).toString())
                    addProperty("planArriveDate", loading.plusDays(7).toString())
                    addProperty("receiveAmount", if (settled) round2(weight * price) else 0.0)
                    addProperty("remark", spec.str("remark"))
                    addProperty("seagoingShip", spec.str("seagoingShip"))
                    addProperty("voyageNumber", "V$id")
                }
                addParts(order, status, loading)
                orders.add(order)
                if (!paper) {
                    files["contract-$id.html"] = contractPage(order).toByteArray(Charsets.UTF_8)
                }
                n++
            }
        }
    }

    /**
     * The order's parts follow its status (NameUtil.formatOrderStatus): loaded from 5 (待起运),
     * sailed from 6 (运输中), arrived from 7 (已到港), unloaded, released and settled from 9 (待结算).
     */
    private fun addParts(order: JsonObject, status: Int, loading: LocalDate) {
        val id = order.long("id")!!
        val weight = order.double("goodsWeight")!!
        val loaded = status >= 5
        val sailed = status >= 6
        val arrived = status >= 7
        val unloaded = status >= 9
        val released = status >= 9
        val settled = status >= 9
        val loadQuality = if (loaded) weight - 5 else 0.0
        val unloadQuality = if (unloaded) weight - 8 else 0.0
        val sailing = order.str("planSailingDate")
        val arrive = order.str("planArriveDate")
        val stamp = "$loading 18:00:00"

        order.add("_info", JsonObject().apply {
            addProperty("loadingDays", "3")
            addProperty("loadingErrorDays", order.int("loadingErrorDays"))
            addProperty("planArriveDate", arrive)
            addProperty("planLoadingDate", loading.toString())
            addProperty("planSailingDate", sailing)
            addProperty("realArriveDate", if (arrived) arrive else null)
            addProperty("realSailingDate", if (sailed) sailing else null)
            addProperty("remark", order.str("remark"))
            addProperty("seagoingShip", order.str("seagoingShip"))
            addProperty("unloadingDays", "3")
            addProperty("voyageNumber", order.str("voyageNumber"))
        })

        fun goodsRow(rowId: Long, handlingType: Int, date: String?, w: Double) = JsonObject().apply {
            addProperty("id", rowId)
            addProperty("orderId", id)
            addProperty("handlingType", handlingType)
            addProperty("jobDate", date)
            addProperty("goodsWeight", w)
            addProperty("packingSpec", order.str("goodsPacking"))
            addProperty("operatorId", 1)
            addProperty("createTime", stamp)
            addProperty("updateTime", stamp)
        }
        order.add("_goods", JsonObject().apply {
            addProperty("actualLoadQuality", loadQuality)
            addProperty("actualUnloadQuality", unloadQuality)
            addProperty("rate", if (unloaded) round2((loadQuality - unloadQuality) / loadQuality * 1000) else 0.0)
            add("loadList", if (loaded) jsonArrayOf(listOf(
                goodsRow(id * 10 + 1, 1, loading.toString(), round2(loadQuality / 2)),
                goodsRow(id * 10 + 2, 1, loading.plusDays(1).toString(), round2(loadQuality - round2(loadQuality / 2)))
            )) else JsonArray())
            add("unloadList", if (unloaded) jsonArrayOf(listOf(
                goodsRow(id * 10 + 3, 2, arrive, unloadQuality)
            )) else JsonArray())
        })

        val releases = JsonArray()
        if (released) {
            val half = round2(unloadQuality / 2)
            listOf(half, round2(unloadQuality - half)).forEachIndexed { i, w ->
                releases.add(JsonObject().apply {
                    addProperty("id", id * 10 + 5 + i)
                    addProperty("orderId", id)
                    addProperty("consignee", if (i == 0) "王提货" else "赵提货")
                    addProperty("consigneePhone", if (i == 0) "13600000001" else null)
                    addProperty("goodsWeight", w)
                    addProperty("picture", if (i == 0) "$base/files/release.png" else null)
                    addProperty("releaseDate", LocalDate.parse(arrive).plusDays(1L + i).toString())
                    addProperty("remark", if (i == 0) "分批提货" else null)
                    addProperty("truckNumber", if (i == 0) "苏A12345" else "皖B67890")
                    addProperty("createTime", stamp)
                    addProperty("updateTime", stamp)
                })
            }
        }
        order.add("_release", JsonObject().apply {
            addProperty("sumWeight", if (released) unloadQuality else 0.0)
            add("list", releases)
        })

        val costs = JsonArray()
        val amount = order.double("receiveAmount")!!
        if (settled) {
            val advance = round2(amount / 2)
            listOf("运费预付" to advance, "运费尾款" to round2(amount - advance)).forEachIndexed { i, (name, sum) ->
                costs.add(JsonObject().apply {
                    addProperty("id", id * 10 + 7 + i)
                    addProperty("orderId", id)
                    addProperty("amount", sum)
                    addProperty("billId", 8000L + id)
                    addProperty("costCode", "FY$id$i")
                    addProperty("custId", order.long("shipAccountId"))
                    addProperty("custName", "船东")
                    addProperty("custType", 2)
                    addProperty("feeType", 1 + i)
                    addProperty("feeTypeName", name)
                    addProperty("feetypeId", 1L + i)
                    addProperty("goodsValue", 0.0)
                    addProperty("insuranceNo", "")
                    addProperty("insuranceRate", 0.0)
                    addProperty("operatorId", 1)
                    addProperty("payStatus", if (status >= 11 || i == 0) 1.0 else 0.0)
                    addProperty("payTime", LocalDate.parse(arrive).plusDays(3L + i).toString())
                    addProperty("receiveCustName", "船东")
                    addProperty("remark", "")
                    addProperty("taxPoint", 0.0)
                    addProperty("voucherPic", "")
                    addProperty("createTime", stamp)
                    addProperty("updateTime", stamp)
                })
            }
        }
        order.add("_cost", JsonObject().apply {
            addProperty("goodsWeight", weight)
            addProperty("price", order.double("goodsPrice"))
            addProperty("sumAmount", if (settled) amount else null)
            addProperty("unloadWeight", if (unloaded) unloadQuality else null)
            add("list", costs)
        })
    }

    private fun contractPage(order: JsonObject) = """
        <html><head><meta charset="utf-8"><title>水路货物运输合同</title></head><body>
        <h3>水路货物运输合同</h3>
        <p>合同编号：${order.long("contractId")}　订单号：${order.str("orderCode")}</p>
        <p>起运港：${order.str("consignorProvince")}${order.str("consignorCity")}　目的港：${order.str("consigneeProvince")}${order.str("consigneeCity")}</p>
        <p>货物：${order.str("goodsName")} ${order.double("goodsWeight")}吨　运价：${order.double("goodsPrice")}元/吨　船舶：${order.str("shipName")}</p>
        </body></html>
    """.trimIndent()

    /** Messages of the first account, each about one of its orders; the newest ones are unread. */
    private fun makeMessages(spec: JsonObject) {
        val templates = spec.getAsJsonArray("templates").map { t -> t.asJsonArray.map { it.asString } }
        val count = spec.int("count")!!
        val unread = spec.int("unread")!!
        val first = LocalDate.parse(spec.str("firstDate"))
        val ownOrders = orders.filter { it.long("_ownerId") == 1L }
        for (m in 0 until count) {
            val template = templates[m % templates.size]
            val order = ownOrders[m % ownOrders.size]
            val time = "${first.plusDays(m.toLong())} 10:${"%02d".format(m % 60)}:00"
            messages.add(JsonObject().apply {
                addProperty("id", 6001L + m)
                addProperty("_accountId", 1L)
                addProperty("type", template[0])
                addProperty("title", template[1])
                addProperty("content", template[2].replace("{orderCode}", order.str("orderCode")!!))
                addProperty("relId", order.long("id"))
                addProperty("createTime", time)
                addProperty("sendTime", time)
                addProperty("status", if (m >= count - unread) 1 else 2)
            })
        }
    }
}

internal fun round2(value: Double): Double = Math.round(value * 100) / 100.0

internal fun JsonObject.value(key: String): JsonElement? = get(key)?.takeIf { !it.isJsonNull }

internal fun JsonObject.str(key: String): String? = value(key)?.asString

internal fun JsonObject.int(key: String): Int? = value(key)?.let { runCatching { it.asInt }.getOrNull() }

internal fun JsonObject.long(key: String): Long? = value(key)?.let { runCatching { it.asLong }.getOrNull() }

internal fun JsonObject.double(key: String): Double? = value(key)?.let { runCatching { it.asDouble }.getOrNull() }

/** A copy without the server's own "_" keys. */
internal fun pub(o: JsonObject): JsonObject = JsonObject().apply {
    o.entrySet().filter { !it.key.startsWith("_") }.forEach { add(it.key, it.value.deepCopy()) }
}

/** The array under [key], or null when it is missing or not an array. */
internal fun JsonObject.arr(key: String): JsonArray? = get(key) as? JsonArray
