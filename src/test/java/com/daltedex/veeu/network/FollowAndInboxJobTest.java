/*
 * Drives VeeuApiService calls straight against the local server. One test follows and then
 * unfollows a publisher and a channel; the other builds an inbox of likes and fans that a second
 * signed-in user produces. The call helper turns each callback-style request into a value returned
 * to the test and fails on any unsuccessful response. The identity returned by activatedDevice is
 * kept in me, so the inbox test can seed a document for it and sign back in as it.
 */
package com.daltedex.veeu.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.network.bean.VeeuNoteFansListBean;
import com.daltedex.veeu.network.bean.VeeuNoteLikesListBean;
import com.daltedex.veeu.network.bean.VeeuUserChannelListBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowerBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowingBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class FollowAndInboxJobTest {
    private String me;

    @Before
    public void setUp() {
        // The returned identity is kept to seed documents owned by this device and to switch back
        // to it with signInAs.
        me = VeeuJobs.activatedDevice();
    }

    @Test
    public void followingAPublisherAndAChannelIsKeptOnTheServerAndUndone() {
        // The publisher to follow is whoever posted the feed video that VeeuJobs.feedVideo finds
        // for "Morning".
        String mia = VeeuJobs.feedVideo("Morning").getPostBean().getUser_id();

        // The cast on the lambda fixes T as Void, so call knows the body type it returns.
        call((Callback<Void> cb) -> VeeuApiService.follow(mia, cb));
        call((Callback<Void> cb) -> VeeuApiService.followChannel("yoga", cb));

        // A follow sets the FOLLOWING_UPDATE flag in the feed preferences.
        assertTrue(FeedsPreferences.getInstance().getBoolean("FOLLOWING_UPDATE"));
        VeeuUserFollowingBean following = call(VeeuApiService::getMeFollowing);
        // Only the publisher follow is counted here; the channel follow shows up in getMeChannels
        // instead.
        assertEquals(1, following.getFollows().size());
        assertEquals(mia, following.getFollows().get(0).getUser().getUser_id());
        // The publisher's fan list holds a single entry, this device's user.
        VeeuUserFollowerBean fans = call((Callback<VeeuUserFollowerBean> cb) -> VeeuApiService.getUserFollower(mia, cb));
        assertEquals(1, fans.getFans().size());
        List<String> channels = new ArrayList<>();
        for (CategoryBean.Category channel : call(VeeuApiService::getMeChannels).getChannels()) {
            channels.add(channel.getChannel_id());
        }
        assertEquals(List.of("yoga"), channels);

        // Undoing both follows empties both lists, as the two checks below show.
        call((Callback<Void> cb) -> VeeuApiService.unfollow(mia, cb));
        call((Callback<Void> cb) -> VeeuApiService.unFollowChannel("yoga", cb));

        assertEquals(0, call(VeeuApiService::getMeFollowing).getFollows().size());
        VeeuUserChannelListBean left = call(VeeuApiService::getMeChannels);
        assertEquals(0, left.getChannels().size());
    }

    @Test
    public void theInboxHoldsTheLikesAndFansOthersGave() {
        String myVideo = LocalServers.veeu().addDocOf(me, "My plank", "abs");
        String myId = LocalServers.veeu().userIdOf(me);
        // Later calls run as a second user, who likes this device's video and follows its owner.
        VeeuJobs.signInAs("another-device");
        call((Callback<Void> cb) -> VeeuApiService.likeDocEvent(true, myVideo, cb));
        call((Callback<Void> cb) -> VeeuApiService.follow(myId, cb));

        // The inbox is per user, so the notes are read after signing back in as the owner.
        VeeuJobs.signInAs(me);

        VeeuNoteLikesListBean likes = call(VeeuApiService::getNoteLikes);
        assertEquals(1, likes.getNotes().size());
        assertEquals(myVideo, likes.getNotes().get(0).getDoc_id());
        VeeuNoteFansListBean fans = call(VeeuApiService::getNoteFans);
        assertEquals(1, fans.getNotes().size());
        // Nobody commented, so the comment notes list is empty.
        assertEquals(0, call(VeeuApiService::getNoteComments).getNotes().size());
    }

    /** Runs a call as the app makes it and answers the body it gets back (on the main thread, as on a device). */
    private static <T> T call(Consumer<Callback<T>> request) {
        // A list holds the response, since the anonymous callback cannot assign a local variable.
        List<Response<T>> responses = new ArrayList<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                responses.add(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A failed call raises an AssertionError from the callback instead of leaving
                // responses empty until waitFor gives up.
                throw new AssertionError(t);
            }
        });
        // Only the first response counts; its toString is the failure message when the status is
        // not successful, and the body is returned, which can be null for Void.
        assertTrue(VeeuJobs.waitFor(() -> !responses.isEmpty()));
        assertTrue(responses.get(0).toString(), responses.get(0).isSuccessful());
        return responses.get(0).body();
    }
}
