/*
 * Follows or unfollows a target user through the follow HTTP DAO, showing the result as its
 * selected state and its label. Callers bind it with setTarget and setFollowState. onClick then
 * records an optional analytics event, checks the network, login and whether the target is the
 * user themself, and sends one request at a time, guarded by the requesting flag. Each async
 * callback compares the user id it captured with the current targetUserId, so a reply for a
 * recycled button that now shows another user is dropped. On success it updates the IFollowable
 * bean, the inner listener and the view, or only the flag when detached, and may post an EventBus
 * event.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;

import java.util.Hashtable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.values.TimedFlag;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.IFollowable;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.FollowHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;

public class FollowButton extends TextView implements View.OnClickListener {

    private FollowHttpDao api;
    /**
     * True while a follow or unfollow request is in flight; onClick ignores taps until the
     * matching callback, or a setTarget with a different user, clears it.
     */
    private boolean requesting;
    /**
     * Logical follow state; it can drift from the selected state while the view is detached, and
     * onAttachedToWindow brings them back in line.
     */
    private boolean following;
    private long targetUserId;
    /**
     * Bean that gets setFollowValue after a successful request so the list data matches the
     * button; may be null.
     */
    private IFollowable target;
    /**
     * Lets callbacks that arrive after detach change only the flag and not the view.
     */
    private boolean attached = false;
    /**
     * Analytics source tag; when null or empty, no click event is recorded.
     */
    private String dataRecordSource;
    /**
     * When true, successful requests post a TimedFlag on the default EventBus; false unless a
     * caller enables it.
     */
    private boolean notifyStateChange = false;
    private OnStateChangeListener innerListener;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Applies a state change that a callback stored while the view was detached, when it set
        // only the flag.
        if (following != isSelected()) {
            setSelected(following);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    private void initViews() {
        setGravity(Gravity.CENTER);
        api = HttpDaoFactory.createFollowDao();
        setLines(1);
        setBackgroundResource(R.drawable.bg_btn_follow_selector);
        setTextColor(ContextCompat.getColorStateList(getContext(), R.color.text_follow_selector));
        setOnClickListener(this);
        // Starts as not following, so the label and selection are valid before any binding.
        setFollowState(false);
    }

    /**
     * Sets the flag, the selected background and text colour, and the label together; used both
     * for binding and after successful requests while attached.
     */
    public void setFollowState(boolean isFollow) {
        following = isFollow;
        setSelected(following);
        setText(isFollow ? R.string.sm_following : R.string.sm_follow);
    }

    public void setTarget(long userId, IFollowable target) {
        // Only a change of user clears the in-flight guard, so rebinding the same user still
        // blocks taps while a request is pending; a new user can be tapped at once, and the old
        // reply is dropped by the id check in the callbacks.
        if (userId != targetUserId) {
            requesting = false;
        }
        targetUserId = userId;
        this.target = target;
    }

    public void setDataRecordSourceValue(String where) {
        this.dataRecordSource = where;
    }

    public void setNeedNotifyStateChange(boolean need) {
        this.notifyStateChange = need;
    }

    private void notifyFollowStateChanged(boolean state) {
        // Ids of zero or below never produce an event.
        if (notifyStateChange && targetUserId > 0) {
            EventBus.getDefault().post(new TimedFlag(targetUserId, state));
        }
    }

    @Override
    public void onClick(View v) {
        // Recording runs before the requesting check, so taps ignored during a request are still
        // counted; the event name reflects the state before the tap.
        if (!TextUtils.isEmpty(dataRecordSource)) {
            Map<String, String> map = new Hashtable<>();
            map.put("source", dataRecordSource);
            bbase.tracker().record(following ? "button_following_click_path" : "button_follow_click_path", map);
        }
        if (requesting) return;
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT)
                .show();
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) { // 用户未登录
            // From an Activity context, login starts for a result; any other context gets a plain
            // start.
            if (getContext() instanceof Activity) {
                PageNavigator.getInstance().startLoginForResult((Activity) getContext());
            } else {
                PageNavigator.getInstance().startLogin(getContext());
            }
            return;
        }
        // Only reached when logged in, so getLoginUserInfo can be called here; a tap on the user's
        // own id sends no request and only shows the toast.
        if (targetUserId == UserManager.getInstance().getLoginUserInfo().getUserId()) { // 是自己时不发请求
            Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT)
                .show();
            return;
        }
        // Set before the async call so that repeat taps return early until a callback resets it.
        requesting = true;
        if (following) { // 取消关注
            // Captured so the callback can tell whether the button still shows this user; for
            // example, if a row is recycled from user 5 to user 9, a late reply for 5 changes
            // nothing.
            final long userId = targetUserId;
            api.unfollowUser(userId, new EmptyCallback() {
                @Override public void onSuccess() {
                    if (targetUserId == userId) {
                        requesting = false;
                        if (target != null) target.setFollowValue(false);
                        if (attached) {
                            // The listener gets the new state before setFollowState redraws the
                            // button.
                            if (innerListener != null) innerListener.onStateChanged(false);
                            setFollowState(false);
                        } else {
                            following = false;
                        }
                        notifyFollowStateChanged(false);
                    }
                }

                @Override public void onFailure(SMException e) {
                    // The guard is cleared only for the same target, but the toast always shows,
                    // using the application context because this view may be gone.
                    if (targetUserId == userId) {
                        requesting = false;
                    }
                    Toast
                        .makeText(bbase.appContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT)
                        .show();
                }
            });
        } else { // 关注
            final long userId = targetUserId;
            // Mirrors the unfollow branch with the state true.
            api.followUser(userId, new EmptyCallback() {
                @Override public void onSuccess() {
                    if (targetUserId == userId) {
                        requesting = false;
                        if (target != null) target.setFollowValue(true);
                        if (attached) {
                            if (innerListener != null) innerListener.onStateChanged(true);
                            setFollowState(true);
                        } else {
                            following = true;
                        }
                        notifyFollowStateChanged(true);
                    }
                }

                @Override public void onFailure(SMException e) {
                    Toast
                        .makeText(bbase.appContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT)
                        .show();
                    if (targetUserId == userId) {
                        requesting = false;
                    }
                }
            });
        }
    }

    public void setInnerListener(OnStateChangeListener listener) {
        innerListener = listener;
    }

    /**
     * Called after a successful request while attached, with the new follow state, before the
     * button updates its look.
     */
    public interface OnStateChangeListener {

        void onStateChanged(boolean following);
    }
}
