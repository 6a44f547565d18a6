/*
 * Activates the device against the local servers and records one /WORKOUT/FINISHED event with a
 * course parameter. It flushes the recorder and waits until the usage server holds the event under
 * the device token. The record must carry the parameter, the token as b_token, and a timestamp.
 */
package com.daltedex.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.business.bbase;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.TestServers;

/**
 * Usage recorded by the app (bbase.usage()) is kept by the UsageRecorder and uploaded to the SDK's usage server,
 * named by the device's activation token.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageUploadJobTest {

    @Before
    public void pointAtServers() {
        TestServers.pointAppAtLocalServers();
    }

    @Test
    public void aRecordedEventIsUploadedWithTheDeviceToken() throws InterruptedException {
        String token = UsageUploads.activateDevice();
        // Confirms that the switch refresh done in activateDevice left sw204 off before anything
        // is recorded.
        assertFalse(bbase.switches().isSwitchOn("sw204", true));

        Map<String, Object> params = new HashMap<>();
        params.put("course", "abs_day_3");
        bbase.usage().record("/WORKOUT/FINISHED", params);
        // flush sends the kept record before the bounded wait below begins.
        bbase.usage().flush();

        List<JsonObject> uploaded = UsageUploads.awaitUploaded(token, "/WORKOUT/FINISHED");
        assertEquals(1, uploaded.size());
        JsonObject value = uploaded.get(0).getAsJsonObject("value");
        assertEquals("abs_day_3", value.get("course").getAsString());
        // The token the server files the upload under must also appear inside the record's value.
        assertEquals(token, value.get("b_token").getAsString());
        assertTrue(uploaded.get(0).has("timestamp"));
    }
}
