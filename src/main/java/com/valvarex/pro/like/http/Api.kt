/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit builds a proxy from the
 * annotations and turns each call into a request: the path comes from @GET, @POST or @Url, and the
 * inputs come from @Query, @QueryMap or @Body. Most methods send their inputs as URL query
 * parameters even on POST, so those requests carry no body. Only six methods send a body: logout,
 * the LoginInfoParams overload of updateUserInfoGender, submitForReviews and the three device and
 * log savers. Most results arrive as an Observable of RestResult, with paged lists wrapped in
 * BasePageModel. The exceptions are refreshAddress, which uses RestResultNew, and downloadFile,
 * which is @Streaming and hands back the raw Response so the body can be read without buffering it
 * whole.
 */
package com.valvarex.pro.like.http

import com.valvarex.pro.like.model.AliCertificateUrlModel
import com.valvarex.pro.like.model.AnchorDetailModel
import com.valvarex.pro.like.model.AnchorInfoModel
import com.valvarex.pro.like.model.AnliModel
import com.valvarex.pro.like.model.BannerModel
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.BillModel
import com.valvarex.pro.like.model.BlackUserModel
import com.valvarex.pro.like.model.CallOrderModel
import com.valvarex.pro.like.model.CityModel
import com.valvarex.pro.like.model.DictModel
import com.valvarex.pro.like.model.DrawcashAccountModel
import com.valvarex.pro.like.model.DrawcashRecordModel
import com.valvarex.pro.like.model.EndCallModel
import com.valvarex.pro.like.model.FansUserModel
import com.valvarex.pro.like.model.FocusUserModel
import com.valvarex.pro.like.model.GiftModel
import com.valvarex.pro.like.model.GiftOrCashNotifyModel
import com.valvarex.pro.like.model.GreetChatUpModel
import com.valvarex.pro.like.model.GuardListModel
import com.valvarex.pro.like.model.ImcomeModel
import com.valvarex.pro.like.model.IntimateModel
import com.valvarex.pro.like.model.LoginInfoParams
import com.valvarex.pro.like.model.LuckyTurntableModel
import com.valvarex.pro.like.model.MiniUserInfo
import com.valvarex.pro.like.model.MyCurrencyModel
import com.valvarex.pro.like.model.NewVisitedModel
import com.valvarex.pro.like.model.OrderResultModel
import com.valvarex.pro.like.model.PicOrVideoModel
import com.valvarex.pro.like.model.ProtocolModel
import com.valvarex.pro.like.model.RankUserModel
import com.valvarex.pro.like.model.RechargeModel
import com.valvarex.pro.like.model.RechargeRecordModel
import com.valvarex.pro.like.model.RecommendUserInfoBean
import com.valvarex.pro.like.model.RecordAudioModel
import com.valvarex.pro.like.model.ReportType
import com.valvarex.pro.like.model.SearchModel
import com.valvarex.pro.like.model.ShareInfo
import com.valvarex.pro.like.model.TagModel
import com.valvarex.pro.like.model.TokenModel
import com.valvarex.pro.like.model.TopicDetailModel
import com.valvarex.pro.like.model.TopicListModel
import com.valvarex.pro.like.model.TrendCommentModel
import com.valvarex.pro.like.model.TrendModel
import com.valvarex.pro.like.model.UserDetailBean
import com.valvarex.pro.like.model.UserExtInfoModel
import com.valvarex.pro.like.model.UserInfoModel
import com.valvarex.pro.like.model.UserInvitesModel
import com.valvarex.pro.like.model.UserStatistical
import com.valvarex.pro.like.model.VersionModel
import com.valvarex.pro.like.model.VideoDetailModel
import com.valvarex.pro.like.model.VisitedUserModel
import com.valvarex.pro.like.model.WeekTaskModel

import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

@JvmSuppressWildcards
interface Api {
    /**
     * 登录
     */
    @POST("v1/login/phone")
    fun login(@QueryMap map: Map<String, Any>): Observable<RestResult<TokenModel>>

    /**
     * 网易一键登陆后的手机号验证
     */
    @POST("v1/login/neteaseOneClickLogin")
    fun oneClickLoginValidate(@QueryMap map: Map<String, Any>): Observable<RestResult<TokenModel>>

