/*
 * Drives each share channel through ShareLauncher. The launcher starts a ShareActivity, and
 * openShareActivity takes that start from the application's shadow and brings the activity up. The
 * test then inspects what the activity started, the result it set and whether it is finishing.
 * Read permission is granted before every test, and the last test revokes it to reach the failure
 * path.
 */
package com.daltedex.colibrow.sharekits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A share launched per channel through ShareLauncher and the ShareActivity it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    /**
     * The share intents must carry Uri.parse of this content URI as EXTRA_STREAM.
     */
    private static final String IMAGE = "content://workout.fitness.training.abs.loseweight.fileprovider/share/achievement.png";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With the permission granted the shares reach their send step; the denied case is checked
        // separately in the last test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void instagramAndOtherSharesGoToTheSystemShareWithTheImage() {
        ShareLauncher.getInstance().shareInstagram(app, new InstagramParam(IMAGE));
        Activity instagram = openShareActivity();
        // getNextStartedActivity pops the oldest intent this activity started, so each read here
        // gets the intent that share produced.
        Intent sent = shadowOf(instagram).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(Uri.parse(IMAGE), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(instagram.isFinishing());

        // This share is wrapped in a chooser titled with share_via_7_fit; the real send intent,
        // carrying the text and the image, sits in the chooser's EXTRA_INTENT.
        ShareLauncher.getInstance().shareOther(app, new OtherParam("", IMAGE, "I finished day 3"));
        Activity other = openShareActivity();
        Intent chooser = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_via_7_fit), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("I finished day 3", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse(IMAGE), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(other.isFinishing());
    }

    @Test
    public void facebookShareIsCancelledAndTwitterPostsNothingWithoutAnAccount() {
        // The image path names a file under the cache directory that is never created.
        FacebookParam facebookParam = new FacebookParam("token", app.getCacheDir() + "/missing.png");
        facebookParam.setTitle("Day 3");
        ShareLauncher.getInstance().shareFacebook(app, facebookParam);
        Activity facebook = openShareActivity();
        // The main looper is drained so work the activity posted runs before its finish and result
        // code are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(facebook.isFinishing());
        assertEquals(30001, shadowOf(facebook).getResultCode());

        // With null as the first argument nothing is started, yet the activity still finishes.
        ShareLauncher.getInstance().shareTwitter(app, new TwitterParam(null, IMAGE, "Day 3"));
        Activity twitter = openShareActivity();
        assertNull(shadowOf(twitter).getNextStartedActivity());
        assertTrue(twitter.isFinishing());
    }

    @Test
    public void aShareWithoutReadPermissionEndsWithThePermissionFailure() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShareLauncher.getInstance().shareOther(app, new OtherParam("", IMAGE, ""));
        Activity share = openShareActivity();

        // The denial is delivered by calling the callback directly with request code 1, as a
        // system answer would arrive.
        share.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(share.isFinishing());
        assertEquals(444444, shadowOf(share).getResultCode());
        assertEquals("NO_READ_PERMISSION_FAILS", shadowOf(share).getResultIntent().getStringExtra("ACTIVITY_RESULT_DATA"));
    }

    private Activity openShareActivity() {
        // Fails if the launcher started anything but ShareActivity. setup then runs create, start
        // and resume with that same intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, started).setup().get();
    }
}
