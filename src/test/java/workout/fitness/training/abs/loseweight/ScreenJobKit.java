package workout.fitness.training.abs.loseweight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.idle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ResultCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SMLoginUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.NewPostFeedsParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook.SMFbUserProfile;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;

/** What the app's screen job tests share beside ScreenTestKit: bounded waits, opening the screen an intent names, a signed-in user. */
public final class ScreenJobKit {
    private ScreenJobKit() {
    }

    /** Waits up to 10 s, running the main looper (its clock going with this one: frames are drawn), until the condition holds. */
    public static boolean waitUntil(BooleanSupplier condition) {
        // The 10 s deadline is wall-clock time. Each round also moves the looper's clock 20 ms, so
        // delayed posts such as frames and timers come due.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // The condition is checked before the deadline, so it is always tried at least once.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The short sleep lets the app's background threads make progress between looper
                // rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller still sees it; the wait counts as
                // failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Opens the activity the intent names, as the system would after startActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            // The intent must name a component. The class to build comes from its class name.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start and resume and makes the activity visible. The controller
            // is returned so callers can drive later lifecycle steps.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in through the app's own server login (what SMLoginActivity does once Facebook hands over a profile; the
     * Facebook stand-in never does): the server makes the account, the app keeps the session. The user's id.
     */
    public static long signIn(String name) {
        SMFbUserProfile profile = new SMFbUserProfile();
        profile.setId("fb-" + name);
        profile.setName(name);
        profile.setEmail(name + "@example.com");
        // Anonymous classes can only capture effectively final locals, so the callback hands its
        // answer back through one-element arrays.
        final SMLoginUserInfo[] result = new SMLoginUserInfo[1];
        final Exception[] error = new Exception[1];
        UserManager.getInstance().loginWithFacebook("token-" + name, profile, new ResultCallback<SMLoginUserInfo>() {
            @Override
            public void onSuccess(SMLoginUserInfo userInfo) {
                result[0] = userInfo;
            }

            @Override
            public void onFailure(Exception exception) {
                error[0] = exception;
            }
        });
        // The wait ends on either answer, so a failure stops it at once instead of running the
        // full 10 s. The next assert then reports the error.
        assertTrue("signed in as " + name + " " + error[0], waitUntil(() -> result[0] != null || error[0] != null));
        assertTrue("sign-in failed: " + error[0], result[0] != null);
        return result[0].getUserId();
    }

    /** The first text view under the root showing the text, or null. */
    public static TextView findText(View root, String text) {
        // The match is exact, unlike ScreenTestKit.findText, which matches a substring. Parents
        // are tried before their children, and hidden views are searched too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs one of the app's server requests and waits for its answer; fails on an error answer. */
    public static <T> T request(Consumer<DataCallback<T>> call) {
        // Slot 0 holds the data and slot 1 the error. A success must carry non-null data, or the
        // wait runs until it times out.
        final Object[] answer = new Object[2];
        call.accept(new DataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(SMException e) {
                answer[1] = e;
            }
        });
        assertTrue("answered", waitUntil(() -> answer[0] != null || answer[1] != null));
        assertTrue("request failed: " + answer[1], answer[1] == null);
        @SuppressWarnings("unchecked") T data = (T) answer[0];
        return data;
    }

    /** Runs one of the app's server actions (like, follow ...) and waits until the server has done it. */
    public static void act(Consumer<EmptyCallback> call) {
        // Success is turned into the data true, since request's wait needs non-null data to end.
        request((DataCallback<Boolean> done) -> call.accept(new EmptyCallback() {
            @Override
            public void onSuccess() {
                done.onSuccess(true);
            }

            @Override
            public void onFailure(SMException error) {
                done.onFailure(error);
            }
        }));
    }

    /** Posts as the signed-in user, through the app's feeds client; the post's id. */
    public static long post(String text) {
        // Only the text varies. The image payload and its type constant are fixed.
        NewPostFeedsParam param = new NewPostFeedsParam(text, "UklGRg==", NewPostFeedsParam.POST_IMAGE_TYPE_WEBP);
        // The type witness makes request answer a Long, which unboxes to the returned long.
        return ScreenJobKit.<Long>request(cb -> HttpDaoFactory.createFeedsDao().postFeed(param, cb));
    }

    /** Taps the row that shows the text: the nearest view holding it that answers taps. */
    public static void tapRowWithText(View root, String text) {
        View view = findText(root, text);
        // The text view itself may not take taps while its row does, so the parents are climbed
        // until one has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        ScreenTestKit.tap(view);
    }
}