    /**
     * 第三方登录接口
     */
    @POST("v1/login/other")
    fun loginByThird(@QueryMap map: Map<String, Any>): Observable<RestResult<TokenModel>>

    /**
     * 登出接口
     */
    @POST("v1/login/out")
    fun logout(@Body userLoginoutLog: RequestBody?): Observable<RestResult<Any>>

    /**
     * 用户信息
     */
    @GET("v1/u/own")
    fun getUserInfo(): Observable<RestResult<UserInfoModel>>

    /**
     * 用户扩展信息
     */
    @GET("v1/u/userInfo")
    fun getUserExtInfo(): Observable<RestResult<UserExtInfoModel>>

    /**
     * 发送验证码
     */
    @GET("v1/basic/sendSms")
    fun getVerify(
        @Query("phone") phone: String,
        @Query("type") type: Int,
    ): Observable<RestResult<Any>>

    /**
     * 校验验证码
     */
    @POST("v1/basic/checkPhoneCode")
    fun verifyCode(
        @Query("phone") phone: String,
        @Query("type") type: Int,
        @Query("code") code: String,
        ): Observable<RestResult<Any>>

    /**
     * 设置交易密码
     */
    @POST("v1/u/trastPassword")
    fun setDealPwd(
        @Query("trastPassword") trastPassword: String,
        @Query("code") code: String,
       ): Observable<RestResult<Any>>


    /**
     * 手机号绑定
     */
    @POST("v1/u/bindPhone")
    fun bindPhone(
        @Query("phone") phone: String,
        @Query("code") code: String,
    ): Observable<RestResult<Any>>


    /**
     * 更新用户信息---性别接口
     */
    @POST("v1/u/updateUserInfo")
    fun updateUserInfoGender(
        @QueryMap map: HashMap<String, Any>,
    ): Observable<RestResult<Any>>


    /**
     * 更新用户信息---性别接口
     */
    @POST("v1/u/updateUserInfo")
    fun updateUserInfoGender(
        @Body params: LoginInfoParams
    ): Observable<RestResult<Any>>

    /**
     * 更新用户信息---账户信息
     */
    @POST("/v1/u/SubmitForReviews")
    fun submitForReviews(
        @Body params: LoginInfoParams
    ): Observable<RestResult<String>>


    /**
     * 更新微信接口
     */
    @POST("/v1/u/SubmitForReviews")
    fun submitWechatForReviews(
        @Query("weChatCode") weChatCode: String
    ): Observable<RestResult<String>>


    /**
     * 更新用户信息
     */
    @POST("v1/u/update")
    fun updateUserInfo(
        @QueryMap map: HashMap<String, Any>
    ): Observable<RestResult<Any>>

    /**
     * 保存用户信息
     */
    @POST("v1/a/add")
    fun setAnchorInfoBehind(
        @QueryMap map: HashMap<String, Any>
    ): Observable<RestResult<Any>>

    /**
     * 更新用户信息(主播)
     */
    @POST("v1/a/update")
    fun updateAnchorInfo(
        @QueryMap map: HashMap<String, Any>
    ): Observable<RestResult<Any>>

    /**
     * 更新微信在售
     */
    @POST("/v1/u/updateWeChatSale")
    fun updateWeChatSale(@Query("status") status: Int): Observable<RestResult<Int>>

    /**
     * 购买微信
     */
    @POST("v1/deal/buyWeChat")
    fun buyWeChat(@Query("beUserId") beUserId: Int): Observable<RestResult<String>>

    /**
     * 用户刷新个人状态
     */
    @POST("v1/u/inform")
    fun refreshUserStatus(): Observable<RestResult<Any>>

    /**
     * 用户在线心跳
     */
    @GET("v1/u/userAlive")
    fun appHeartBeat(): Observable<RestResult<UserStatistical>>

    /**
     * 设置用户在线状态
     */
    @POST("v1/u/cut")
    fun setUserOnline(
        @Query("onlineStatus") onlineStatus: Int,
        @Query("userId") userId: String = ""
    ): Observable<RestResult<Int>>

