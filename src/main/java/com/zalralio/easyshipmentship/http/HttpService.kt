/*
 * Declares the app's HTTP API as a Retrofit interface, and every endpoint here is a POST whose
 * path is resolved against the base URL of the Retrofit instance that creates it. A caller builds
 * a request model and gets back a Call. Only when that Call is executed or enqueued is the model
 * serialized as the body and the reply decoded into BaseResponse<T>, the wrapper all methods
 * share. Endpoints that need no input take EmptyBody, and those with nothing to return are typed
 * BaseResponse<EmptyBody>.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.AccountBook
import com.zalralio.easyshipmentship.model.AddFeedBackRequest
import com.zalralio.easyshipmentship.model.AddShipRequest
import com.zalralio.easyshipmentship.model.AuthInfo
import com.zalralio.easyshipmentship.model.ChangePassRequest
import com.zalralio.easyshipmentship.model.CheckCodeResponse
import com.zalralio.easyshipmentship.model.CheckPhoneResponse
import com.zalralio.easyshipmentship.model.EditSailScheduleStatusRequest
import com.zalralio.easyshipmentship.model.GoodsListRequest
import com.zalralio.easyshipmentship.model.GoodsListResponse
import com.zalralio.easyshipmentship.model.LoginRequest
import com.zalralio.easyshipmentship.model.LoginResponse
import com.zalralio.easyshipmentship.model.MessageListResponse
import com.zalralio.easyshipmentship.model.MessageStatusResponse
import com.zalralio.easyshipmentship.model.OrderContractInfo
import com.zalralio.easyshipmentship.model.OrderCostInfo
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
import com.zalralio.easyshipmentship.model.ShipCityRequest
import com.zalralio.easyshipmentship.model.ShipInfo
import com.zalralio.easyshipmentship.model.ShipListResponse
import com.zalralio.easyshipmentship.model.ShipName
import com.zalralio.easyshipmentship.model.ShipProvince
import com.zalralio.easyshipmentship.model.SubmitAuthRequest
import com.zalralio.easyshipmentship.model.SubmitPersonInfoRequest
import com.zalralio.easyshipmentship.model.UpdateResponse
import com.zalralio.easyshipmentship.model.UploadFileResponse
import com.zalralio.easyshipmentsupervise.model.ServiceTel
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import java.util.ArrayList

/**
 * Retrofit's create() generates the implementation. Each Call can run only once, so a retry needs
 * clone(). On Android, execute() must stay off the main thread or it throws
 * NetworkOnMainThreadException.
 */
interface HttpService {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path instead of
     * replacing it. For example, a base ending in /api/ gives /api/app/common/user/appLogin, and
     * Retrofit requires that base to end in a slash.
     */
    @POST("app/common/user/appLogin")
    fun login(@Body request: LoginRequest): Call<BaseResponse<LoginResponse>>

    @POST("app/common/user/register")
    fun register(@Body request: RequestRegister): Call<BaseResponse<RegisterResponse>>

    /**
     * sendSignSmsCode and sendSmsCode take the same RequestSendSmsCode but post to different
     * paths, so choosing one over the other changes which server flow sends the code.
     */
    @POST("platform/common/sendSignSmsCode")
    fun sendSignSmsCode(@Body request:RequestSendSmsCode):Call<BaseResponse<EmptyBody>>

    @POST("platform/common/sendSmsCode")
    fun sendSmsCode(@Body request:RequestSendSmsCode):Call<BaseResponse<EmptyBody>>

    /**
     * The method is named checkAccount, but the path is checkRegister; the answer comes back as
     * CheckPhoneResponse.
     */
    @POST("app/common/user/checkRegister")
    fun checkAccount(@Body request:RequestWithPhone): Call<BaseResponse<CheckPhoneResponse>>

    /**
     * Unlike the send calls, this one returns a payload (CheckCodeResponse), so its result is read
     * from the body.
     */
    @POST("platform/common/checkSmsCode")
    fun checkSmsCode(@Body request:RequestCheckCode):Call<BaseResponse<CheckCodeResponse>>

