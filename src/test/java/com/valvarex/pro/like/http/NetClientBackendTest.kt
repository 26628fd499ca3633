/*
 * Runs NetClient.api against the local backend started in setUp. It covers signing in by SMS code,
 * updating and reading the profile, posting and paging trends, refusing spends without balance,
 * and logging out when a request is rejected. setUp points ApiRequest.BASE_URL at the backend,
 * resets its data, initialises CacheUtil and clears the token, so every test starts signed out.
 * signIn stores the returned token through UserHelper, and later calls in the same test are made
 * with it.
 */
package com.valvarex.pro.like.http

import android.app.Application
import app.meltenix.kwa.common.retrofit.ApiRequest
import app.meltenix.kwa.common.retrofit.CacheUtil
import backend.Backend
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.model.LoginInfoParams
import com.valvarex.pro.like.model.UserInfoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's Retrofit calls (NetClient.api, with its interceptors) against the backend stand-in in stubs/backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetClientBackendTest {

    @Before
    fun setUp() {
        // Set first so that every call below goes to the local backend.
        ApiRequest.BASE_URL = Backend.start()
        Backend.reset()
        CacheUtil.init(RuntimeEnvironment.getApplication())
        // An empty token keeps each test signed out until it calls signIn.
        UserHelper.setUserToken("")
    }

    /** Signs in by SMS code the way VerificationCodeActivity does, and keeps the token as UserHelper.loginNew does. */
    private fun signIn(phone: String): Long {
        // Requests a code first, as the login screen does; the backend then accepts code 246810.
        assertTrue(NetClient.api.getVerify(phone, 0).blockingFirst().isSuccess)
        val result = NetClient.api.login(hashMapOf("phone" to phone, "code" to "246810")).blockingFirst()
        assertTrue(result.message, result.isSuccess)
        val token = result.data!!
        // Checks the shape of the token: at least 128 characters, and an IM token that starts with
        // the user id followed by @.
        assertTrue(token.token.length >= 128)
        assertTrue(token.rongCloudToken.startsWith("${token.userId}@"))
        UserHelper.setUserToken(token.token)
        return token.userId
    }

    @Test
    fun signInByPhoneThenProfileIsReadBack() {
        // Before sign-in, the profile call answers CODE_NOT_LOGIN, and a wrong code is refused.
        assertEquals(RestResult.CODE_NOT_LOGIN, NetClient.api.getUserInfo().blockingFirst().code)
        assertFalse(NetClient.api.login(hashMapOf("phone" to "13900000001", "code" to "12345")).blockingFirst().isSuccess)

        val userId = signIn("13900000001")
        // The birthday is sent as a plain date and read back below with 00:00:00 appended.
        val saved = NetClient.api.updateUserInfoGender(LoginInfoParams("0", "Tester", "avatar/t.png", "1990-01-01")).blockingFirst()
        assertTrue(saved.isSuccess)

        val me = NetClient.api.getUserInfo().blockingFirst()
        assertTrue(me.isSuccess && me.isSuccessV2)
        // The profile id is converted with toLong to compare it with the userId from sign-in.
        assertEquals(userId, me.data!!.id.toLong())
        assertEquals("Tester", me.data!!.nickName)
        assertEquals("1990-01-01 00:00:00", me.data!!.birthday)
        // signing in again finds the same account
        assertEquals(userId, signIn("13900000001"))
    }

    @Test
    fun postedTrendIsPagedBack() {
        signIn("13900000002")
        val sent = NetClient.api.publishTrend(hashMapOf("resourceType" to 0, "resourceUrl" to "[]", "coverImg" to "",
            "content" to "first post #日常#")).blockingFirst()
        assertTrue(sent.isSuccess)

        // Paging is 1-based: current 1 asks for the first page.
        val own = NetClient.api.getMyTrendList(mapOf("current" to 1, "size" to 10)).blockingFirst().data!!
        assertEquals(1, own.total)
        assertEquals("first post #日常#", own.records[0].content)

        val feed = NetClient.api.getNewTrend(mapOf("current" to 1, "size" to 2)).blockingFirst().data!!
        assertEquals(2, feed.records.size)
        // The feed lists the newest post first, so this user's post heads page 1.
        assertEquals(own.records[0].id, feed.records[0].id)
        // With size 1 the page count equals the record count, so asking for page total returns the
        // last page; it must hold a different post from the first.
        val lastPage = NetClient.api.getNewTrend(mapOf("current" to feed.total, "size" to 1)).blockingFirst().data!!
        assertEquals(1, lastPage.records.size)
        assertTrue(lastPage.records[0].id != feed.records[0].id)
    }

    @Test
    fun spendIsRefusedWhenBalanceIsShort() {
        signIn("13900000003")
        // A size of 999 fetches all gifts on one page, and the first gift is used.
        val gift = NetClient.api.getGiftList(mapOf("rank" to "", "current" to 1, "size" to 999)).blockingFirst().data!!.records[0]
        val sent = NetClient.api.sendGift(mapOf("giftId" to gift.id, "targetUserId" to 10001, "giftNum" to 1, "type" to 1))
            .blockingFirst()
        assertFalse(sent.isSuccess)
        // A new account has zero balance, so the gift is refused with NO_BALANCE_CURRENCY, the
        // WeChat purchase gets code 60024, and the balance stays at 0.
        assertEquals(RestResult.NO_BALANCE_CURRENCY, sent.code)
        assertEquals(60024, NetClient.api.buyWeChat(10001).blockingFirst().code)
        assertEquals(0L, NetClient.api.getUserInfo().blockingFirst().data!!.balanceCurrency)
    }

    @Test
    fun unknownTokenAnswered403LogsTheUserOut() {
        AppContext.context = RuntimeEnvironment.getApplication()
        // A token of the required length that the backend never issued.
        UserHelper.setUserToken("t".repeat(128))
        var code = 0
        NetClient.api.getUserInfo().subscribe(object : NetResponse<RestResult<UserInfoModel>>() {
            override fun success(data: RestResult<UserInfoModel>) {
                code = data.code
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {}
        })

        // Both values are already set when the subscribe call returns: the rejected request
        // reaches success as a CODE_NOT_LOGIN result, and the stored token has been cleared.
        assertEquals(RestResult.CODE_NOT_LOGIN, code)
        assertEquals("", UserHelper.getUserToken())
    }
}