    /**
     * 获取主播详情
     */
    @GET("v1/a/info")
    fun getAnchorDetail(@Query("anchorId") anchorId: String): Observable<RestResult<AnchorDetailModel>>

    /**
     * 获取用户详情
     */
    @GET("v1/u/info")
    fun getUserDetail(@Query("userId") userId: String): Observable<RestResult<UserDetailBean>>

    /**
     * 获取主播信息
     */
    @GET(" v1/a/own")
    fun getAnchorUserInfo(): Observable<RestResult<AnchorInfoModel>>

    /**
     * 获取banner
     */
    @GET("v1/basic/banner")
    fun getBanner(@Query("type") type: String): Observable<RestResult<List<BannerModel>>>

    /**
     * 获取推荐主播
     */
    @GET("v1/a/anchors")
    fun getRecommendAnchor(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<AnchorDetailModel>>>

    /**
     * 获取字典
     */
    @GET("v1/basic/dictInfos")
    fun getDictInfo(@Query("code") code: String): Observable<RestResult<List<DictModel>>>

    /**
     * 获取礼物列表
     */
    @GET("v1/basic/gifts")
    fun getGiftList(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<GiftModel>>>

    /**
     * 获取标签列表
     */
    @GET("v1/basic/tags")
    fun getTags(
        @Query("type") type: String
    ): Observable<RestResult<List<TagModel>>>

    /**
     * 主播多标签评价
     */
    @POST("v1/u/commitAnchorEval")
    fun comentAnchor(
        @Query("anchorId") anchorId: String,
        @Query("tagIds") tagIds: String
    ): Observable<RestResult<Any>>

    /**
     * 通话评价
     */
    @POST("v1/u/cllEvaluate")
    fun cllEvaluate(
        @QueryMap map: Map<String, Any>
    ): Observable<RestResult<String>>

    /**
     * 请求礼物消息
     */
    @GET("v1/u/giftRadioVos")
    fun giftRadioVos(): Observable<RestResult<List<GiftOrCashNotifyModel>>>


    /**
     * 请求现金红包消息
     */
    @GET("v1/u/cashRadioVos")
    fun cashRadioVos(): Observable<RestResult<List<GiftOrCashNotifyModel>>>

    /**
     * 获取蒙娘排行
     */
    @GET("v1/basic/mengNiang")
    fun getRankMeng(@Query("code") code: String): Observable<RestResult<List<RankUserModel>>>

    /**
     * 获取鱼宅排行
     */
    @GET("v1/basic/yuZhai")
    fun getRankYu(@Query("code") code: String): Observable<RestResult<List<RankUserModel>>>


    /**
     * 获取关注列表
     */
    @GET("v1/u/likeData")
    fun getFocusList(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<FocusUserModel>>>

    /**
     * 获取关注的动态列表
     */
    @GET("v1/d/followDynamics")
    fun getFollowTrend(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<TrendModel>>>

    /**
     * 获取粉丝列表
     */
    @GET("v1/u/beLikeData")
    fun getFansList(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<FansUserModel>>>

    /**
     * 获取主播发布的帖子
     */
    @GET("v1/d/anchorDynamics")
    fun getAnchorTrendList(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<TrendModel>>>

    /**
     * 获取访问我的用户列表
     */
    @GET("api/user/visitedPage")
    fun getVisitedList(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<VisitedUserModel>>>

    /**
     * 清除访问记录
     */
    @GET("api/user/deleteVisited")
    fun cleanVisitedList(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<String>>>

    /**
     * 根据主播标签筛选男用户
     */
    @GET("v1/u/randomMatch")
    fun maleMatchAnchor(): Observable<RestResult<AnchorDetailModel>>

    /**
     * 获取分享信息
     */
    @GET("/v1/basic/getShareContent")
    fun getShareContent(): Observable<RestResult<ShareInfo>>


    /**
     * 获取七牛云前缀地址
     */
    @GET("v1/basic/qiniuResourcesUrl")
    fun getQiniuPreUrl(): Observable<RestResult<String>>

    /**
     * 获取七牛云token
     */
    @GET("v1/basic/qiniuUploadToken")
    fun getQiniuUploadToken(): Observable<RestResult<String>>


    /**
     * 获取融云token
     */
    @GET("/v1/u/getRongCloudToken")
    fun getRongCloudToken(): Observable<RestResult<String>>


    /**
     * 根据主播标签筛选女用户
     */
    @GET("v1/a/randomMatch")
    fun femaleMatch(): Observable<RestResult<AnchorDetailModel>>


    /**
     * 取消随机匹配事件
     */
    @GET("v1/a/cancelRandomMatch")
    fun cancelRandomMatch(): Observable<RestResult<AnchorDetailModel>>


    /**
     * 根据主播标签筛选女用户---心跳
     */
    @GET("v1/a/randomMatchHeartBeat")
    fun femaleMatchHeartBeat(): Observable<RestResult<AnchorDetailModel>>


    /**
     * 上传主播图片
     */
    @POST("v1/a/upload")
    fun uploadPicOrVideo(@QueryMap params: Map<String, Any>): Observable<RestResult<PicOrVideoModel>>


    /**
     * 获取账单明细
     */
    @GET("v1/deal/detailed")
    fun getBillList(@QueryMap params: Map<String, Any>): Observable<RestResult<BasePageModel<BillModel>>>


    /**
     * 主播删除图片
     */
    @POST("v1/a/delUpload")
    fun deleteResource(@Query("resourceId") resourceId: String): Observable<RestResult<Any>>

    /**
     * 设置主播图片公开状态
     */
    @POST("v1/a/resourcesOvert")
    fun setResourceOvert(@QueryMap params: Map<String, Any>): Observable<RestResult<Boolean>>

    /**
     * 随机匹配
     */
    @GET("v1/a/match")
    fun matchAnchor(@Query("type") type: String): Observable<RestResult<AnchorDetailModel>>

    /**
     *标记附近的人今天跟主播聊过
     */
    @POST("api/user/endCall")
    fun alreadyFateTodayUser(@Query("ids") alreadyUser: String): Observable<RestResult<Any>>


    /**
     *判断用户是否可以拨打
     * connectModeDictCode-主播默认接听类型
     */
    @POST("v1/deal/call")
    fun judgeCanCall(
        @Query("anchorId") mToId: String,
        @Query("connectModeDictCode") callType: String
    ): Observable<RestResult<Any>>


    /**
     * 通话下单
     */
    @POST("v1/deal/callOrder")
    fun callOrder(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<OrderResultModel>>


    /**
     * 获取城市列表
     */
    @GET("v1/basic/cityJson")
    fun getCities(): Observable<RestResult<List<CityModel>>>


    /**
     * 获取充值列表
     */
    @GET("v1/deal/rechargeList")
    fun getRechargeList(@QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<RechargeRecordModel>>>

    /**
     * 获取主播可兑换货币详情
     */
    @GET("v1/a/anchorCashCurrency")
    fun getCurrencyInfo(): Observable<RestResult<MyCurrencyModel>>


    /**
     * 判断是否可以兑换
     */
    @POST("v1/a/isExtractcashd")
    fun isExtractcashd(): Observable<RestResult<Boolean>>


    /**
     * 兑换
     */
    @POST("v1/a/applyCash")
    fun applyDrawcash(
        @Query("currency") currency: String,
        @Query("cashAccountId") cashAccountId: String
    ): Observable<RestResult<Any>>


    /**
     * 获取兑换记录
     */
    @GET("v1/a/applyCashs")
    fun getDrawcashRecordList(@QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<DrawcashRecordModel>>>

    /**
     * 查询收入流水
     */
    @POST("/api/user/ownProfit")
    fun ownProfit(@QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<ImcomeModel>>>


    /**
     * 查询我的兑换信息
     */
    @GET("/v1/a/ownCash")
    fun ownCash(): Observable<RestResult<WeekTaskModel>>


    /**
     * 兑换账号列表
     */
    @GET("v1/a/cashAccounts")
    fun getDrawcashAccountList(): Observable<RestResult<List<DrawcashAccountModel>>>


    /**
     * 添加兑换账号
     */
    @POST("v1/a/bindCashAccount")
    fun addDrawcashAccount(@QueryMap params: Map<String, Any>
    ): Observable<RestResult<DrawcashAccountModel>>


    /**
     * 删除兑换账号
     */
    @POST("v1/a/delCashAccount")
    fun deleteDrawcashAccount(@Query("cashAccountId") cashAccountId: String): Observable<RestResult<Any>>


    /**
     * 获取派币信息
     */
    @GET("v1/u/invite")
    fun getAnliInfo(): Observable<RestResult<AnliModel>>

    /**
     * 获取我的动态列表
     */
    @GET("v1/d/ownDynamics")
    fun getMyTrendList(@QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<TrendModel>>>


    /**
     * 获取最新动态列表
     */
    @GET("v1/d/realDynamics")
    fun getNewTrend(@QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<TrendModel>>>


    /**
     *  查询我图片/视频列表
     */
    @GET("v1/a/ownUploadPage")
    fun getMyPicVideoListUser(@QueryMap params: Map<String, Any>): Observable<RestResult<BasePageModel<PicOrVideoModel>>>

    /**
     *  查询主播图片/视频列表(用户端)
     */
    @GET("v1/a/uploadPage")
    fun getAnchorPicVideoListUser(@QueryMap params: Map<String, Any>): Observable<RestResult<BasePageModel<PicOrVideoModel>>>

    /**
     *  查询主播图片/视频列表(主播端)
     */
    @GET("v1/a/ownUploadPage")
    fun getAnchorPicVideoList(@QueryMap params: Map<String, Any>): Observable<RestResult<BasePageModel<PicOrVideoModel>>>


    /**
     * 删除主播动态
     */
    @POST("v1/d/delete")
    fun deleteTrend(@Query("dynamicId") dynamicId: Any
    ): Observable<RestResult<Boolean>>

    /**
     * 获取视频详情
     */
    @GET("v1/a/resourcesInfo")
    fun getVideoDetail(
        @Query("resourceId") resourceId: String
    ): Observable<RestResult<VideoDetailModel>>

    /**
     *查询是否是交朋友/离线消息数量
     */
    @GET(" v1/u/remainMsgNum")
    fun checkChatCount(
        @Query("userId") userId: String,
        @Query("msgType") msgTye: String
    ): Observable<RestResult<Int>>


    /**
     * 交易操作 充值
     */
    @POST("v1/deal/recharge")
    fun recharge(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<RechargeModel>>

    /**
     * 查询充值结果
     */
    @POST("v1/deal/queryPay")
    fun queryRechargeResult(
        @Query("orderNo") orderNo: String
    ): Observable<RestResult<Any>>


    /**
     * 点赞
     */
    @POST("v1/u/praise")
    fun praiseTrend(
        @Query("praiseType") praiseType: Int,
        @Query("dataId") dataId: String
    ): Observable<RestResult<Boolean>>

    /**
     * Every entry of params becomes one query parameter named by its key. The value is turned into
     * text by the Retrofit instance's string conversion, so numbers and booleans can be put in the
     * map as they are. Kotlin's non-null Any keeps nulls out of Kotlin callers, and Retrofit
     * itself rejects a null key or value while building the request. An empty map sends the GET
     * with no query string. The result has the same BasePageModel<TrendModel> shape as
     * getTopicNewTrendList, getFollowTrend and getNewTrend; only the path differs.
     */
    @GET("v1/d/hotTopicDynamics")
    fun getTopicHotTrendDetail(@QueryMap params: Map<String, Any>): Observable<RestResult<BasePageModel<TrendModel>>>

    /**
     * Takes its parameters and returns its result exactly like getTopicHotTrendDetail, but on
     * v1/d/realTopicDynamics. Switching a list between the two needs only a different method call,
     * not different parsing. Nothing here names a topic or a page, so any such keys must be put
     * into params by the caller. Each map value is sent as text in the query string of this GET.
     */
    @GET("v1/d/realTopicDynamics")
    fun getTopicNewTrendList(@QueryMap params: Map<String, Any>): Observable<RestResult<BasePageModel<TrendModel>>>

    /**
     * topicName is sent as the single query parameter, and Retrofit percent-encodes it. Names with
     * spaces, '&' or non-ASCII characters therefore reach the server as one intact value: a name
     * a&b goes out as topicName=a%26b rather than splitting into two parameters. The answer is one
     * TopicDetailModel rather than a page, so this call carries no paging keys.
     */
    @GET("v1/d/topicInfo")
    fun getTopicDetail(@Query("topicName") topicName: String): Observable<RestResult<TopicDetailModel>>

    @GET("v1/d/topicKey")
    fun searchTopic(
        @Query("key") key: String,
        @Query("current") current: Int = 1,
        @Query("size") size: Int = 10
    ): Observable<RestResult<BasePageModel<TopicListModel>>>


    /**
     * Returns the same BasePageModel<TopicListModel> shape as searchTopic but takes a free-form
     * map, so searchTopic's current and size defaults do not apply here. Any paging or filter keys
     * must be placed in params by the caller, and each value is sent as text in the query string.
     * An empty map sends the GET with no query string.
     */
    @GET("v1/d/topics")
    fun getTopicList(@QueryMap params: Map<String, Any>): Observable<RestResult<BasePageModel<TopicListModel>>>

    /**
     * 搜索
     */
    @GET("v1/basic/search")
    fun search(@QueryMap params: Map<String, Any>): Observable<RestResult<SearchModel>>

    /**
     * 查询帖子详情
     */
    @GET(" v1/d/info")
    fun getTrendDetail(
        @Query("dynamicId") dynamicId: String
    ): Observable<RestResult<TrendModel>>


    /**
     * 查询帖子评论列表
     */
    @GET("v1/d/comments")
    fun getTrendComment(
        @QueryMap map: HashMap<String, Any>
    ): Observable<RestResult<BasePageModel<TrendCommentModel>>>


    /**
     *发布帖子
     */
    @POST("v1/d/send")
    fun publishTrend(
        @QueryMap map: HashMap<String, Any>
    ): Observable<RestResult<Any>>

    /**
     *回复帖子
     */
    @POST("v1/d/comment")
    fun replyTrend(
        @QueryMap map: HashMap<String, Any>
    ): Observable<RestResult<TrendCommentModel>>

    /**
     * The path starts with '/', so Retrofit resolves it against the host root of the base URL and
     * drops any path segments the base URL carries. Relative paths such as v1/d/topics are
     * appended after those segments instead. For a base URL whose path is /app/, this call goes to
     * /v1/u/getLuckyTurntable while getTopicList goes to /app/v1/d/topics. The two forms give the
     * same URL only when the base URL has no path beyond the host. The call takes no arguments and
     * yields one LuckyTurntableModel inside RestResult.
     */
    @GET("/v1/u/getLuckyTurntable")
    fun getLuckyTurntable(): Observable<RestResult<LuckyTurntableModel>>

    /**
     * 获取协议
     */
    @GET("v1/basic/treaty")
    fun getProtocol(@Query("code") code: String): Observable<RestResult<ProtocolModel>>


    /**
     * 举报事件
     */
    @POST("v1/basic/report")
    fun report(
        @Query("reportType") reportType: Int,
        @Query("beUserId") beUserId: String,
        @Query("content") content: String? = null,
        @Query("reportLabel") reportLabel: String? = null,
        @Query("picture") picture: String? = null,
        @Query("dataId") dataId: String? = null,
    ): Observable<RestResult<Boolean>>

    /**
     * app 整体配置
     */
    @POST("common/urlPrefix")
    fun getAppUrlConfig(): Observable<RestResult<Any>>

    /**
     * Returns one BasePageModel of UserInvitesModel per call. Which records and which page come
     * back depends only on the entries in params, each of which becomes a query parameter with its
     * value sent as text. Passing an empty map sends a bare GET to v1/u/userInvites.
     */
    @GET("v1/u/userInvites")
    fun getUserInvites(@QueryMap params: Map<String, Any>): Observable<RestResult<BasePageModel<UserInvitesModel>>>

    /**
     * 添加到黑名单
     */
    @POST("v1/u/block")
    fun addBlackList(
        @Query("userId") userId: String
    ): Observable<RestResult<Any>>

    /**
     * 从黑名单删除
     */
    @POST("v1/u/delBlock")
    fun removeBlackList(
        @Query("userId") userId: String,
    ): Observable<RestResult<Any>>

    /**
     * 黑名单查询
     */
    @GET("v1/u/blockPage")
    fun getBlackList(@QueryMap params: Map<String, Any>): Observable<RestResult<BasePageModel<BlackUserModel>>>

    /**
     * The only path under v2 in this interface. Because the path is relative, it still hangs off
     * the same base URL as the v1 calls, and only the leading segment differs. The calls above
     * that take a params map return BasePageModel, but this one parses the response into a single
     * GuardListModel. Code that expects the shared page wrapper cannot be reused for this result.
     */
    @GET("v2/u/getGuardListByFemaleUserId")
    fun getGuardList(@QueryMap params: Map<String, Any>): Observable<RestResult<GuardListModel>>

    /**
     * 关注主播
     */
    @POST(" v1/u/follow")
    fun followAnchor(@Query("anchorId") anchorId: String): Observable<RestResult<Boolean>>

    /**
     *检测
     *
     */
    @POST("v1/piggy/result")
    fun getPiggyResult(
        @Query("realName") realName: String,
        @Query("idCard") idCard: String
    ): Observable<RestResult<Boolean>>

    /**
     *获取签约地址
     *
     */
    @POST("v1/piggy/toSign")
    fun getPiggyUrl(
        @Query("realName") realName: String,
        @Query("idCard") idCard: String
    ): Observable<RestResult<String>>


    /**
     *检测token
     *
     */
    @GET("v1/u/checkToken")
    fun checkExpire(
        @Query("token") token: String = "token"
    ): Observable<RestResult<TokenModel>>


    /**
     *检测身份证
     *
     */
    @POST("v1/a/checkIdCard")
    fun checkIdCard(
        @Query("idCard") idCard: String
    ): Observable<RestResult<Any>>


    /**
     *正式接通
     *
     */
    @POST("v1/deal/billCallOrder")
    fun endCall(
        @Query("orderNo") orderNo: String
    ): Observable<RestResult<EndCallModel>>


    /**
     *一键打招呼
     *
     */
    @POST("api/user/oneCall")
    fun greetChatUp(
        @Query("city") city: String,
        @Query("cityCode") code: String
    ): Observable<RestResult<GreetChatUpModel>>

    /**
     * 点赞用户
     *
     */
    @POST(" v1/u/likeUser")
    fun likeUser(
        @Query("userId") anchorId: String,
    ): Observable<RestResult<Boolean>>


    /**
     * 查询所有点赞标签
     *
     */
    @POST(" v1/u/allLikes")
    fun loadUserLikeTagList(): Observable<RestResult<List<String>>>

    /**
     * 保存或更新用户录音接口
     *
     */
    @POST("v1/u/saveOrUpdateAudio")
    fun saveOrUpdateAudio(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<Any>>


    /**
     * 根据条目删除用户录音接口
     *
     */
    @POST("v1/u/deleteAudioById")
    fun deleteAudioById(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<Any>>

    /**
     *  查询录音列表
     */
    @GET("v1/u/userRecordAudioPage")
    fun getRecordAudioPage(@QueryMap params: Map<String, Any>): Observable<RestResult<BasePageModel<RecordAudioModel>>>


    /**
     * 保存UserDevice接口
     */
    @POST("v1/u/saveUserDevice")
    fun saveUserDevice(@Body userDevice: RequestBody?): Observable<RestResult<Any>>


    /**
     * 保存UserActiveRecord接口
     */
    @POST("v1/u/saveOrUpdateUserDailyActiveRecord")
    fun saveOrUpdateUserDailyActiveRecord(@Body userActiveRecord: RequestBody?): Observable<RestResult<Any>>

    /**
     * 保存用户登录登出日志接口
     */
    @POST("v1/login/loginoutSucLog")
    fun saveUserLoginoutLog(@Body userLoginoutLog: RequestBody?): Observable<RestResult<Any>>

    /**
     * 查询主播通话地址
     *
     */
    @POST("v1/u/getCallAddress")
    fun queryAddress(
        @Query("userId") userId: String,
    ): Observable<RestResult<String>>


    /**
     * 设置通话频道ID
     *
     */
    @POST("v1/deal/setCallChannelId")
    fun setChatChannelId(
        @Query("orderNo") orderNo: String,
        @Query("channelId") channelId: String,
    ): Observable<RestResult<Boolean>>

    /**
     *呼叫验证检测
     *
     */
    @POST("v1/deal/loopCallOrder")
    fun loopOrder(
        @Query("orderNo") orderNo: String
    ): Observable<RestResult<OrderResultModel>>


    /**
     *购买VIP
     * @Param vipTypeCode 类型
     */
    @POST(" v1/deal/buyVip")
    fun openVip(
        @Query("vipTypeCode") vipTypeCode: String
    ): Observable<RestResult<Any>>


    /**
     * 赠送礼物
     */
    @POST("v1/deal/giveGift")
    fun sendGift(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<OrderResultModel>>


    /**
     * 查询通话详情
     */
    @GET("v1/deal/getCallOrder")
    fun queryCallDetail(
        @Query("orderNo") orderNo: String
    ): Observable<RestResult<CallOrderModel>>


    /**
     * 实名认证
     */
    @POST("v1/a/verifyRealName")
    fun toSignNetEase(@Query("realName") realName: String,
                      @Query("idCard") idCard: String,): Observable<RestResult<Any>>


    /**
     * 刷新地址
     */
    @POST("v1/u/refreshAddress")
    fun refreshAddress(
        @Query("city") city: String,
        @Query("cityCode") code: String,
    ): Observable<RestResultNew<String>>


    /**
     * 阿里人脸认证初始化
     */
    @POST("v1/ali/faceInit")
    fun getAliCertificate(
        @Query("realName") realName: String,
        @Query("idCard") idCard: String,
        @Query("returnUrl") returnUrl: String
    ): Observable<RestResult<AliCertificateUrlModel>>


    /**
     * 阿里人脸认证结果查询
     */
    @POST("v1/ali/faceResult")
    fun getAliCertificateResult(
        @Query("certifyId") certifyId: String,
        @Query("realName") realName: String,
        @Query("idCard") idCard: String
    ): Observable<RestResult<Boolean>>

    /**
     * 获取亲密联系人列表
     */
    @POST("api/user/getMyIntimate")
    fun getIntimateContactsList(): Observable<RestResult<IntimateModel>>

    /**
     * 提交审核
     */
    @POST("/v1/u/SubmitForReviews")
    fun review(
        @QueryMap map: Map<String, Any>
    ): Observable<RestResult<String>>


    /**
     * 下载文件
     */
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<Response<ResponseBody>>

    /**
     * 获取新访客
     */
    @POST("api/user/getNewVisited")
    fun getNewVisited(): Observable<RestResult<NewVisitedModel>>



    /**
     * 获取新版本信息
     */
    @GET("v1/basic/version")
    fun getNewVersion(
        @Query("typeCode") typeCode: String,
        @Query("appUpdateName") appUpdateName: String,
    ): Observable<RestResult<VersionModel>>


    /**
     * 获取在线人数信息
     */
    @GET("api/basic/getOnlineNum")
    fun getOnlineNum(): Observable<RestResult<UserStatistical>>

    /**
     *  获取推荐列表
     */
    @POST("api/basic/homePage")
    fun getRecommendUser(
        @QueryMap params: Map<String, Any>
    ): Observable<RestResult<BasePageModel<RecommendUserInfoBean>>>



    /**
     * 获取举报类型
     */
    @GET("v1/basic/getReportType")
    fun getReportType(): Observable<RestResult<List<ReportType>>>


    /**
     * 获取其他用户在线状态
     */
    @POST("v1/u/mini/user/info")
    fun getMiniUser(@Query("userId") userId: String): Observable<RestResult<MiniUserInfo>>

    /**
     * 匹配成功发起请求
     */
    @POST("v1/u/matchAndCallSuccess")
    fun matchAndCallSuccess(@Query("userId") userId: String): Observable<RestResult<String>>


}
