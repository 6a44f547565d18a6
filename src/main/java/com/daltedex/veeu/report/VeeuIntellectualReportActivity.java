/*
 * Collects a contact email for an intellectual-property report on one document and sends it.
 * onCreate reads the document id from the doc_id extra and shows the notice text with the report
 * email highlighted. It also keeps emailStr in step with the input and enables the send button
 * only while the input is non-empty. On send, a valid address triggers two requests: the
 * ip_violation report and a feedback entry carrying the email and document id. The activity then
 * closes at once without waiting for either request.
 */
package com.daltedex.veeu.report;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.network.bean.FeedbackInfo;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TextFormatUtils;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VeeuIntellectualReportActivity extends VeeuActivity implements View.OnClickListener {
    private EditText emailInput;
    private TextView send;
    private ImageView back;
    /**
     * Holds the value of the doc_id extra; it is sent as the report's document id and appended to
     * the feedback text.
     */
    private String category;
    private TextView tvEmail;
    /**
     * Latest input text, set only by the text watcher; it stays null until the user types.
     */
    private String emailStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intellectual_report_layout);

        emailInput = findViewById(R.id.ev_email);
        send = findViewById(R.id.btn_send);
        back = findViewById(R.id.iv_back);
        tvEmail = findViewById(R.id.tv_email);
        send.setOnClickListener(this);
        back.setOnClickListener(this);

        category = getIntent().getStringExtra("doc_id");

        // The highlight starts at the placeholder's index in the unformatted template and covers
        // email.length() characters, e.g. index 20 with a 17-character address colors characters
        // 20 through 36.
        int startIndex = TextFormatUtils.indexOf(this, R.string.veeu_report_intellectual_end, "{0}");
        String email = VeeuSdk.getCallback().getReportEmail();
        String content = TextFormatUtils.format(this, R.string.veeu_report_intellectual_end, email);
        SpannableString spannable = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.veeu_report_send_color));
        spannable.setSpan(span, startIndex, startIndex + email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEmail.setText(spannable);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailStr = s.toString();
                // Empty input disables send, and any non-empty text enables it even if it is not a
                // valid address; validity is checked only on click.
                if (TextUtils.isEmpty(emailStr)) {
                    send.setEnabled(false);
                } else {
                    send.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            // Invalid addresses show a warning and leave the activity open so the user can correct
            // the input.
            if (isValidEmail(emailStr)) {
                MonitorAssist.logClick(this, "ip_violation", System.currentTimeMillis());
                DialogUtils.showMessage(this, getString(R.string.veeu_thanks_for_report));
                // The report is filed against category, which holds the document id, with
                // ip_violation as the reason.
                VeeuApiService.report(category, new DocReportRequest("ip_violation"), new Callback<Void>() {

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Logger.debug("VeeuActivity", "response code = [%s]", response.code());
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Logger.debug("VeeuActivity", "onFailure");
                    }
                });

                // The feedback text is the fixed label followed by the document id, e.g.
                // Intellectual Property Violation, 123 for document 123.
                VeeuApiService.feedback(new FeedbackInfo(emailStr, "Intellectual Property Violation, " + category),
                        new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Logger.info("VeeuActivity", "onResponse: " + response.code());
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Logger.error("VeeuActivity", "onFailure: " + t.toString());
                    }
                });
                // Finishes right after queuing both requests; their callbacks only log.
                finish();
            } else {
                DialogUtils.showMessage(this, getString(R.string.veeu_report_intellectual_email_warn));
            }
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    public static boolean isValidEmail(final String email) {
        return Pattern.matches("^[a-z0-9A-Z_+|\\-]+(\\.[a-z0-9A-Z_+|\\-]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", email);
    }
}
