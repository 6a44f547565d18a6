/*
 * Builds a comment-entry panel with a text field, a post button, a tappable empty area above them
 * and an optional preview of the comment being replied to. A host calls showComment to set the
 * reply target and hint, show the panel, focus the field with the soft keyboard and start watching
 * the text. The host calls hideComment to stop watching and hide the panel. Taps on the empty area
 * and on the post button go to the inner listener along with the current text. The post button
 * state is first set from login and text, then kept in step with the text alone.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.bean.FeedsCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.ui.AvatarImageView;
import workout.fitness.training.abs.loseweight.utils.KeyboardUtils;

public class CommentEditView extends FrameLayout implements View.OnClickListener
{

    private View topEmptyView;
    private EditText editText;
    private View postButton;
    private TextView titleView;
    private TextView contentView;
    private View fakeCommentContainer;
    private AvatarImageView avatarView;
    /**
     * Gets empty-area and post taps; while null, taps do nothing except record the post analytics
     * event.
     */
    private CommentEditViewInnerListener innerListener;
    /**
     * Comment being replied to, or null for a top-level comment; showComment sets it and
     * fillFakeComment reads it.
     */
    private FeedsCommentBean replyComment;
    /**
     * Last text given to setInputText, kept so applyInputText can write it into the field.
     */
    private String pendingText;

    public CommentEditView(Context context)
    {
        this(context, null);
    }

    public CommentEditView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CommentEditView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Inflates the layout straight into this view, so bindViews must run after it to find the
        // children.
        View.inflate(context, R.layout.fragment_edit_comment, this);
        bindViews();
    }


    @Override
    public void onClick(View v)
    {
        // Taps are matched by identity against the two children that bindViews registers with this
        // listener.
        if (v == topEmptyView)
        {
            if (innerListener != null)
            {
                innerListener.onEmptyAreaClick(getCommentText());
            }
        } else if (v == postButton)
        {
            // The event is recorded on every post tap, whether or not a listener is set.
            bbase.usage().record("POST_DETAIL_POST_COMMENT_CLICK", AnalyticsParams.getCommonParams());
            if (innerListener != null)
            {
                innerListener.onPostComment(getCommentText());
            }
        }
    }

    public void setInputText(String pendingText)
    {
        this.pendingText = pendingText;
        applyInputText();
    }

    public String getCommentText()
    {
        // Gives an empty string instead of null, so listeners get usable text either way.
        return editText.getText() != null ? editText.getText().toString() : "";
    }

    public void showComment(FeedsCommentBean comment)
    {
        replyComment = comment;
        fillFakeComment();

        if (replyComment == null)
        {
            editText.setHint(getResources().getString(R.string.detail_add_comment_hint));
        } else
        {
            // The reply hint is a format string filled with the name of the replied comment's
            // author.
            editText.setHint(String.format(getResources().getString(R.string.detail_reply_comment_hint), replyComment.getName()));
        }

        setVisibility(VISIBLE);
        focusAndShowKeyboard();
        updatePostButtonState();
        // The watcher is attached last, after the starting button state is set; hideComment
        // detaches it.
        editText.addTextChangedListener(textWatcher);
    }


    public void hideComment()
    {
        // Detaching the watcher first means later changes to the text, such as setInputText, no
        // longer drive the post button.
        editText.removeTextChangedListener(textWatcher);
        setVisibility(GONE);
    }

    private void updatePostButtonState()
    {
        // Enabled only for a logged-in user with a non-empty field; TextUtils.isEmpty treats null
        // and zero length alike.
        postButton.setEnabled(UserManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(editText.getText()));
    }

    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // After showComment, each edit sets the button only from whether the text is empty.
            postButton.setEnabled(!TextUtils.isEmpty(s));
        }
    };

    private void focusAndShowKeyboard()
    {
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText, getContext());
    }

    private void bindViews()
    {
        topEmptyView = findViewById(R.id.view_topempty);
        topEmptyView.setOnClickListener(this);
        fakeCommentContainer = findViewById(R.id.view_fakecomment_container);
        avatarView = (AvatarImageView) findViewById(R.id.iv_comment_avatar);
        titleView = (TextView) findViewById(R.id.tv_comment_title);
        contentView = (TextView) findViewById(R.id.tv_comment_content);
        editText = (EditText) findViewById(R.id.edt_editcomment);
        postButton = findViewById(R.id.tv_detail_post);
        postButton.setOnClickListener(this);
        // Looks up the preview content view again by the same id as contentView and caps the reply
        // preview at four lines.
        TextView tv = (TextView) findViewById(R.id.tv_comment_content);
        if (tv != null)
        {
            tv.setMaxLines(4);
        }
    }

    private void applyInputText()
    {
        // The guard skips writing the text while the field is not bound yet.
        if (editText != null)
        {
            editText.setText(pendingText);
        }
    }


    private void fillFakeComment()
    {
        if (replyComment == null)
        {
            fakeCommentContainer.setVisibility(GONE);
        } else
        {
            fakeCommentContainer.setVisibility(VISIBLE);
            titleView.setText(replyComment.getName());
            // Prefixes the reply target as "@" plus the name and two spaces when one is set; e.g.
            // target runner and text nice give "@runner  nice", otherwise only the text.
            contentView.setText((TextUtils.isEmpty(replyComment.getReplyUserName()) ? "" : "@" + replyComment.getReplyUserName() + "  ") + replyComment.getText());
            // Glide shows the default avatar placeholder until the author's picture loads.
            Glide.with(getContext()).load(replyComment.getUserPictureUrl()).placeholder(R.drawable.login_avastar).into(avatarView);
        }
    }


    public void setCommentEditViewInnerListener(CommentEditViewInnerListener innerListener)
    {
        this.innerListener = innerListener;
    }


    public interface CommentEditViewInnerListener
    {
        void onEmptyAreaClick(String inputContent);

        void onPostComment(String inputContent);
    }
}
