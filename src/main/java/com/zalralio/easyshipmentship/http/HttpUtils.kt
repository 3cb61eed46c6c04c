/*
 * Wraps the app's HTTP endpoints as callback functions on one shared HttpService. Every function
 * builds its request and hands requestNetwork three lambdas: a call block, an error block and a
 * completion block. The call block runs the service call and stores the BaseResponse in a captured
 * holder. The completion block reads that holder and reports to onNext, so it relies on the call
 * block having filled it first. The inline handlers turn failures into null, false or a possibly
 * empty URL list, and login also writes the session to CacheManager.
 */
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
import com.zalralio.easyshipmentship.model.LoginResponse
import com.zalralio.easyshipmentship.model.MessageListResponse
import com.zalralio.easyshipmentship.model.OrderContractInfo
import com.zalralio.easyshipmentship.model.OrderCostInfo
import com.zalralio.easyshipmentship.model.OrderDetail
import com.zalralio.easyshipmentship.model.OrderGoodsInfo
import com.zalralio.easyshipmentship.model.OrderInfo
import com.zalralio.easyshipmentship.model.OrderInfoBase
import com.zalralio.easyshipmentship.model.OrderListRequest
import com.zalralio.easyshipmentship.model.OrderListResponse
import com.zalralio.easyshipmentship.model.OrderReleaseInfo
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
import com.zalralio.easyshipmentship.model.UploadFileResponse
import com.zalralio.easyshipmentship.util.getPathFromUri
import com.zalralio.easyshipmentsupervise.model.ServiceTel
import com.zalralio.network.call
import com.zalralio.network.isSuccess
import com.zalralio.network.requestNetwork
import com.zalralio.network.manager.NetManager
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import com.zalralio.ychbase.app.toast
import com.zalralio.ychbase.manager.CacheManager

import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds no instance state; everything lives in the companion, so callers write
 * HttpUtils.login(...) and so on.
 */
class HttpUtils {

