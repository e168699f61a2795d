/*
 * Checks that BehaviorLogger holds entries until the tenth. It then empties its pending list at
 * once and sends all ten, in order, to the server's behavior_logs.
 */
package com.drabetro.cloud.analytics;

import android.content.Context;

import com.drabetro.cloud.CmsRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BehaviorLoggerTest {
    @Rule
    public CmsRule cms = new CmsRule();

    @Test
    public void theTenthEntrySendsTheBatchToTheLogEndpoint() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BehaviorLogger logger = new BehaviorLogger();
        for (int i = 1; i <= 9; i++) {
            // Content ids run from 5201 to 5209; all nine must stay pending and make no "log"
            // call.
            logger.logAction(context, "share", "520" + i, "1", "", "", 1, null);
        }
        assertEquals(9, logger.pendingLogs.size());
        assertFalse(cms.server.calls.contains("log"));

        logger.logAction(context, "share", "5210", "1", "", "", 1, null);
        // The list empties during the tenth call, but storage is awaited because the send finishes
        // later.
        assertEquals(0, logger.pendingLogs.size());
        CmsRule.await(() -> cms.server.list("behavior_logs").size() == 10);
        assertEquals("5201", cms.server.list("behavior_logs").getJSONObject(0).getString("content_id"));
        assertEquals("5210", cms.server.list("behavior_logs").getJSONObject(9).getString("content_id"));
    }
}
