/*
 * Sends the store's install referrer broadcast to the app and checks what FeedsPreferences keeps
 * from the referrer's utm fields. One test uses an invitation campaign, whose utm_content becomes
 * the inviter code; the other test uses a campaign that stores only the source.
 */
package com.daltedex.veeu.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.daltedex.veeu.account.FeedsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** veeu: the store's INSTALL_REFERRER broadcast names the campaign; an invitation's code is kept. */
@RunWith(RobolectricTestRunner.class)
public class InviteAttributionJobTest {

    /** The broadcast Google Play sends to the app after an install through a link carrying a referrer. */
    private static void installedThrough(String referrer) {
        // setPackage limits delivery to this app's receivers, and Uri.encode escapes the
        // referrer's "=" and "&" so it arrives as a single extra value.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", Uri.encode(referrer));
        // sendBroadcast only queues delivery, and idling the main looper runs the receiver before
        // the assertions read the preferences.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anInvitationKeepsTheSourceAndTheInviterCode() {
        // With utm_campaign=invitation, the utm_content value K7Q2 is stored as the inviter code.
        installedThrough("utm_source=share_link&utm_campaign=invitation&utm_content=K7Q2");
        assertEquals("share_link", FeedsPreferences.getInstance().getString("UTM_SOURCE"));
        assertEquals("K7Q2", FeedsPreferences.getInstance().getString("INVITED_REFERRER_CODE"));
    }

    @Test
    public void anotherCampaignKeepsOnlyTheSource() {
        // No invitation campaign is given here, so the code key stays unset and reads back as
        // null.
        installedThrough("utm_source=google-play&utm_medium=organic");
        assertEquals("google-play", FeedsPreferences.getInstance().getString("UTM_SOURCE"));
        assertNull(FeedsPreferences.getInstance().getString("INVITED_REFERRER_CODE"));
    }
}
