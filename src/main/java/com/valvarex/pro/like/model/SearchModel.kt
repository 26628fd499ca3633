package com.valvarex.pro.like.model

/**
 * 搜索结果
 */
data class SearchModel(
    val anchorListVos: BasePageModel<AnchorDetailModel> = BasePageModel(1, emptyList(), 0, 0),
    val dynamicListVos: BasePageModel<TrendModel> = BasePageModel(1, emptyList(), 0, 0)
)
