/*
 * Drives one screen for adding a new ship record or editing an existing one, all built around a
 * single AddShipRequest. When the Intent carries extras, the request is taken from "data" and
 * updateUI fills the form from it. The option pickers and the date picker write their choice into
 * the request at once, while the text fields are read back only when addShip runs. Goods, flows
 * and the nine certificate slots info1 to info9 are filled in other screens whose results come
 * back through onActivityResult. addShip checks the form, puts the certificates in a fixed order
 * and sends the request as an add or an edit, depending on whether it has an id.
 */
package com.zalralio.easyshipmentship.ship

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.AddShipRequest
import com.zalralio.easyshipmentship.model.ShipAttr
import com.zalralio.easyshipmentship.model.ShipCity
import com.zalralio.easyshipmentship.model.ShipEquip
import com.zalralio.easyshipmentship.model.ShipType
import com.zalralio.easyshipmentship.ship.adapter.FlowAdapter
import com.zalralio.easyshipmentship.ship.adapter.LoadAdapter
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.activity_add_ship.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Any result from a child screen is matched to its row by request code, and the certificate rows
 * are also tied to their slot by position.
 */
class AddShipActivity : BaseActivity() {
	companion object {
		/**
		 * These codes only tell apart the screen a result came from. Each certificate code belongs
		 * to exactly one infoN slot and one certificateType string, FIRST through NINTH.
		 */
		const val REQUEST_CODE_GOODS = 1
		const val REQUEST_CODE_FLOW = 2
		const val REQUEST_CODE_CAP = 0x111
		const val REQUEST_CODE_CHECK = 0x222
		const val REQUEST_CODE_LINE = 0x333
		const val REQUEST_CODE_AIS = 0x444
		const val REQUEST_CODE_MEMBER = 0x555
		const val REQUEST_CODE_COUNTRY = 0x666
		const val REQUEST_CODE_RUN = 0x777
		const val REQUEST_CODE_BESIDE = 0x888
		const val REQUEST_CODE_ELSE = 0x999


		/**
		 * onActivityResult drops any result with a different resultCode, so a child screen must
		 * finish with exactly this value for its data to be used.
		 */
		const val RESULT_CODE = 0x321
		/**
		 * Build dates and certificate validity dates are both written and parsed with this one
		 * pattern, so they must stay in yyyy-MM-dd form.
		 */
		val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
	}
	
	override var isDark: Boolean = false
	
	/**
	 * Both modes edit this one object. In edit mode onCreate swaps it for the deserialized extra,
	 * and the id it carries then makes addShip send an edit instead of an add.
	 */
	private var request = AddShipRequest()
	
	//== UI ==//
	private lateinit var loadAdapter: LoadAdapter
	private lateinit var timePicker: TimePickerView
	private lateinit var flowAdapter: FlowAdapter
	private var attrPv: OptionsPickerView<ShipAttr>? = null
	private var typePv: OptionsPickerView<ShipType>? = null
	private var equipPv: OptionsPickerView<ShipEquip>? = null
	private var besidesPv: OptionsPickerView<String>? = null

	/**
	 * The adapters are built on these same list objects, so adding to or clearing them and then
	 * calling notifyDataSetChanged refreshes the screen. addShip hands the objects themselves to
	 * the request.
	 */
	private val listGoods = mutableListOf<AddShipRequest.ShipInfoLoad>()
	private val listFlow = mutableListOf<AddShipRequest.ShipInfoFlow>()
	/**
	 * Rebuilt from the nine slots on every submit.
	 */
	private val listCertificate = mutableListOf<AddShipRequest.ShipInfoCertificate>()

	/**
	 * The certificate slots run in fixed order: info1 is index 0 with type FIRST, and info9 is
	 * index 8 with type NINTH. Null means the user has not filled that certificate yet.
	 */
	var info1: AddShipRequest.ShipInfoCertificate? = null
	var info2: AddShipRequest.ShipInfoCertificate? = null
	var info3: AddShipRequest.ShipInfoCertificate? = null
	var info4: AddShipRequest.ShipInfoCertificate? = null
	var info5: AddShipRequest.ShipInfoCertificate? = null
	var info6: AddShipRequest.ShipInfoCertificate? = null
	var info7: AddShipRequest.ShipInfoCertificate? = null
	var info8: AddShipRequest.ShipInfoCertificate? = null
	var info9: AddShipRequest.ShipInfoCertificate? = null