    @POST("platform/common/retrievePassword")
    fun resetPass(@Body request:RequestRestPass):Call<BaseResponse<EmptyBody>>

    /**
     * Returns a plain List<Province> with no paging wrapper. EmptyBody is still sent as the POST
     * body.
     */
    @POST("platform/common/queryBaseAreaList")
    fun getCities(@Body request:EmptyBody): Call<BaseResponse<List<Province>>>

    /**
     * changePass sits under platform/user, while resetPass sits under platform/common; each has
     * its own request type.
     */
    @POST("platform/user/updatePassword")
    fun changePass(@Body request:ChangePassRequest):Call<BaseResponse<EmptyBody>>

    /**
     * Returns ShipListResponse, a wrapper type, whereas queryShipNameList returns a bare
     * List<ShipName>.
     */
    @POST("app/shipOwner/ship/queryShipList")
    fun getMyShip(@Body request:RequestShipList):Call<BaseResponse<ShipListResponse>>

    @POST("app/shipOwner/ship/getShipInfoDetail")
    fun getShipInfoDetail(@Body request:RequestWithId):Call<BaseResponse<ShipInfo>>

    @POST("app/shipOwner/order/queryShipOwnerList")
    fun getOrderList(@Body request: OrderListRequest):Call<BaseResponse<OrderListResponse>>

    /**
     * This and the next four calls each take the same RequestWithId and fetch one slice of an
     * order (full info, base, cost, goods, contract, release). They are independent requests, so
     * one RequestWithId can be reused for all of them.
     */
    @POST("app/shipOwner/order/queryShipOwnerOrderInfo")
    fun getOrderInfo(@Body request:RequestWithId):Call<BaseResponse<OrderInfo>>

    @POST("app/shipOwner/order/queryOrderInfoBase")
    fun getOrderInfoBase(@Body request:RequestWithId):Call<BaseResponse<OrderInfoBase>>

    @POST("app/shipOwner/order/queryShipOwnerCostInfo")
    fun getCostInfo(@Body request:RequestWithId):Call<BaseResponse<OrderCostInfo>>

    @POST("app/shipOwner/order/queryGoodsDetail")
    fun getGoodsInfo(@Body request:RequestWithId):Call<BaseResponse<OrderGoodsInfo>>

    @POST("app/shipOwner/order/queryCargoContract")
    fun getContractInfo(@Body request:RequestWithId):Call<BaseResponse<OrderContractInfo>>

    @POST("app/shipOwner/order/queryOrderInfoGoodsRelease")
    fun getReleaseInfo(@Body request:RequestWithId):Call<BaseResponse<OrderReleaseInfo>>

    @POST("app/common/user/updateAccountInfoApp")
    fun submitPersonInfo(@Body request:SubmitPersonInfoRequest):Call<BaseResponse<EmptyBody>>

    @POST("app/shipOwner/my/addShipOwnerAuthentication")
    fun submitAuth(@Body request:SubmitAuthRequest):Call<BaseResponse<EmptyBody>>

    @Multipart
    @POST("file/filesupload")
    fun uploadFiles(@Part file: ArrayList<MultipartBody.Part>): Call<BaseResponse<ArrayList<UploadFileResponse>>>


    @POST("app/shipOwner/order/signUpShipOwnerContract")
    fun signUpContract(@Body request:RequestSignContract):Call<BaseResponse<EmptyBody>>

    @POST("app/shipOwner/ship/queryShipNameList")
    fun queryShipNameList(@Body request: EmptyBody):Call<BaseResponse<List<ShipName>>>

    /**
     * Takes RequestWithId, like the detail calls, but returns a bare list of ScheduleGoods.
     */
    @POST("app/shipOwner/ship/queryShipInfoLoadList")
    fun queryShipInfoLoadList(@Body request: RequestWithId):Call<BaseResponse<List<ScheduleGoods>>>


