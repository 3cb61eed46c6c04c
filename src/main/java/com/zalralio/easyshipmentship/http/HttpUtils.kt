package com.zalralio.easyshipmentship.http

import android.content.Context
import android.net.Uri

import com.blankj.utilcode.util.EncryptUtils
import com.zalralio.easyshipmentship.model.AccountBook
import com.zalralio.easyshipmentship.model.AddFeedBackRequest
import com.zalralio.easyshipmentship.model.AddShipRequest
import com.zalralio.easyshipmentship.model.AuthInfo
import com.zalralio.easyshipmentship.model.ChangePassRequest
import com.zalralio.easyshipmentship.model.CheckPhoneResponse
import com.zalralio.easyshipmentship.model.EditSailScheduleStatusRequest
import com.zalralio.easyshipmentship.model.GoodsListRequest
import com.zalralio.easyshipmentship.model.GoodsListResponse
import com.zalralio.easyshipmentship.model.LoginRequest
import com.zalralio.easyshipmentship.model.MessageListResponse
import com.zalralio.easyshipmentship.model.OrderBusinessPhone
import com.zalralio.easyshipmentship.model.OrderContactInfo
import com.zalralio.easyshipmentship.model.OrderContractInfo
import com.zalralio.easyshipmentship.model.OrderCostInfo
import com.zalralio.easyshipmentship.model.OrderDetail
import com.zalralio.easyshipmentship.model.OrderListRequest
import com.zalralio.easyshipmentship.model.OrderListResponse
import com.zalralio.easyshipmentship.model.OrderOwnerInfo
import com.zalralio.easyshipmentship.model.OrderSignInfo
import com.zalralio.easyshipmentship.model.OwnerGoodsDetail
import com.zalralio.easyshipmentship.model.OwnerGoodsListRequest
import com.zalralio.easyshipmentship.model.OwnerGoodsListResponse
import com.zalralio.easyshipmentship.model.Page
import com.zalralio.easyshipmentship.model.PersonInfo
import com.zalralio.easyshipmentship.model.Province
import com.zalralio.easyshipmentship.model.PublishSailScheduleRequest
import com.zalralio.easyshipmentship.model.RegisterResponse
import com.zalralio.easyshipmentship.model.RequestCheckCode
import com.zalralio.easyshipmentship.model.RequestRegister
import com.zalralio.easyshipmentship.model.RequestRestPass
import com.zalralio.easyshipmentship.model.RequestScheduleList
import com.zalralio.easyshipmentship.model.RequestSendSmsCode
import com.zalralio.easyshipmentship.model.RequestShipList
import com.zalralio.easyshipmentship.model.RequestSignContract
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.easyshipmentship.model.RequestWithMessageId
import com.zalralio.easyshipmentship.model.RequestWithPhone
import com.zalralio.easyshipmentship.model.ScheduleGoods
import com.zalralio.easyshipmentship.model.ScheduleListResponse
import com.zalralio.easyshipmentship.model.ServiceTelRequest
import com.zalralio.easyshipmentship.model.ShipInfo
import com.zalralio.easyshipmentship.model.ShipListResponse
import com.zalralio.easyshipmentship.model.ShipName
import com.zalralio.easyshipmentship.model.ShipProvince
import com.zalralio.easyshipmentship.model.SubmitAuthRequest
import com.zalralio.easyshipmentship.model.SubmitPersonInfoRequest
import com.zalralio.easyshipmentship.model.UpdateResponse
import com.zalralio.easyshipmentship.util.getPathFromUri
import com.zalralio.easyshipmentsupervise.model.ServiceTel
import com.zalralio.network.requestNetwork
import com.zalralio.network.manager.NetManager
import com.zalralio.network.model.BaseResponse