	/**
	 * 初始化视图数据
	 */
	private fun updateUI() {
		// Runs only in edit mode. It turns stored codes back into the labels the pickers show; an
		// unknown code shows an empty label, and an empty attribute label makes addShip refuse to
		// submit.
		et_name.text = Editable.Factory.getInstance().newEditable(request.name)
		et_ais.text = Editable.Factory.getInstance().newEditable(request.ais)

		et_attr.text = when (request.shipAttribute) {
			1 -> "江船"
			2 -> "海船"
			else -> ""
		}


		et_type.text = when (request.shipType) {
			"BULK_SHIP" -> "散货船"
			"CONTAINER_SHIP" -> "集装箱船"
			else -> ""
		}

		et_date.text = request.buildDate
		et_equip.text = request.sealingEquipmentName
		// Value 0 shows 否 and 1 shows 是, which matches initBesides, where the picker index is
		// stored directly.
		et_besides.text = when (request.isAffiliation) {
			1 -> "是"
			0 -> "否"
			else -> ""
		}

		if (request.length != null){
			et_length.text = Editable.Factory.getInstance().newEditable(request.length.toString())
		}
		if (request.width != null){
			et_width.text = Editable.Factory.getInstance().newEditable(request.width.toString())
		}
		if (request.height != null){
			et_height.text = Editable.Factory.getInstance().newEditable(request.height.toString())
		}
		if (request.loadRated != null){
			et_weight.text = Editable.Factory.getInstance().newEditable(request.loadRated.toString())
		}

		if (request.draftFull != null){
			et_water.text = Editable.Factory.getInstance().newEditable(request.draftFull.toString())
		}

		if (request.silosNum != null){
			et_sum.text = Editable.Factory.getInstance().newEditable(request.silosNum.toString())
		}

		// The contents are copied into the existing val lists, because those list objects are
		// handed to the adapters later in onCreate.
		if (request.shipInfoLoadList != null) {
			listGoods.addAll(request.shipInfoLoadList!!)
		}
		if (request.shipInfoFlowList != null) {
			listFlow.addAll(request.shipInfoFlowList!!)
		}


		// This assumes the certificate list is non-null and has at least nine entries in the same
		// FIRST to NINTH order that addShip writes. A shorter list throws here.
		info1 = request.shipInfoCertificateList!![0]
		info2 = request.shipInfoCertificateList!![1]
		info3 = request.shipInfoCertificateList!![2]
		info4 = request.shipInfoCertificateList!![3]
		info5 = request.shipInfoCertificateList!![4]
		info6 = request.shipInfoCertificateList!![5]
		info7 = request.shipInfoCertificateList!![6]
		info8 = request.shipInfoCertificateList!![7]
		info9 = request.shipInfoCertificateList!![8]

		// Each slot goes with the same TextView here as in the click handlers and in
		// onActivityResult.
		setCertificate(tv_cap, info1)
		setCertificate(tv_check, info2)
		setCertificate(tv_line, info3)
		setCertificate(tv_ais, info4)
		setCertificate(tv_member, info5)
		setCertificate(tv_country, info6)
		setCertificate(tv_run, info7)
		setCertificate(tv_beside, info8)
		setCertificate(tv_else, info9)
	}

