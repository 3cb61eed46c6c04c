/*
 * Serializable, read-only authentication record holding identity and company details, bank
 * account, document picture fields and audit state with its times and failure reason. Picture,
 * time, authType and authenticationId fields are non-null; most text details and auditStatus may
 * be null.
 */
package com.zalralio.easyshipmentship.model

import java.io.Serializable

class AuthInfo(
    val accountName: String?,
    val accountNumber: String?,
    val address: String?,
    val area: String?,
    val auditApplyTime: String,
    val auditFailedReason: String?,
    val auditPassTime: String,
    val auditStatus: Int?,
    val authType: Int,
    val authenticationId: Long,
    val bankCardPic: String,
    val businessLicense: String,
    val city: String?,
    val idCardBack: String,
    val idCardFront: String,
    val idCardHolding: String,
    val identityCard: String?,
    val legalPersonName: String?,
    val name: String?,
    val openingBank: String?,
    val province: String?,
    val unifiedCreditCode: String?
) : Serializable
