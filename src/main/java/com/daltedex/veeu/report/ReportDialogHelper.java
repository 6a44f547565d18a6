/*
 * Shows a small popup menu next to a feed item that offers two actions on one document. If the
 * user picks report, it opens a follow-up dialog for choosing a reason. showMoreMenu builds the
 * popup, and its report button calls showReportDialog, passing on the same document id and
 * listener. Both paths run the optional ReportActionListener before the connectivity check. After
 * that they either show a no-connection message or send a DocReportRequest through VeeuApiService,
 * whose callbacks only log. Choosing the intellectual-property reason sends nothing here; it
 * starts VeeuIntellectualReportActivity with the document id instead.
 */
package com.daltedex.veeu.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.feeds.view.widget.BasePopup;
import com.daltedex.veeu.feeds.view.widget.PopupGravity;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DensityUtils;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TextFormatUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static entry points and keeps no state between calls, so each popup and dialog
 * captures its document id and listener in its own click handlers.
 */
public class ReportDialogHelper {
    /**
     * Anchors a fixed 120 x 105 dp popup to anchorView, centered vertically, with offsets of 20 dp
     * and 0 dp; at density 2.0 that is 240 x 210 px with a 40 px offset. The popup is built on the
     * anchor's Activity rather than a bare Context, and listener may be null.
     */
    public static void showMoreMenu(final View anchorView, final String docId, final ReportActionListener listener) {
        final Activity activity = ActivityUtils.getActivity(anchorView);
        final int width = DensityUtils.dp2px(activity, 120.0F);
        final int height = DensityUtils.dp2px(activity, 105.0F);
        new BasePopup(activity, R.layout.veeu_more_window_layout, width, height) {

            // bindEvents dereferences both views, so initViews must already have looked them up in
            // the inflated layout when bindEvents runs.
            TextView notInterestedButton;
            TextView reportButton;

            @Override
            protected void initViews() {
                notInterestedButton = (TextView) getContentView().findViewById(R.id.btn_not_interested);
                reportButton = (TextView) getContentView().findViewById(R.id.btn_report);
            }

            @Override
            protected void bindEvents() {
                // The listener runs before the popup closes and before any network check, so it
                // fires even when offline and whatever the request's outcome; the tracking event
                // is also recorded offline.
                notInterestedButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAction();
                    }
                    getPopupWindow().dismiss();

                    final EventLog.DocData docData = new EventLog.DocData();
                    docData.doc_id = docId;
                    // Shadows the outer activity variable with the class name of the Activity
                    // hosting the clicked view, which goes to the tracker along with the click
                    // time.
                    final String activity = ActivityUtils.getActivity(v).getClass().getName();
                    final long time = System.currentTimeMillis();
                    EventTracker.getInstance().reportNotInterested(docData, activity, time);

                    if (!NetworkUtil.isNetworkAvailable(v.getContext())) {
                        DialogUtils.showMessage(v.getContext(), v.getContext().getString(R.string.no_internet_connection));
                    } else {
                        // The confirmation appears before the request is sent and regardless of
                        // its result; the callback only logs the HTTP code or the failure.
                        DialogUtils.showMessage(v.getContext(), v.getContext().getString(R.string.veeu_not_interested_response));
                        VeeuApiService.report(docId, new DocReportRequest("not_interest"), new Callback<Void>() {

                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Logger.debug("DialogManager", "response code = [%s]", response.code());
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Logger.debug("DialogManager", "onFailure");
                            }
                        });
                    }
                });

                // Unlike the other button, this one does not call the listener itself; it passes
                // it to showReportDialog, which calls it only when Report is pressed there, not on
                // Cancel.
                reportButton.setOnClickListener(v -> {
                    getPopupWindow().dismiss();

                    final EventLog.DocData docData = new EventLog.DocData();
                    docData.doc_id = docId;
                    final String activity = ActivityUtils.getActivity(v).getClass().getName();
                    final long time = System.currentTimeMillis();
                    EventTracker.getInstance().reportAbuse(docData, activity, time);
                    ReportDialogHelper.showReportDialog(v, docId, listener);
                });
            }
        }.showAtAnchor(anchorView, new PopupGravity(Gravity.CENTER_VERTICAL),
                DensityUtils.dp2px(activity, 20.0F), DensityUtils.dp2px(activity, 0.0F));
    }

    /**
     * view is used only for its Context, which builds the dialog, shows messages and also starts
     * VeeuIntellectualReportActivity for the intellectual-property reason.
     */
    private static void showReportDialog(View view, final String docId, final ReportActionListener listener) {
        final Context context = view.getContext();
        final Dialog dialog = new Dialog(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_report_wrap, null);
        dialog.setContentView(contentView);
        // A transparent window background lets only the layout's own background show around the
        // content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        MonitorAssist.logShow("", "report dialog",
                "Report video or title", 0L, 0L, System.currentTimeMillis());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Width is 80% of the screen, truncated, so a 1080 px wide screen gives an 864 px dialog;
        // height wraps the content, and these attributes are applied after show() has already run.
        int dialogWidth = (int) (screenWidth * 0.8);
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dialogWidth;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(p);
        // Cancel
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final RadioGroup reportGroup = (RadioGroup) contentView.findViewById(R.id.group_reason);

        // The checked icon comes from a theme attribute and so follows the host theme, while the
        // unchecked icon is a fixed drawable.
        int resId = ActivityUtils.getAttrResourceId(context, R.attr.veeu_feedslist_radio_check_pic);
        Drawable feedsListRadioCheckDrawable = context.getResources().getDrawable(resId);

        Drawable feedsListRadioDrawable = context.getResources().getDrawable(R.drawable.veeu_radio_normal);
        // Each radio button gets its own StateListDrawable because a drawable tracks the state of
        // a single view, while the two child drawables are shared; checked-and-enabled shows the
        // checked icon, and unchecked-and-enabled shows the normal one.
        StateListDrawable pornDrawable = new StateListDrawable();
        pornDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, feedsListRadioCheckDrawable);
        pornDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, feedsListRadioDrawable);

        StateListDrawable reactionaryDrawable = new StateListDrawable();
        reactionaryDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, feedsListRadioCheckDrawable);
        reactionaryDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, feedsListRadioDrawable);


        StateListDrawable fraudDrawable = new StateListDrawable();
        fraudDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, feedsListRadioCheckDrawable);
        fraudDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, feedsListRadioDrawable);

        StateListDrawable intellectualDrawable = new StateListDrawable();
        intellectualDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, feedsListRadioCheckDrawable);
        intellectualDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, feedsListRadioDrawable);

        RadioButton pornRadio = (RadioButton) contentView.findViewById(R.id.porn);
        RadioButton reactionaryRadio = (RadioButton) contentView.findViewById(R.id.reactionary);
        RadioButton fraudRadio = (RadioButton) contentView.findViewById(R.id.fraud);
        RadioButton intellectualRadio = (RadioButton) contentView.findViewById(R.id.intellectual);

        pornRadio.setButtonDrawable(pornDrawable);
        reactionaryRadio.setButtonDrawable(reactionaryDrawable);
        fraudRadio.setButtonDrawable(fraudDrawable);
        intellectualRadio.setButtonDrawable(intellectualDrawable);

        // Preselects the first reason so that getCheckedRadioButtonId normally returns one of the
        // four known ids when Report is pressed.
        pornRadio.setChecked(true);
        reactionaryRadio.setChecked(false);
        fraudRadio.setChecked(false);
        intellectualRadio.setChecked(false);

        // email info
        TextView tvEmail = (TextView) contentView.findViewById(R.id.tv_email_wrap);
        // getCallback() is dereferenced directly, so a callback must be registered with VeeuSdk
        // before this dialog opens; the address fills the placeholder in the notice text.
        String email = VeeuSdk.getCallback().getReportEmail();
        String content = TextFormatUtils.format(context, R.string.veeu_gdpr_notice, email);
        tvEmail.setText(content);

        // Report
        contentView.findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes and the listener runs before the connectivity check, so both
                // happen even when nothing is sent.
                dialog.dismiss();
                if (listener != null) {
                    listener.onAction();
                }

                if (!NetworkUtil.isNetworkAvailable(context)) {
                    DialogUtils.showMessage(context, context.getString(R.string.no_internet_connection));
                } else {
                    // Falls back to reactionary when the checked id matches none of the four;
                    // otherwise ids map to server category strings, e.g. R.id.intellectual becomes
                    // ip_violation.
                    String category = "reactionary";
                    int checkedId = reportGroup.getCheckedRadioButtonId();
                    if (checkedId == R.id.porn) {
                        category = "porn";
                    } else if (checkedId == R.id.reactionary) {
                        category = "reactionary";
                    } else if (checkedId == R.id.fraud) {
                        category = "fraud";
                    } else if (checkedId == R.id.intellectual) {
                        category = "ip_violation";
                    }
                    // The intellectual-property reason sends no request here; it passes the
                    // document id under the doc_id extra, and the started activity sends the
                    // report once a valid email is entered.
                    if (category.equals("ip_violation")) {
                        Intent intent = new Intent(context, VeeuIntellectualReportActivity.class);
                        intent.putExtra("doc_id", docId);
                        context.startActivity(intent);
                    } else {
                        MonitorAssist.logClick(ActivityUtils.getActivity(v), category, System.currentTimeMillis());
                        // Thanks are shown and the click is logged before the request completes;
                        // the callback only logs the HTTP code or the failure.
                        DialogUtils.showMessage(context, context.getString(R.string.veeu_thanks_for_report));
                        VeeuApiService.report(docId, new DocReportRequest(category), new Callback<Void>() {

                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Logger.debug("DialogManager", "response code = [%s]", response.code());
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Logger.debug("DialogManager", "onFailure");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Called when the user commits an action on a document: at once for not interested, and for
     * reports only from the dialog's Report button.
     */
    public interface ReportActionListener {
        void onAction();
    }
}
