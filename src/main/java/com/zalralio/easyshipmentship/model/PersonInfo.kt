/*
 * A person's profile, covering audit statuses, wallet balance, points and contact data; it is
 * Serializable so it can be passed as a whole.
 */
package com.zalralio.easyshipmentship.model

import java.io.Serializable

/**
 * auditStatus, headPic and realName are the only nullable fields; every other field must be given
 * on construction.
 */
class PersonInfo(
    val auditStatus: Int?,      // 易信认证状态---暂定：（-1--未认证、0--审核中、1-审核通过、2--审核失败、3--再次提交、）
    val authType: Int,          // 认证方式---暂定：（1--驾驶证认证、2--个人营运证、3--管理局认证、）
    val birthday: String,       // 生日
    val finalAuditStatus: Int,  // 船主认证状态---主要是用来的布控--暂定
    val headPic: String?,        // 头像
    val income: Double,       // 钱包余额
    val name: String,           // 昵称
    val phone: String,          // 手机号
    val quantity: Int,          // 积分
    val realName: String?,       // 真实姓名
    val sex: String,            // 性别
    val shipFinalAuditStatus: Int   // 货主认证状态--主要是用来的布控--暂定
) : Serializable