    companion object {
        private const val TAG = "HttpUtils"
        /**
         * Created when the companion is first accessed and then used by every function here, so
         * all requests share the one service instance NetManager returns.
         */
        val service = NetManager.getService(HttpService::class.java)
        fun checkUpdate(onNext: (UpdateResponse?) -> Unit) {
            // Ref.ObjectRef is a mutable box that can be passed by reference. The separate helper
            // writes the response into it during the call block, and the success helper later
            // reads that same box. A plain local var could only be shared by lambdas written
            // inside this function.
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                checkUpdateCall(response)
            }, {
                // The OnError and OnSuccess helpers return lambdas that are invoked at once. Only
                // the success helper gets the response box; the error helper sees just onNext and
                // the thrown error.
                checkUpdateOnError(onNext).invoke(it)
            }, {
                checkUpdateOnSuccess(response, onNext).invoke()
            })
        }

        fun login(username: String, password: String, onNext: (Boolean) -> Unit) {
            // The request carries the MD5 digest of the password as hex, lowercased with the
            // default locale. So whatever letter case EncryptUtils produces, the server always
            // receives lowercase hex.
            val pass = EncryptUtils.encryptMD5ToString(password).toLowerCase(Locale.getDefault())
            val requestLogin = LoginRequest(username, pass)
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                fetchLogin(response, requestLogin)
            }, {
                // Network failures go to a handler built around onNext only, so a failed request
                // never touches CacheManager.
                LoginErrorHandler(onNext).invoke(it)
            }, {
                // Credentials are stored only when isSuccess accepts the response. Any other reply
                // shows the server message and reports false.
                if (response.element.isSuccess()) {
                    // Automatic sign-in (SplashActivity) logs in again with these; the token is
                    // sent with every later request.
                    CacheManager.phone = username
                    // The raw password is cached rather than the digest, so a later login() call
                    // with the cached value hashes it again in exactly the same way.
                    CacheManager.password = password
                    // The cast targets a non-null LoginResponse, so a success response whose data
                    // is null or of another type throws here instead of reaching onNext(true).
                    CacheManager.token = (response.element?.data as LoginResponse).token
                    onNext.invoke(true)
                } else {
                    // The toast appears only when the response carries a message; onNext(false)
                    // runs either way.
                    response.element?.message?.toast()
                    onNext.invoke(false)
                }
            })
        }

        fun getScheduleList(request: RequestScheduleList, onNext: (ScheduleListResponse?) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                fetchScheduleList(response, request)
            }, {
                ScheduleListErrorHandler(onNext).invoke(it)
            }, {
                // The success handler object gets the same box that fetchScheduleList filled in
                // the call block, while the error handler needs only onNext.
                ScheduleListSuccessHandler(response, onNext).invoke()
            })
        }

        fun getMyShip(request: RequestShipList, onNext: (ShipListResponse?) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                // Here the call step is an object too. It is constructed for each request with the
                // box and the request, and the result handler is constructed with the same box.
                HttpUtilsGetMyShipRequest(response, request).execute()
            }, {
                HttpUtilsGetMyShipErrorHandler(onNext).invoke(it)
            }, {
                HttpUtilsGetMyShipResultHandler(response, onNext).invoke()
            })
        }

        fun getGoodsList(request: GoodsListRequest, onNext: (GoodsListResponse?) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                fetchGoodsList(response, request)
            }, {
                // These helpers take the error directly rather than returning a handler to invoke.
                // getCities, getAuthInfo, getContract and getCostInfo use the same form.
                goodsListOnError(onNext, it)
            }, {
                goodsListOnSuccess(response, onNext)
            })
        }

        fun checkAccount(request: RequestWithPhone, onNext: (CheckPhoneResponse?) -> Unit) {
            // A local var is enough here because both lambdas capture it. Kotlin wraps a captured
            // var, so the value the call block writes is the one the completion block reads.
            var response: BaseResponse<CheckPhoneResponse>? = null
            requestNetwork({
                response = service.checkAccount(request).call()
            }, {
                onNext.invoke(null)
            }, {
                // Data is passed on only for a response that isSuccess accepts. A thrown error and
                // a rejected reply both give onNext null.
                onNext.invoke(if (response.isSuccess()) response?.data else null)
            })
        }

        fun sendSmsCode(request: RequestSendSmsCode, onNext: (Boolean) -> Unit) {
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.sendSmsCode(request).call()
            }, {
                onNext.invoke(false)
            }, {
                // Reports true only when isSuccess accepts the response and false on any thrown
                // error. checkSmsCode, resetPass, changePass, addFeedback, readMessage,
                // addShipInfo, publishSailSchedule, submitPersonInfo, submitAuth, sendSignSmsCode
                // and signUpContract use the same mapping.
                onNext.invoke(response.isSuccess())
            })
        }

        fun checkSmsCode(request: RequestCheckCode, onNext: (Boolean) -> Unit) {
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.checkSmsCode(request).call()
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response.isSuccess())
            })
        }

        fun register(request: RequestRegister, onNext: (RegisterResponse?) -> Unit) {
            var response: BaseResponse<RegisterResponse>? = null
            requestNetwork({
                response = service.register(request).call()
            }, {
                onNext.invoke(null)
            }, {
                // Same mapping as checkAccount: the RegisterResponse on success, and null on an
                // error or a rejected reply.
                onNext.invoke(if (response.isSuccess()) response?.data else null)
            })
        }

        fun resetPass(request: RequestRestPass, onNext: (Boolean) -> Unit) {
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.resetPass(request).call()
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response.isSuccess())
            })
        }

        fun changePass(request: ChangePassRequest, onNext: (Boolean) -> Unit) {
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.changePass(request).call()
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response.isSuccess())
            })
        }

        fun addFeedback(request: AddFeedBackRequest, onNext: (Boolean) -> Unit) {
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.addFeedback(request).call()
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response.isSuccess())
            })
        }

        /**
         * The request is a bare Page; getAccountBookList takes the same type.
         */
        fun getMessageList(request: Page, onNext: (MessageListResponse?) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                HttpUtilsGetMessageListRequest(response, request).execute()
            }, {
                HttpUtilsGetMessageListErrorHandler(onNext).invoke(it)
            }, {
                HttpUtilsGetMessageListResultHandler(response, onNext).invoke()
            })
        }

        fun getMessageStatus(onNext: (Boolean) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                // The status request object needs no body argument, only the box it fills.
                HttpUtilsGetMessageStatusRequest(response).execute()
            }, {
                HttpUtilsGetMessageStatusErrorHandler(onNext).invoke(it)
            }, {
                HttpUtilsGetMessageStatusResultHandler(response, onNext).invoke()
            })
        }

        fun readMessage(request: RequestWithMessageId, onNext: (Boolean) -> Unit) {
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.readMessage(request).call()
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response.isSuccess())
            })
        }

        /**
         * Each local path becomes one multipart part under the form field "file", named after the
         * last path segment. For example, "/sdcard/Pictures/a.png" is sent as "a.png". Every part
         * is labelled image/jpeg whatever its real format.
         */
        fun uploadFile(paths: List<String>, onNext: (List<String>) -> Unit) {
            var response: BaseResponse<ArrayList<UploadFileResponse>>? = null
            val parts = ArrayList<MultipartBody.Part>()
            val imageType = MediaType.parse("image/jpeg")
            paths.forEach {
                val file = File(it)
                // RequestBody.create with a File reads the file only when the body is written. A
                // missing or unreadable file therefore fails inside the call block and reaches the
                // error lambda, not here.
                val fileBody = RequestBody.create(imageType, file)
                parts.add(MultipartBody.Part.createFormData("file", file.name, fileBody))
            }
            val resultList = ArrayList<String>()
            requestNetwork({
                response = service.uploadFiles(parts).call()
                // URLs are collected in the server's order without consulting isSuccess, so any
                // data the server returns is used. Null data leaves the list empty.
                response?.data?.forEach {
                    resultList.add(it.url)
                }
            }, {
                // Both outcomes pass the same list. If the call throws, the loop never runs and
                // onNext gets an empty list, the same value a reply without data produces.
                onNext.invoke(resultList)
            }, {
                onNext.invoke(resultList)
            })
        }

        fun getCities(onNext: (MutableList<Province>?) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            // citiesOnSuccess hands over an untyped list; the server sends provinces.
            val onList: (List<*>?) -> Unit = { onNext.invoke(it as MutableList<Province>?) }
            requestNetwork({
                fetchCities(response)
            }, {
                citiesOnError(onList, it)

            }, {
                citiesOnSuccess(response, onList)
            })
        }

        fun uploadPicWithUri(context: Context, uris: List<Uri>, onNext: (List<String>) -> Unit) {
            var response: BaseResponse<ArrayList<UploadFileResponse>>? = null
            val parts = ArrayList<MultipartBody.Part>()
            val imgPaths = ArrayList<String>()
            val imageType = MediaType.parse("image/jpeg")
            uris.forEach {
                // getPathFromUri turns each Uri into a file path. If it returns null, the !!
                // throws NullPointerException while the parts are being built, before
                // requestNetwork starts, so onNext is never called.
                val filePath = getPathFromUri(context, it)
                val file = File(filePath!!)
                val fileBody = RequestBody.create(imageType, file)
                parts.add(MultipartBody.Part.createFormData("file", file.name, fileBody))
            }

            // imgPaths starts empty and only the call block fills it. As in uploadFile, the error
            // and success lambdas both return it and isSuccess is not checked.
            requestNetwork({
                response = service.uploadFiles(parts).call()
                response?.data?.forEach {
                    imgPaths.add(it.url)
                }
            }, {
                onNext(imgPaths)
            }, {
                onNext(imgPaths)
            })
        }

        fun addShipInfo(request: AddShipRequest, onNext: (Boolean) -> Unit) {
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.addShipInfo(request).call()
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response.isSuccess())
            })
        }

        fun editShipInfo(request: AddShipRequest, onNext: (Boolean) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                editShipInfoCall(response, request)
            }, {
                editShipInfoOnError(onNext).invoke(it)
            }, {
                // Unlike most success helpers here, editShipInfoOnSuccess takes onNext before the
                // response box; editSailScheduleStatusOnSuccess uses the same order.
                editShipInfoOnSuccess(onNext, response).invoke()
            })
        }

        fun getShipInfoDetail(request: RequestWithId, onNext: (ShipInfo?) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                fetchShipInfoDetail(response, request)
            }, {
                ShipInfoDetailErrorHandler(onNext).invoke(it)
            }, {
                ShipInfoDetailSuccessHandler(response, onNext).invoke()
            })
        }

        fun queryShipNameList(onNext: (List<ShipName>?) -> Unit) {
            var response: BaseResponse<List<ShipName>>? = null
            requestNetwork({
                // The service method takes a body argument, so an EmptyBody is passed for this
                // parameterless query.
                response = service.queryShipNameList(EmptyBody()).call()
            }, {
                onNext.invoke(null)
            }, {
                onNext.invoke(if (response.isSuccess()) response?.data else null)
            })
        }

        fun queryShipInfoLoadList(request: RequestWithId, onNext: (List<ScheduleGoods>?) -> Unit) {
            var response: BaseResponse<List<ScheduleGoods>>? = null
            requestNetwork({
                response = service.queryShipInfoLoadList(request).call()
            }, {
                onNext.invoke(null)
            }, {
                // The load list is passed on only for a response that isSuccess accepts, otherwise
                // null.
                onNext.invoke(
                    if (response.isSuccess()) response?.data else null
                )
            })
        }

        fun publishSailSchedule(
            request: PublishSailScheduleRequest,
            onNext: (Boolean) -> Unit
        ) {
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.publishSailSchedule(request).call()
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response.isSuccess())
            })

        }

        fun editSailScheduleStatus(
            request: EditSailScheduleStatusRequest,
            onNext: (Boolean) -> Unit
        ) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                editSailScheduleStatusCall(response, request)
            }, {
                editSailScheduleStatusOnError(onNext).invoke(it)
            }, {
                editSailScheduleStatusOnSuccess(onNext, response).invoke()
            })
        }

        fun getPersonInfo(onNext: (PersonInfo?) -> Unit) {
            // The box is typed BaseResponse<PersonInfo> rather than BaseResponse<*>, which fixes
            // the data type at the holder. getOwnerGoodsList, getOwnerGoodsDetail, getOrderList
            // and getOrderDetail do the same.
            val response = Ref.ObjectRef<BaseResponse<PersonInfo>?>()
            requestNetwork({
                PersonInfoFetch(response).fetch()
            }, {
                PersonInfoErrorHandler(onNext).invoke(it)
            }, {
                PersonInfoResultHandler(response, onNext).invoke()
            })
        }

        /**
         * Runs the same steps as uploadPicWithUri, including the image/jpeg label on every part
         * and the exception thrown for an unresolved Uri before any request is sent.
         */
        fun uploadFileWithUri(context: Context, uris: List<Uri>, onNext: (List<String>) -> Unit) {
            var response: BaseResponse<ArrayList<UploadFileResponse>>? = null
            val parts = ArrayList<MultipartBody.Part>()
            val imgPaths = ArrayList<String>()
            val imageType = MediaType.parse("image/jpeg")
            uris.forEach {
                val filePath = getPathFromUri(context, it)
                val file = File(filePath!!)
                val fileBody = RequestBody.create(imageType, file)
                parts.add(MultipartBody.Part.createFormData("file", file.name, fileBody))
            }

            requestNetwork({
                response = service.uploadFiles(parts).call()
                response?.data?.forEach {
                    imgPaths.add(it.url)
                }
            }, {
                onNext(imgPaths)
            }, {
                onNext(imgPaths)
            })
        }

        fun submitPersonInfo(request: SubmitPersonInfoRequest, onNext: (Boolean) -> Unit) {
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.submitPersonInfo(request).call()
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response.isSuccess())
            })
        }

        fun getAuthInfo(onNext: (AuthInfo?) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                fetchAuthInfo(response)
            }, {
                authInfoOnError(onNext, it)
            }, {
                authInfoOnSuccess(response, onNext)
            })
        }

        fun submitAuth(request: SubmitAuthRequest, onNext: (Boolean) -> Unit) {
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.submitAuth(request).call()
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response.isSuccess())
            })
        }

        fun getAccountBook(onNext: (AccountBook?) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                getAccountBookCall(response)
            }, {
                getAccountBookOnError(onNext).invoke(it)
            }, {
                getAccountBookOnSuccess(response, onNext).invoke()
            })
        }

        /**
         * The account book list arrives as an OrderListResponse, the same type getOrderList
         * delivers.
         */
        fun getAccountBookList(request: Page, onNext: (OrderListResponse?) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                getAccountBookListCall(response, request)
            }, {
                getAccountBookListOnError(onNext).invoke(it)
            }, {
                getAccountBookListOnSuccess(response, onNext).invoke()
            })
        }

        fun getOwnerGoodsList(
            request: OwnerGoodsListRequest,
            onNext: (OwnerGoodsListResponse?) -> Unit
        ) {
            val response = Ref.ObjectRef<BaseResponse<OwnerGoodsListResponse>?>()
            requestNetwork({
                OwnerGoodsListFetch(response, request).fetch()
            }, {
                OwnerGoodsListErrorHandler(onNext).invoke(it)
            }, {
                OwnerGoodsListResultHandler(response, onNext).invoke()
            })
        }

        fun getOwnerGoodsDetail(request: RequestWithId, onNext: (OwnerGoodsDetail?) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<OwnerGoodsDetail>?>()
            requestNetwork({
                OwnerGoodsDetailFetch(response, request).fetch()
            }, {
                OwnerGoodsDetailErrorHandler(onNext).invoke(it)
            }, {
                OwnerGoodsDetailResultHandler(response, onNext).invoke()
            })
        }

        fun getOrderList(request: OrderListRequest, onNext: (OrderListResponse?) -> Unit) {
            val response = Ref.ObjectRef<BaseResponse<OrderListResponse>?>()
            requestNetwork({
                OrderListFetch(response, request).fetch()
            }, {
                OrderListErrorHandler(onNext).invoke(it)
            }, {
                OrderListResultHandler(response, onNext).invoke()
            })
        }

        fun getOrderDetail(request: RequestWithId, onNext: (OrderDetail?) -> Unit) {
            // Uses one box for each of the six parts of an order, all filled inside a single call
            // block.
            val infoBaseResp = Ref.ObjectRef<BaseResponse<OrderInfoBase>?>()
            val orderInfoResp = Ref.ObjectRef<BaseResponse<OrderInfo>?>()
            val contractResp = Ref.ObjectRef<BaseResponse<OrderContractInfo>?>()
            val costInfoResp = Ref.ObjectRef<BaseResponse<OrderCostInfo>?>()
            val releaseResp = Ref.ObjectRef<BaseResponse<OrderReleaseInfo>?>()
            val goodsResp = Ref.ObjectRef<BaseResponse<OrderGoodsInfo>?>()
            requestNetwork(
                {
                    // The request id is the second constructor argument, between the first two
                    // boxes. Keep this order when adding a part, because the assembler takes the
                    // boxes in a different sequence, without the id and with onNext last.
                    HttpUtilsGetOrderDetailRequest(
                        infoBaseResp, request, orderInfoResp, contractResp, costInfoResp,
                        releaseResp, goodsResp
                    ).execute()

                }, {
                    // The error handler receives none of the boxes, so a failure anywhere in the
                    // call block reports only through onNext.
                    HttpUtilsGetOrderDetailErrorHandler(onNext).invoke(it)
                }, {
                    OrderDetailAssembler(
                        infoBaseResp, orderInfoResp, contractResp, costInfoResp, releaseResp,
                        goodsResp, onNext
                    ).invoke()
                }
            )
        }

        //获取合同信息
        fun getContract(
            request: RequestWithId,
            onNext: (OrderContractInfo?) -> Unit
        ) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                // fetchContract fills the untyped box, and contractOnSuccess reads it after the
                // call block finishes.
                fetchContract(response, request)
            }, {
                contractOnError(onNext, it)
            }, {
                contractOnSuccess(response, onNext)
            })
        }

        fun sendSignSmsCode(
            request: RequestSendSmsCode,
            onNext: (Boolean) -> Unit
        ) {
            // Takes the same RequestSendSmsCode as sendSmsCode but calls a separate service
            // method, sendSignSmsCode.
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.sendSignSmsCode(request).call()
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response.isSuccess())
            })
        }

        fun signUpContract(
            request: RequestSignContract,
            onNext: (Boolean) -> Unit
        ) {
            var response: BaseResponse<*>? = null
            requestNetwork({
                response = service.signUpContract(request).call()
            }, {
                onNext.invoke(false)
            }, {
                onNext.invoke(response.isSuccess())
            })
        }

        /**
         * ServiceTel comes from the easyshipmentsupervise model package, not from this app's model
         * package.
         */
        fun getServiceTel(
            request: ServiceTelRequest,
            onNext: (ServiceTel?) -> Unit
        ) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                fetchServiceTel(response, request)
            }, {
                ServiceTelErrorHandler(onNext).invoke(it)
            }, {
                ServiceTelSuccessHandler(response, onNext).invoke()
            })
        }

        //获取运费信息
        fun getCostInfo(
            request: RequestWithId,
            onNext: (OrderCostInfo?) -> Unit
        ) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            requestNetwork({
                fetchCostInfo(response, request)
            }, {
                costInfoOnError(onNext, it)
            }, {
                costInfoOnSuccess(response, onNext)
            })
        }

        //获取城市信息
        fun getShipCity(
            onNext: (List<ShipProvince>?) -> Unit
        ) {
            val response = Ref.ObjectRef<BaseResponse<*>?>()
            // An unchecked cast: generics are erased, so at runtime it checks only that the value
            // is a List or null. An element of another type would fail later, wherever it is read
            // as a ShipProvince.
            val onList: (List<*>?) -> Unit = { onNext.invoke(it as List<ShipProvince>?) }
            requestNetwork({
                fetchShipCity(response)
            }, {
                ShipCityErrorHandler(onList).invoke(it)
            }, {
                ShipCitySuccessHandler(response, onList).invoke()
            })
        }
    }
}
