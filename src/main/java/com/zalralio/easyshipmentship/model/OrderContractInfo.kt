package com.zalralio.easyshipmentship.model

//物流合同表
class OrderContractInfo (
    val contractType: Int,
    val phone: String,
    val status: Int,
    val url: String?
)
