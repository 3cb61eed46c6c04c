package com.zalralio.easyshipmentship.model

/**
 * Defaults ask for page 1 with 20 rows; a null field means no value was supplied.
 */
class RequestShipList {
    var pageNum: Int = 1//	false	int	当前页
    var pageSize: Int? = 20//	false	int	页大小
    var aisCodeLike: String? = null//	false	string	船名、ID号
    var isFollowed: Int? = null//	false	int	是否校验关注（0否，1是）【货运公司、车队需要校验关注】（1车队，2货主，3货运公司）
    var loadRatedMaxNum: Int? = null////	false	integer	最大载重
    var loadRatedMinNum: Int? = null//	false	integer	最小载重
    var nameLike: String? = null////	false	string	公司名称
    var shipAttribute: Int? = null////	false	integer	（1外轮船2国内船）
    var accountLike: String? = null////	false	string	账户
}
