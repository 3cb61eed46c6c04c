package com.zalralio.easyshipmentship.model

/**
 * Owner authentication form. Every field starts null; each screen sets only the fields of its
 * authentication type.
 */
class SubmitAuthRequest {
    var authType: Int? = null           //认证类型 1个人 2企业 3个体工商户
    var name: String? = null            //姓名/企业名称
    var identityCard: String? = null    //身份证号
    var unifiedCreditCode: String? = null   //统一社会信用代码
    var legalPersonName: String? = null //法人姓名
    var province: String? = null        //省
    var city: String? = null            //市
    var area: String? = null            //区
    var address: String? = null         //详细地址
    var businessLicense: String? = null //营业执照图片
    var idCardFront: String? = null     //身份证正面图片
    var idCardBack: String? = null      //身份证反面图片
    var idCardHolding: String? = null   //手持身份证图片
    var accountName: String? = null     //开户名
    var accountNumber: String? = null   //银行卡号
    var openingBank: String? = null     //开户行
    var bankCardPic: String? = null     //银行卡图片
}