    /**
     * Returns ShipProvince items from a different path than getCities, which returns Province.
     */
    @POST("app/common/appCommon/queryShipFlowAreaList")
    fun getShipCity(@Body request: ShipCityRequest):Call<BaseResponse<List<ShipProvince>>>


    @POST("app/shipOwner/my/queryShipOwnerPersonalInfo")
    fun getPersonInfo(@Body request: EmptyBody):Call<BaseResponse<PersonInfo>>


    //检查版本升级
    @POST("app/common/my/checkVersionUpgrade")
    fun checkUpdate(@Body request: EmptyBody): Call<BaseResponse<UpdateResponse>>

    /**
     * This reads back what submitAuth posts; it takes EmptyBody, so no id is passed.
     */
    @POST("app/shipOwner/my/queryShipOwnerAuthenticationDetail")
    fun getAuthInfo(@Body request: EmptyBody):Call<BaseResponse<AuthInfo>>


    //船东端 获取消息列表
    @POST("app/common/message/queryMessageList")
    fun getMessageList(@Body request: Page):Call<BaseResponse<MessageListResponse>>

    //船东端 获取未读消息的数量
    @POST("app/common/message/getUnreadMessageCount")
    fun getMessageStatus(@Body request: EmptyBody):Call<BaseResponse<MessageStatusResponse>>

    //标记已阅读消息
    @POST("app/common/message/readMessageInfo")
    fun readMessage(@Body request: RequestWithMessageId):Call<BaseResponse<EmptyBody>>

    //发布计划
    @POST("app/shipOwner/sailSchedule/publishSailSchedule")
    fun publishSailSchedule(@Body request: PublishSailScheduleRequest):Call<BaseResponse<EmptyBody>>

    //修改计划状态
    @POST("app/shipOwner/sailSchedule/editSailScheduleStatus")
    fun editSailScheduleStatus(@Body request: EditSailScheduleStatusRequest):Call<BaseResponse<EmptyBody>>

    //计划列表
    @POST("app/shipOwner/sailSchedule/querySailScheduleList")
    fun getScheduleList(@Body request: RequestScheduleList):Call<BaseResponse<ScheduleListResponse>>

    //获取我的密账簿详情
    @POST("app/shipOwner/my/getAccountBook")
    fun getAccountBook(@Body request:EmptyBody):Call<BaseResponse<AccountBook>>

    //我的密账簿订单列表
    @POST("app/shipOwner/my/queryAccountBookList")
    fun getAccountBookList(@Body request:Page):Call<BaseResponse<OrderListResponse>>

    //获取客服电话
    @POST("app/common/appCommon/getServiceTel")
    fun getServiceTel(@Body request:ServiceTelRequest):Call<BaseResponse<ServiceTel>>

    //获取货物列表
    @POST("platform/basicData/queryGoodsData")
    fun getGoodsList(@Body request:GoodsListRequest):Call<BaseResponse<GoodsListResponse>>

    //货主发货信息列表
    @POST("app/shipOwner/goods/queryCargoOwnerGoodsListForShip")
    fun getOwnerGoodsList(@Body request:OwnerGoodsListRequest):Call<BaseResponse<OwnerGoodsListResponse>>

    //货主货物详情
    @POST("app/shipOwner/goods/queryCargoOwnerGoodsDetail")
    fun getOwnerGoodsDetail(@Body request:RequestWithId):Call<BaseResponse<OwnerGoodsDetail>>

    //新增用户反馈信息
    @POST("app/common/my/addFeedback")
    fun addFeedback(@Body request:AddFeedBackRequest):Call<BaseResponse<EmptyBody>>

    //新增船舶信息
    @POST("app/shipOwner/ship/addShipInfo")
    fun addShipInfo(@Body request:AddShipRequest):Call<BaseResponse<EmptyBody>>

    //编辑船舶信息
    @POST("app/shipOwner/ship/editShipInfo")
    fun editShipInfo(@Body request:AddShipRequest):Call<BaseResponse<EmptyBody>>

}
