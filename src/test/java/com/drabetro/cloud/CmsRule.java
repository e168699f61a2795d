/*
 * Gives each test a fresh CmsServer and publishes its address in a system property while the test
 * runs, so code that reads cms.api.url reaches it. await lets a test wait for main-looper
 * callbacks, and loginAs lets it start with a saved account.
 */
package com.drabetro.cloud;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cms.CmsServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the CMS server replacement on a free port for each test and points cms.api.url at it.
 */
public class CmsRule extends ExternalResource {
    public CmsServer server;

    @Override
    protected void before() throws Exception {
        server = new CmsServer();
        // Port 0 lets the server take any free port; the returned string becomes the address.
        System.setProperty("cms.api.url", server.start(0));
    }

    @Override
    protected void after() {
        server.stop();
        // Clearing the property keeps a later test from reaching a stopped server.
        System.clearProperty("cms.api.url");
    }

    /** Idles the main looper until the condition holds (a reply has arrived), at most thirty seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Sleeping gives background threads time to finish; idling then runs whatever they
            // posted to the main looper.
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Saves the seeded member's account as the login screen does. */
    public AccountEntity loginAs(String memberId) {
        // The clone keeps the seeded record's password intact, while the copy drops it before it
        // is turned into an AccountEntity.
        JSONObject member = server.find("members", "memberid", memberId).clone();
        member.remove("password");
        AccountEntity account = member.toJavaObject(AccountEntity.class);
        Context context = RuntimeEnvironment.getApplication();
        AccountUtils.setAccountEntity(context, account);
        return account;
    }
}
