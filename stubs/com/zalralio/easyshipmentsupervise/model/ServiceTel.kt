// Stand-in for the maker's supervise app library (com.zalralio.easyshipmentsupervise): the service phone number reply.
package com.zalralio.easyshipmentsupervise.model

data class ServiceTel(
    val serviceTel: String?
)