	/**
	 * Does nothing when the certificate is null. Otherwise the checks run in order: no pictures
	 * shows grey 未上传 whatever the date, permanent shows green, no date shows red, and any other
	 * date shows red only when it is before today.
	 */
	private fun setCertificate(tv: TextView, certificate: AddShipRequest.ShipInfoCertificate?) {
		if (certificate != null) {
			val day = Calendar.getInstance()
			// Formatting and then parsing the current Date cuts off the time of day, so today
			// becomes midnight. A certificate whose date is today also parses to midnight,
			// before() is false, and it shows green instead of expired.
			day.time = sdf.parse(sdf.format(Date()))!!
			if (certificate.certificatePics == null) {
				tv.setTextColor(Color.parseColor("#999999"))
				tv.text = "未上传"
			} else {
				if (certificate.isPermanent == 1) {
					tv.setTextColor(Color.parseColor("#1D891A"))
					tv.text = "有效期至：" + "永久"
				} else {
					if (certificate.validityDate.isNullOrEmpty()) {
						tv.text = "未填写有效期"
						tv.setTextColor(Color.parseColor("#FF0101"))
					} else {
						tv.text = "有效期至：" + certificate.validityDate
						val time = Calendar.getInstance()
						// A date that does not fit the yyyy-MM-dd pattern makes parse throw here.
						time.time = sdf.parse(certificate.validityDate!!)!!
						if (time.before(day)) {
							tv.setTextColor(Color.parseColor("#FF0101"))
						} else {
							tv.setTextColor(Color.parseColor("#1D891A"))
						}
					}
				}
			}
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_add_ship)
		val extras = intent.extras
		// Any extras bundle at all switches the screen to edit mode, and "data" must then hold an
		// AddShipRequest, or the cast fails.
		if (extras != null) {
			request = extras.getSerializable("data") as AddShipRequest
			Log.i("request", Gson().toJson(request))
			tv_title.text = "修改船舶"
			updateUI()
		}
		
		//== 设置船舶属性 ==//
		initAttrPicker()
		initTypePicker()
		initEquipPicker()
		initBesides()
		
		
		//== 设置时间选中器 ==//
		timePicker = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
			request.buildDate = sdf.format(date)
			et_date.text = sdf.format(date)
		}).build()
		
		//== 设置货物列表 ==//
		loadAdapter = LoadAdapter(this, listGoods)
		list_goods.layoutManager = FlexboxLayoutManager(this)
		list_goods.adapter = loadAdapter
		
		
		//== 设置流向数据 ==//
		flowAdapter = FlowAdapter(this, listFlow)
		list_flow.layoutManager = FlexboxLayoutManager(this)
		list_flow.adapter = flowAdapter
		
		RxBus.clicks(iv_back) {
			finish()
		}
		
		//== 点击船舶属性选择 ==//
		RxBus.clicks(ll_attr) {
			KeyboardUtils.hideSoftInput(this)
			attrPv?.show()
		}
		
		
		//== 点击船舶类型选择 ==//
		RxBus.clicks(ll_type) {
			KeyboardUtils.hideSoftInput(this)
			typePv?.show()
		}
		
		
		//== 点击封仓设备选择 ==//
		RxBus.clicks(ll_equp) {
			KeyboardUtils.hideSoftInput(this)
			equipPv?.show()
		}
		
		
		//== 点击建造日期 ==//
		RxBus.clicks(ll_date) {
			timePicker.show()
		}
		
		//== 点击是否挂靠 ==//
		RxBus.clicks(ll_besides) {
			KeyboardUtils.hideSoftInput(this)
			besidesPv?.show()
		}
		
		//== 添加货物 ==//
		RxBus.clicks(btn_add_goods) {
			ActivityUtils.startActivityForResult(this, GoodsActivity::class.java, REQUEST_CODE_GOODS)
		}
		
		
		//== 添加流向 ==//
		RxBus.clicks(btn_add_flow) {
			
			// The current flows are turned back into ShipCity objects so the selection screen
			// opens with them already chosen. A flow with a null city throws at this point.
			val data = arrayListOf<ShipCity>()
			
			for (flow in listFlow) {
				val city = ShipCity(flow.city ?: throw NullPointerException())
				city.parent = flow.parent
				data.add(city)
			}
			val bundle = Bundle().apply {
				putSerializable("data", data)
			}
			ActivityUtils.startActivityForResult(bundle, this, SelectFlowActivity::class.java, REQUEST_CODE_FLOW)
		}
		
		
		//== 船长适任证书编辑 ==//
		RxBus.clicks(ll_cap) {
			stepToCertificate(REQUEST_CODE_CAP, false, "船长适任证书", info1)
		}
		
		//== 船检证书编辑 ==//
		RxBus.clicks(ll_check) {
			stepToCertificate(REQUEST_CODE_CHECK, false, "船检证书", info2)
		}
		
		//== 适航证书编辑 ==//
		RxBus.clicks(ll_line) {
			stepToCertificate(REQUEST_CODE_LINE, false, "适航证书", info3)
		}
		
		//== AIS识别码证书编辑 ==//
		RxBus.clicks(ll_ais) {
			stepToCertificate(REQUEST_CODE_AIS, false, "AIS识别码证书", info4)
		}
		
		//== 配员证书编辑 ==//
		RxBus.clicks(ll_member) {
			stepToCertificate(REQUEST_CODE_MEMBER, false, "配员证书", info5)
		}
		
		//== 国籍证书编辑 ==//
		RxBus.clicks(ll_country) {
			stepToCertificate(REQUEST_CODE_COUNTRY, false, "国籍证书", info6)
		}
		
		//== 营运证书编辑 ==//
		RxBus.clicks(ll_run) {
			stepToCertificate(REQUEST_CODE_RUN, false, "营运证书", info7)
		}
		
		//== 挂靠协议编辑 ==//
		RxBus.clicks(ll_beside) {
			stepToCertificate(REQUEST_CODE_BESIDE, true, "挂靠协议", info8)
		}
		
		//== 其他证书编辑 ==//
		RxBus.clicks(ll_else) {
			stepToCertificate(REQUEST_CODE_ELSE, false, "其他证书", info9)
		}
		
		RxBus.clicks(tv_end) {
			addShip()
		}
	}
	
	/**
	 * options1 is an index into attr, and the numeric code stored (1 or 2) is the same one
	 * updateUI maps back to a label.
	 */
	private fun initAttrPicker() {
		val attr = mutableListOf<ShipAttr>()
		attr.add(ShipAttr(1, "江船"))
		attr.add(ShipAttr(2, "海船"))

		attrPv = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
			request.shipAttribute = attr[options1].shipAttribute
			et_attr.text = attr[options1].shipAttributeName
			
		}).setTitleText("请选择船舶属性")
			.setDividerColor(Color.parseColor("#E6E6E6"))
			.setTextColorCenter(Color.BLACK)
			.setContentTextSize(20)
			.setBgColor(Color.parseColor("#FFFFFF"))
			.setLineSpacingMultiplier(2f)
			.setSubmitColor(Color.parseColor("#F16700"))
			.setCancelColor(Color.parseColor("#9BA0A7"))
			.build<ShipAttr>().apply {
				
				setPicker(attr)
			}
	}
	
	/**
	 * The string codes stored here are the only ones updateUI can turn back into a label.
	 */
	private fun initTypePicker() {
		
		val types = mutableListOf<ShipType>()
		types.add(ShipType("BULK_SHIP", "散货船"))
		types.add(ShipType("CONTAINER_SHIP", "集装箱船"))
		
		typePv = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
			request.shipType = types[options1].shipType
			et_type.text = types[options1].stringName
			
		}).setTitleText("请选择船舶类型")
			.setDividerColor(Color.parseColor("#E6E6E6"))
			.setTextColorCenter(Color.BLACK)
			.setContentTextSize(20)
			.setBgColor(Color.parseColor("#FFFFFF"))
			.setLineSpacingMultiplier(2f)
			.setSubmitColor(Color.parseColor("#F16700"))
			.setCancelColor(Color.parseColor("#9BA0A7"))
			.build<ShipType>().apply {
				
				setPicker(types)
			}
		
	}
	
	/**
	 * Both the code and the name are stored, because updateUI shows sealingEquipmentName straight
	 * from the request instead of looking up the code.
	 */
	private fun initEquipPicker() {
		
		val equip = mutableListOf<ShipEquip>()
		equip.add(ShipEquip("FIRST", "自动棚架封仓"))
		equip.add(ShipEquip("SECOND", "手动棚架封仓"))
		equip.add(ShipEquip("THIRD", "雨布封仓"))
		equip.add(ShipEquip("FOURTH", "无封仓"))
		
		equipPv = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
			request.sealingEquipment = equip[options1].equip
			request.sealingEquipmentName = equip[options1].equipName
			et_equip.text = equip[options1].equipName
		}).setTitleText("请选择封仓设备").setDividerColor(Color.parseColor("#E6E6E6"))
			.setTextColorCenter(Color.BLACK)
			.setContentTextSize(20)
			.setBgColor(Color.parseColor("#FFFFFF"))
			.setLineSpacingMultiplier(2f)
			.setSubmitColor(Color.parseColor("#F16700"))
			.setCancelColor(Color.parseColor("#9BA0A7"))
			.build<ShipEquip>().apply {
				
				setPicker(equip)
			}
		
	}
	
	/**
	 * The picker index becomes isAffiliation, so the order must stay 否 (0) then 是 (1) to match
	 * updateUI and the checks that test isAffiliation == 1.
	 */
	private fun initBesides() {
		
		val choices = mutableListOf<String>()
		choices.add("否")
		choices.add("是")
		
		besidesPv = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
			request.isAffiliation = options1
			et_besides.text = choices[options1]
		}).setTitleText("请选择是否挂靠企业").setDividerColor(Color.parseColor("#E6E6E6"))
			.setTextColorCenter(Color.BLACK)
			.setContentTextSize(20)
			.setBgColor(Color.parseColor("#FFFFFF"))
			.setLineSpacingMultiplier(2f)
			.setSubmitColor(Color.parseColor("#F16700"))
			.setCancelColor(Color.parseColor("#9BA0A7"))
			.build<String>().apply {
				
				setPicker(choices)
			}
		
	}
	
	
	//== 编辑证书 ==//
	private fun stepToCertificate(requestCode: Int, isNeedComp: Boolean, name: String, info: AddShipRequest.ShipInfoCertificate?) {
		// Only forwards to uploadPic, with nothing done in between.
		uploadPic(requestCode, isNeedComp, name, info)
	}
	
	//== 上传证书图片 ==//
	private fun uploadPic(requestCode: Int, isNeedComp: Boolean, name: String, info: AddShipRequest.ShipInfoCertificate?) {
		
		// Stored pictures are one comma-separated string, split here for the upload screen; for
		// example "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"].
		val list = arrayListOf<String>()
		if (info?.certificatePics != null) {
			for (pic in info.certificatePics!!.split(",")) {
				list.add(pic)
			}
		}
		val bundle = Bundle().apply {
			putString("key_name", name)
			// The upload screen asks for a company only when the row requests it and the ship is
			// currently marked as affiliated. isAffiliation is read at click time, so changing the
			// picker later does not update a screen that is already open.
			putBoolean("key_need", if(request.isAffiliation == 1) isNeedComp else false)
			putString("key_date", info?.validityDate)
			putString("key_camp", info?.affiliationCompany)
			putStringArrayList("key_pic", list)
			
		}
		
		ActivityUtils.startActivityForResult(bundle, this, UploadCertificateActivity::class.java, requestCode)
	}
	
	
	private fun addShip() {
		
		// The checks run in order (name, AIS code, attribute) and stop at the first failure,
		// moving focus to that field.
		if (et_name.text.toString().isEmpty()) {
			toast("请输入船名")
			et_name.requestFocus()
			return
		}
		if (et_ais.text.toString().isEmpty()) {
			toast("请输入AIS识别码")
			et_ais.requestFocus()
			return
		}
		if (et_attr.text.toString().isEmpty()) {
			toast("请选择船舶属性")
			et_attr.requestFocus()
			return
		}
		
		// An affiliated ship cannot be submitted until the 挂靠协议 slot has a certificate.
		if (request.isAffiliation == 1 && info8 == null) {
			toast("请上传挂靠协议")
			return
		}
		
		// The list is cleared before it is rebuilt, because addShip can run again after a failed
		// request, and it would otherwise gather repeated entries.
		listCertificate.clear()
		
		// An empty slot is filled with a placeholder that only has its type set, so the list
		// always holds nine entries in FIRST to NINTH order, which updateUI later reads by
		// position.
		if (info1 != null) {
			listCertificate.add(info1!!)
		} else {
			listCertificate.add(AddShipRequest.ShipInfoCertificate().apply {
				certificateType = "FIRST"
			})
		}
		
		if (info2 != null) {
			listCertificate.add(info2!!)
		} else {
			listCertificate.add(AddShipRequest.ShipInfoCertificate().apply {
				certificateType = "SECOND"
			})
		}
		
		if (info3 != null) {
			listCertificate.add(info3!!)
		} else {
			listCertificate.add(AddShipRequest.ShipInfoCertificate().apply {
				certificateType = "THIRD"
			})
		}
		
		if (info4 != null) {
			listCertificate.add(info4!!)
		} else {
			listCertificate.add(AddShipRequest.ShipInfoCertificate().apply {
				certificateType = "FOURTH"
			})
		}
		
		
		if (info5 != null) {
			listCertificate.add(info5!!)
		} else {
			listCertificate.add(AddShipRequest.ShipInfoCertificate().apply {
				certificateType = "FIFTH"
			})
		}
		
		if (info6 != null) {
			listCertificate.add(info6!!)
		} else {
			listCertificate.add(AddShipRequest.ShipInfoCertificate().apply {
				certificateType = "SIXTH"
			})
		}
		
		if (info7 != null) {
			listCertificate.add(info7!!)
		} else {
			listCertificate.add(AddShipRequest.ShipInfoCertificate().apply {
				certificateType = "SEVENTH"
			})
		}
		
		if (info8 != null) {
			listCertificate.add(info8!!)
		} else {
			listCertificate.add(AddShipRequest.ShipInfoCertificate().apply {
				certificateType = "EIGHTH"
			})
		}
		
		if (info9 != null) {
			listCertificate.add(info9!!)
		} else {
			listCertificate.add(AddShipRequest.ShipInfoCertificate().apply {
				certificateType = "NINTH"
			})
		}
		
		request.name = et_name.text.toString()
		request.ais = et_ais.text.toString()
		request.length = if (et_length.text.toString().isEmpty()) null else et_length.text.toString().toDouble()
		request.width = if (et_width.text.toString().isEmpty()) null else et_width.text.toString().toDouble()
		request.height = if (et_height.text.toString().isEmpty()) null else et_height.text.toString().toDouble()
		request.loadRated = if (et_weight.text.toString().isEmpty()) null else et_weight.text.toString().toDouble()
		request.draftFull = if (et_water.text.toString().isEmpty()) null else et_water.text.toString().toDouble()
		request.silosNum = if (et_sum.text.toString().isEmpty()) null else et_sum.text.toString().toInt()
		
		// The live lists are assigned, not copies, so later edits on this screen also change the
		// request.
		request.shipInfoFlowList = listFlow
		request.shipInfoCertificateList = listCertificate
		request.shipInfoLoadList = listGoods
		
		// Both callbacks turn the loading state off, but the screen finishes only on success.
		// After a failure the user stays on the form and can submit again.
		isLoading(true)
		// A request with no id is new. One loaded in edit mode carries its id, so it goes to the
		// edit call, which shows a message that the change awaits back-office review.
		if (request.id == null) {
			HttpUtils.addShipInfo(request) {
				isLoading(false)
				if (it) {
					toast("添加成功")
					finish()
				}
			}
		} else {
			HttpUtils.editShipInfo(request) {
				isLoading(false)
				if (it) {
					toast("修改成功，请等待后台审核")
					finish()
				}
			}
		}
		
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Cancelled results, results without extras and results with any other resultCode are
		// ignored.
		if (data != null && data.extras != null && resultCode == RESULT_CODE) {
			val extras = data.extras!!
			when (requestCode) {
				REQUEST_CODE_GOODS -> {
					val name = extras.getString("name", "")
					val count = extras.getDouble("sum", 0.0)
					// Sort is the list size before the add, so the first good gets 0, the second
					// 1, and so on.
					val size = listGoods.size
					listGoods.add(AddShipRequest.ShipInfoLoad().apply {
						goodsName = name
						loadWeight = count
						sort = size
					})
					
					loadAdapter.notifyDataSetChanged()
				}
				REQUEST_CODE_FLOW -> {
					
					// The returned selection replaces all flows. Province and parent are both
					// taken from the city's parent.
					listFlow.clear()
					
					val flowData = extras.getSerializable("data") as ArrayList<ShipCity>
					
					for (flow in flowData) {
						listFlow.add(AddShipRequest.ShipInfoFlow().apply {
							province = flow.parent
							city = flow.name
							parent = flow.parent
						})
					}
					
					flowAdapter.notifyDataSetChanged()
					
				}
				REQUEST_CODE_CAP -> {
					// Each certificate result builds a new object that replaces the whole slot. A
					// missing isPermanent reads as 0, meaning not permanent, and a missing string
					// reads as null.
					info1 = AddShipRequest.ShipInfoCertificate().apply {
						certificateType = "FIRST"
						isPermanent = extras.getInt("isPermanent")
						validityDate = extras.getString("date")
						certificatePics = extras.getString("pic")
					}
					setCertificate(tv_cap, info1)
				}
				REQUEST_CODE_CHECK -> {
					info2 = AddShipRequest.ShipInfoCertificate().apply {
						certificateType = "SECOND"
						isPermanent = extras.getInt("isPermanent")
						validityDate = extras.getString("date")
						certificatePics = extras.getString("pic")
					}
					setCertificate(tv_check, info2)
				}
				REQUEST_CODE_LINE -> {
					info3 = AddShipRequest.ShipInfoCertificate().apply {
						certificateType = "THIRD"
						isPermanent = extras.getInt("isPermanent")
						validityDate = extras.getString("date")
						certificatePics = extras.getString("pic")
					}
					setCertificate(tv_line, info3)
				}
				REQUEST_CODE_AIS -> {
					info4 = AddShipRequest.ShipInfoCertificate().apply {
						certificateType = "FOURTH"
						isPermanent = extras.getInt("isPermanent")
						validityDate = extras.getString("date")
						certificatePics = extras.getString("pic")
					}
					setCertificate(tv_ais, info4)
				}
				REQUEST_CODE_MEMBER -> {
					info5 = AddShipRequest.ShipInfoCertificate().apply {
						certificateType = "FIFTH"
						isPermanent = extras.getInt("isPermanent")
						validityDate = extras.getString("date")
						certificatePics = extras.getString("pic")
					}
					setCertificate(tv_member, info5)
				}
				REQUEST_CODE_COUNTRY -> {
					info6 = AddShipRequest.ShipInfoCertificate().apply {
						certificateType = "SIXTH"
						isPermanent = extras.getInt("isPermanent")
						validityDate = extras.getString("date")
						certificatePics = extras.getString("pic")
					}
					setCertificate(tv_country, info6)
				}
				REQUEST_CODE_RUN -> {
					info7 = AddShipRequest.ShipInfoCertificate().apply {
						certificateType = "SEVENTH"
						isPermanent = extras.getInt("isPermanent")
						validityDate = extras.getString("date")
						certificatePics = extras.getString("pic")
					}
					setCertificate(tv_run, info7)
				}
				REQUEST_CODE_BESIDE -> {
					// Only this slot reads "comp", because only the 挂靠协议 row asks the upload
					// screen for a company.
					info8 = AddShipRequest.ShipInfoCertificate().apply {
						certificateType = "EIGHTH"
						isPermanent = extras.getInt("isPermanent")
						validityDate = extras.getString("date")
						certificatePics = extras.getString("pic")
						affiliationCompany = extras.getString("comp")
					}
					setCertificate(tv_beside, info8)
				}
				REQUEST_CODE_ELSE -> {
					info9 = AddShipRequest.ShipInfoCertificate().apply {
						certificateType = "NINTH"
						isPermanent = extras.getInt("isPermanent")
						validityDate = extras.getString("date")
						certificatePics = extras.getString("pic")
					}
					setCertificate(tv_else, info9)
				}
			}
		}
	}
}
