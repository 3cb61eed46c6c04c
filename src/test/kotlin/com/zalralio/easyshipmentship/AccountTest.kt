package com.zalralio.easyshipmentship

import com.zalralio.easyshipmentship.account.LoginActivity
import com.zalralio.easyshipmentship.main.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() = startServer()

    @Test
    fun firstStartWithNoUpdateOpensSignIn() {
        val splash = launch<SplashActivity>()
        waitUntil("the splash to move on") { splash.isFinishing }
        assertEquals(LoginActivity::class.java.name, startedFrom(splash))
    }
}