import java.io.File
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class HttpUtils {

    companion object {
        private const val TAG = "HttpUtils"
        private val service = NetManager.getService(HttpService::class.java)
        fun checkUpdate(onNext: (UpdateResponse) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.checkUpdate(url = checkUpdateUrl)
            }, {
                onNext.invoke(response?.getData(UpdateResponse::class.java) as UpdateResponse)
            }, {
                onNext.invoke(response?.getData(UpdateResponse::class.java) as UpdateResponse)
            })
        }

        fun login(username: String, password: String, onNext: (Boolean) -> Unit) {
            val encryptMD5ToString = EncryptUtils.encryptMD5ToString(password)
            val pass = encryptMD5ToString.toLowerCase(Locale.getDefault())
            val requestLogin = LoginRequest(username, pass)
            var response: BaseResponse? = null
            requestNetwork({
                response = service.loginByName(url = loginByNameUrl, requestLogin = requestLogin)
            }, {
                onNext.invoke(false)
            }, {
                response?.getData(AuthInfo::class.java) as AuthInfo
                onNext.invoke(true)
            })
        }

        fun getScheduleList(request: RequestScheduleList, onNext: (ScheduleListResponse) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getScheduleList(url = getScheduleList, request = request)
            }, {
                onNext.invoke(response?.getData(ScheduleListResponse::class.java) as ScheduleListResponse)
            }, {
                onNext.invoke(response?.getData(ScheduleListResponse::class.java) as ScheduleListResponse)
            })
        }

        fun getMyShip(request: RequestShipList, onNext: (ShipListResponse) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getShipList(getMyShip, request)
            }, {
                onNext.invoke(response?.getData(ShipListResponse::class.java) as ShipListResponse)
            }, {
                onNext.invoke(response?.getData(ShipListResponse::class.java) as ShipListResponse)
            })
        }

        fun getGoodsList(request: GoodsListRequest, onNext: (GoodsListResponse) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getGoodsList(getGoodsList, request)
            }, {
                onNext.invoke(response?.getData(GoodsListResponse::class.java) as GoodsListResponse)
            }, {
                onNext.invoke(response?.getData(GoodsListResponse::class.java) as GoodsListResponse)
            })
        }

        fun checkAccount(request: RequestWithPhone, onNext: (CheckPhoneResponse) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.checkAccount(checkAccount, request)
            }, {
                onNext.invoke(response?.data?.getAutoTypeData(CheckPhoneResponse::class.java) as CheckPhoneResponse)
            }, {
                onNext.invoke(response?.data?.getAutoTypeData(CheckPhoneResponse::class.java) as CheckPhoneResponse)
            })
        }

        fun sendSmsCode(request: RequestSendSmsCode, onNext: (Boolean) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.sendSmsCode(sendCheckCode, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun checkSmsCode(request: RequestCheckCode, onNext: (Boolean) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.register(checkSmsCode, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun register(request: RequestRegister, onNext: (RegisterResponse) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.register(shipRegister, request)
            }, {
                onNext.invoke(response?.data?.getAutoTypeData(RegisterResponse::class.java) as RegisterResponse)
            }, {
                onNext.invoke(response?.data?.getAutoTypeData(RegisterResponse::class.java) as RegisterResponse)
            })
        }

        fun resetPass(request: RequestRestPass, onNext: (Boolean) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.register(restPass, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun changePass(request: ChangePassRequest, onNext: (Boolean) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.register(changePass, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun addFeedback(request: AddFeedBackRequest, onNext: (Boolean) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.register(addFeedback, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun getMessageList(request: Page, onNext: (MessageListResponse) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getMessageList(messageList, request)
            }, {
                onNext.invoke(response?.getData(MessageListResponse::class.java) as MessageListResponse)
            }, {
                onNext.invoke(response?.getData(MessageListResponse::class.java) as MessageListResponse)
            })
        }

        fun getMessageStatus(onNext: (Boolean) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getMessageStatus(messageStatus)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(!(response?.data == null || response?.data == "0"))
            })
        }

        fun readMessage(request: RequestWithMessageId, onNext: (Boolean) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.readMessage(readMessage, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun uploadFile(paths: List<String>, onNext: (List<String>) -> Unit) {
            var response: BaseResponse? = null
            val the_requests = ArrayList<MultipartBody.Part>()
            val imageType = MediaType.parse("image/jpeg")
            paths.forEach {
                val file = File(it)
                val fileBody = RequestBody.create(imageType, file)
                the_requests.add(MultipartBody.Part.createFormData("file", file.name, fileBody))
            }
            val resultList = ArrayList<String>()
            requestNetwork({
                response = service.uploadFileByPart(uploadFiles, the_requests)
                response?.getDataList(String::class.java)?.forEach {
                    resultList.add(it as String)
                }
            }, {
                onNext.invoke(resultList)
            }, {
                onNext.invoke(resultList)
            })
        }

        fun getCities(onNext: (List<Province>) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getCities(getCities)
            }, {
                onNext.invoke(response?.getDataList(Province::class.java) as List<Province>)

            }, {
                onNext.invoke(response?.getDataList(Province::class.java) as List<Province>)
            })
        }

        fun uploadPicWithUri(context: Context, uris: List<Uri>, onNext: (List<String>) -> Unit) {
            var response: BaseResponse? = null
            val the_requests = ArrayList<MultipartBody.Part>()
            val imgPaths = ArrayList<String>()
            val imageType = MediaType.parse("image/jpeg")
            uris.forEach {
                val filePath = getPathFromUri(context, it)
                val file = File(filePath!!)
                val fileBody = RequestBody.create(imageType, file)
                the_requests.add(MultipartBody.Part.createFormData("file", file.name, fileBody))
            }

            requestNetwork({
                response = service.uploadFileByPart(uploadPicWithUri, the_requests)
                response?.getDataList(String::class.java)?.forEach {
                    imgPaths.add(it as String)
                }
            }, {
                onNext(imgPaths)
            }, {
                onNext(imgPaths)
            })
        }

        fun addShipInfo(request: AddShipRequest, onNext: (Boolean) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.register(addShip, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun editShipInfo(request: AddShipRequest, onNext: (Boolean) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.register(editShip, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun getShipInfoDetail(request: RequestWithId, onNext: (ShipInfo) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getShipDetail(getShipDetail, request)
            }, {
                onNext.invoke(response?.getData(ShipInfo::class.java) as ShipInfo)
            }, {
                onNext.invoke(response?.getData(ShipInfo::class.java) as ShipInfo)
            })
        }

        fun queryShipNameList(onNext: (List<ShipName>) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.queryShipNameList(queryShipNameList)
            }, {
                onNext.invoke(response?.getDataList(ShipName::class.java) as MutableList<ShipName>)
            }, {
                onNext.invoke(response?.getDataList(ShipName::class.java) as MutableList<ShipName>)
            })
        }

        fun queryShipInfoLoadList(request: RequestWithId, onNext: (List<ScheduleGoods>) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.queryShipInfoLoadList(getShipGoodsList, request)
            }, {
                onNext.invoke(
                    response?.getDataList(ScheduleGoods::class.java) as MutableList<ScheduleGoods>
                )
            }, {
                onNext.invoke(
                    response?.getDataList(ScheduleGoods::class.java) as MutableList<ScheduleGoods>
                )
            })
        }

        fun publishSailSchedule(
            request: PublishSailScheduleRequest,
            onNext: (Boolean) -> Unit
        ) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.publishSailSchedule(publishSailSchedule, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })

        }

        fun editSailScheduleStatus(
            request: EditSailScheduleStatusRequest,
            onNext: (Boolean) -> Unit
        ) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.editSailScheduleStatus(editSailScheduleStatus, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun getPersonInfo(onNext: (PersonInfo) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getPersonInfo(getPersonInfo)
            }, {
                onNext.invoke(response?.getData(PersonInfo::class.java) as PersonInfo)
            }, {
                onNext.invoke(response?.getData(PersonInfo::class.java) as PersonInfo)
            })
        }

        fun uploadFileWithUri(context: Context, uris: List<Uri>, onNext: (List<String>) -> Unit) {
            var response: BaseResponse? = null
            val the_requests = ArrayList<MultipartBody.Part>()
            val imgPaths = ArrayList<String>()
            val imageType = MediaType.parse("image/jpeg")
            uris.forEach {
                val filePath = getPathFromUri(context, it)
                val file = File(filePath!!)
                val fileBody = RequestBody.create(imageType, file)
                the_requests.add(MultipartBody.Part.createFormData("file", file.name, fileBody))
            }

            requestNetwork({
                response = service.uploadFileByPart(uploadPicWithUri, the_requests)
                response?.getDataList(String::class.java)?.forEach {
                    imgPaths.add(it as String)
                }
            }, {
                onNext(imgPaths)
            }, {
                onNext(imgPaths)
            })
        }

        fun submitPersonInfo(request: SubmitPersonInfoRequest, onNext: (Boolean) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.submitPersonInfo(submitPersonInfo, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun getAuthInfo(onNext: (AuthInfo) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getAuthInfo(getAuthInfo)
            }, {
                onNext.invoke(response?.getData(AuthInfo::class.java) as AuthInfo)
            }, {
                onNext.invoke(response?.getData(AuthInfo::class.java) as AuthInfo)
            })
        }

        fun submitAuth(request: SubmitAuthRequest, onNext: (Boolean) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.submitAuth(submitAuth, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun getAccountBook(onNext: (AccountBook) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getAccountBook(getAccountBook)
            }, {
                onNext.invoke(response?.getData(AccountBook::class.java) as AccountBook)
            }, {
                onNext.invoke(response?.getData(AccountBook::class.java) as AccountBook)
            })
        }

        fun getAccountBookList(request: Page, onNext: (OrderListResponse) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getAccountBookList(getAccountBookList, request)
            }, {
                onNext.invoke(response?.getData(OrderListResponse::class.java) as OrderListResponse)
            }, {
                onNext.invoke(response?.getData(OrderListResponse::class.java) as OrderListResponse)
            })
        }

        fun getOwnerGoodsList(
            request: OwnerGoodsListRequest,
            onNext: (OwnerGoodsListResponse) -> Unit
        ) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getOwnerGoodsList(getOwnerGoods, request)
            }, {
                onNext.invoke(
                    response?.getData(OwnerGoodsListResponse::class.java) as OwnerGoodsListResponse
                )
            }, {
                onNext.invoke(
                    response?.getData(OwnerGoodsListResponse::class.java) as OwnerGoodsListResponse
                )
            })
        }

        fun getOwnerGoodsDetail(request: RequestWithId, onNext: (OwnerGoodsDetail) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getOwnerGoodsDetail(getOwnerGoodsDetail, request)
            }, {
                onNext.invoke(response?.getData(OwnerGoodsDetail::class.java) as OwnerGoodsDetail)
            }, {
                onNext.invoke(response?.getData(OwnerGoodsDetail::class.java) as OwnerGoodsDetail)
            })
        }

        fun getOrderList(request: OrderListRequest, onNext: (OrderListResponse) -> Unit) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getOrderList(getOrderList, request)
            }, {
                onNext.invoke(response?.getData(OrderListResponse::class.java) as OrderListResponse)
            }, {
                onNext.invoke(response?.getData(OrderListResponse::class.java) as OrderListResponse)
            })
        }

        fun getOrderDetail(request: RequestWithId, onNext: (OrderDetail) -> Unit) {
            var orderDetail: OrderDetail? = null
            var costInfoResp: BaseResponse? = null
            var orderInfoResp: BaseResponse? = null
            var ownerInfoResp: BaseResponse? = null
            var phoneResp: BaseResponse? = null
            var contractResp: BaseResponse? = null
            var signInfoResp: BaseResponse? = null
            requestNetwork(
                {
                    costInfoResp = service.getOrderCostInfo(
                        getCostInfo,
                        request
                    )
                    orderInfoResp = service.getOrderDetail(
                        getOrderDetail,
                        request
                    )
                    ownerInfoResp = service.getOrderOnerInfo(
                        getOwnerInfo,
                        request
                    )
                    phoneResp = service.getBusinessPhone(
                        getBusinessPhone,
                        request
                    )
                    contractResp = service.getContractInfo(
                        getContractInfo,
                        request
                    )
                    signInfoResp = service.getSignInfo(
                        getSignInfo,
                        request
                    )

                }, {
                    orderInfoResp?.getData(OrderDetail::class.java)?.let {
                        orderDetail = it as OrderDetail
                    }
                    costInfoResp?.getData(OrderCostInfo::class.java)?.let {
                        orderDetail?.orderCostInfo = it as OrderCostInfo
                    }
                    ownerInfoResp?.getData(OrderOwnerInfo::class.java)?.let {
                        orderDetail?.ownerInfo = it as OrderOwnerInfo
                    }
                    phoneResp?.getData(OrderBusinessPhone::class.java)?.let {
                        orderDetail?.orderBusinessPhone = it as OrderBusinessPhone
                    }
                    contractResp?.getData(OrderContactInfo::class.java)?.let {
                        orderDetail?.orderContactInfo = it as OrderContactInfo
                    }
                    signInfoResp?.getData(OrderSignInfo::class.java)?.let {
                        orderDetail?.orderSignInfo = it as OrderSignInfo
                    }
                    onNext(orderDetail!!)
                }, {
                    orderInfoResp?.getData(OrderDetail::class.java)?.let {
                        orderDetail = it as OrderDetail
                    }
                    costInfoResp?.getData(OrderCostInfo::class.java)?.let {
                        orderDetail?.orderCostInfo = it as OrderCostInfo
                    }
                    ownerInfoResp?.getData(OrderOwnerInfo::class.java)?.let {
                        orderDetail?.ownerInfo = it as OrderOwnerInfo
                    }
                    phoneResp?.getData(OrderBusinessPhone::class.java)?.let {
                        orderDetail?.orderBusinessPhone = it as OrderBusinessPhone
                    }
                    contractResp?.getData(OrderContactInfo::class.java)?.let {
                        orderDetail?.orderContactInfo = it as OrderContactInfo
                    }
                    signInfoResp?.getData(OrderSignInfo::class.java)?.let {
                        orderDetail?.orderSignInfo = it as OrderSignInfo
                    }
                    onNext(orderDetail!!)
                }
            )
        }

        //获取合同信息
        fun getContract(
            request: RequestWithId,
            onNext: (OrderContractInfo) -> Unit
        ) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getContract(getContractInfo, request)
            }, {
                onNext.invoke(response?.getData(OrderContractInfo::class.java) as OrderContractInfo)
            }, {
                onNext.invoke(response?.getData(OrderContractInfo::class.java) as OrderContractInfo)
            })
        }

        fun sendSignSmsCode(
            request: RequestSendSmsCode,
            onNext: (Boolean) -> Unit
        ) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.sendSignSmsCode(sendSignSmsCode, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun signUpContract(
            request: RequestSignContract,
            onNext: (Boolean) -> Unit
        ) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.signUpContract(sendSignTruck, request)
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response != null)
            })
        }

        fun getServiceTel(
            request: ServiceTelRequest,
            onNext: (ServiceTel) -> Unit
        ) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getServiceTel(getServiceTel, request)
            }, {
                onNext.invoke(response?.getData(ServiceTel::class.java) as ServiceTel)
            }, {
                onNext.invoke(response?.getData(ServiceTel::class.java) as ServiceTel)
            })
        }

        //获取运费信息
        fun getCostInfo(
            request: RequestWithId,
            onNext: (OrderCostInfo) -> Unit
        ) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getCostInfo(getCostInfo1, request)
            }, {
                onNext.invoke(response?.getData(OrderCostInfo::class.java) as OrderCostInfo)
            }, {
                onNext.invoke(response?.getData(OrderCostInfo::class.java) as OrderCostInfo)
            })
        }

        //获取城市信息
        fun getShipCity(
            onNext: (List<ShipProvince>) -> Unit
        ) {
            var response: BaseResponse? = null
            requestNetwork({
                response = service.getShipProvinceList(getProvinceList)
            }, {
                onNext.invoke(response?.getDataList(ShipProvince::class.java) as List<ShipProvince>)
            }, {
                onNext.invoke(response?.getDataList(ShipProvince::class.java) as List<ShipProvince>)
            })
        }
    }
}
