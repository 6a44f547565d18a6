/*
 * Shows the help-improve privacy screen, where the user switches usage statistics and personalized
 * ads and can read the erase-data details. Each checkbox takes its state from the PrivacySettings
 * singleton. Turning an option on is stored at once, while turning it off waits for a confirmation
 * dialog. Usage statistics gate personalized ads: while statistics are off, the ad box is shown
 * checked but disabled, and disabling statistics also stores ads as disabled. Opening the screen,
 * each toggle and each erase click are recorded through logSettingChange.
 */
package com.daltedex.tark.privacy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.tark.privacy.support.BasePreferenceActivity;
import com.daltedex.tark.privacy.ui.PrivacyConfirmDialog;
import com.daltedex.tark.privacy.ui.PrivacyDialogs;

import workout.fitness.training.abs.loseweight.R;

public class PrivacyImproveActivity extends BasePreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be inflated before setupPreferences, because every findPreference
        // lookup there would otherwise return null and each branch would be skipped.
        addPreferencesFromResource(R.layout.privacy_improve_layout);
        setupPreferences();
        setupToolbar();
        logSettingChange("ACTIVITY_IMPROVE", "open");
    }

    private void setupToolbar() {
        final String title = getString(R.string.optpage_help_improve);
        // Walks three levels up from the preference list to the LinearLayout that holds it, so
        // this depends on the nesting PreferenceActivity builds, and the cast fails if that
        // nesting differs.
        final LinearLayout parent = (LinearLayout) getListView().getParent()
                .getParent().getParent();
        // Skips insertion when the hierarchy already holds a toolbar, so a second one is never
        // added.
        if (parent.findViewById(R.id.toolbar) == null) {
            final Toolbar toolbar = (Toolbar) LayoutInflater.from(this)
                    .inflate(R.layout.privacy_toolbar, parent, false);
            // Index 0 puts the toolbar above the list inside the same vertical layout.
            parent.addView(toolbar, 0);
            toolbar.setTitle(title);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation icon only closes the screen; nothing needs saving because
                    // every toggle writes PrivacySettings as it happens.
                    finish();
                }
            });
        }
    }

    private void setupPreferences() {
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("privacy_preference_settings_layout");
        final CheckBoxPreference usageStatisticsPref = (CheckBoxPreference) findPreference("option_send_usage_statistics");
        final CheckBoxPreference personalizedAdPref = (CheckBoxPreference) findPreference("option_subscribe_personalized_advertisement");
        Preference eraseDataPref = findPreference("option_erase_privacy_data");

        // Each preference is null-checked because the layout may lack it; the ad preference is
        // also captured by this listener, so it is checked again on each click.
        if (usageStatisticsPref != null) {
            usageStatisticsPref.setChecked(PrivacySettings.getInstance(this).isUsageStatisticsEnabled());
            usageStatisticsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The stored setting, not the checkbox, picks the branch, because the
                    // framework has already toggled the checkbox by the time this listener runs.
                    if (!PrivacySettings.getInstance(PrivacyImproveActivity.this).isUsageStatisticsEnabled()) {
                        // Enabling is immediate: both boxes are forced checked, the ad option
                        // becomes usable, and both settings are stored as enabled.
                        usageStatisticsPref.setChecked(true);
                        if (personalizedAdPref != null) {
                            personalizedAdPref.setChecked(true);
                            personalizedAdPref.setEnabled(true);
                        }

                        logSettingChange("option_send_usage_statistics", "true");
                        PrivacySettings.getInstance(PrivacyImproveActivity.this).setUsageStatisticsEnabled(true);
                        PrivacySettings.getInstance(PrivacyImproveActivity.this).setPersonalizedAdEnabled(true);

                    } else {
                        // Stay checked until the user confirms disabling
                        usageStatisticsPref.setChecked(true);
                        // Disabling needs confirmation: the box was re-checked just above, and the
                        // negative button does nothing, so cancelling leaves both the box and the
                        // stored settings unchanged.
                        PrivacyConfirmDialog dialog = new PrivacyConfirmDialog(PrivacyImproveActivity.this, "SEND_USAGE_STATISTICS");

                        dialog.setMessage(PrivacyImproveActivity.this.getString(R.string.hint_privacy_confirm_disable_userdata_collect_msg));
                        String positiveButtonText = PrivacyImproveActivity.this.getString(R.string.hint_privacy_dialog_positive_text);
                        String negativeButtonText = PrivacyImproveActivity.this.getString(R.string.hint_privacy_dialog_negative_text);
                        dialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On confirmation, statistics and ads are both stored as disabled,
                                // while the ad box is shown checked and greyed out, the same state
                                // that setup builds below when statistics are off.
                                usageStatisticsPref.setChecked(false);
                                if (personalizedAdPref != null) {
                                    personalizedAdPref.setChecked(true);
                                    personalizedAdPref.setEnabled(false);
                                }

                                logSettingChange("option_send_usage_statistics", "false");
                                PrivacySettings.getInstance(PrivacyImproveActivity.this).setUsageStatisticsEnabled(false);
                                PrivacySettings.getInstance(PrivacyImproveActivity.this).setPersonalizedAdEnabled(false);
                            }
                        });
                        dialog.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        PrivacyDialogs.show(PrivacyImproveActivity.this, dialog);
                    }

                    // Returning false reports the click as not handled, so the screen's own click
                    // handling still runs.
                    return false;
                }
            });
        }

        if (personalizedAdPref != null) {
            // The initial ad state follows statistics. For example, with statistics off and ads
            // stored on, the box is checked and disabled; with statistics on, it shows the stored
            // ad value and can be changed.
            if (PrivacySettings.getInstance(this).isUsageStatisticsEnabled()) {
                personalizedAdPref.setEnabled(true);
                personalizedAdPref.setChecked(PrivacySettings.getInstance(this).isPersonalizedAdEnabled());
            } else {
                personalizedAdPref.setEnabled(false);
                personalizedAdPref.setChecked(true);
            }
            personalizedAdPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Follows the statistics pattern: enabling is stored at once, and disabling
                    // first re-checks the box to undo the framework's toggle, then waits for the
                    // dialog.
                    if (!PrivacySettings.getInstance(PrivacyImproveActivity.this).isPersonalizedAdEnabled()) {
                        personalizedAdPref.setChecked(true);
                        PrivacySettings.getInstance(PrivacyImproveActivity.this).setPersonalizedAdEnabled(true);
                        logSettingChange("option_subscribe_personalized_advertisement", "true");
                    } else {
                        personalizedAdPref.setChecked(true);

                        PrivacyConfirmDialog dialog = new PrivacyConfirmDialog(PrivacyImproveActivity.this, "SUBSCRIBE_ADVERTISEMENT");

                        dialog.setMessage(PrivacyImproveActivity.this.getString(R.string.hint_privacy_confirm_disable_subscribe_advertisement_msg));
                        String positiveButtonText = PrivacyImproveActivity.this.getString(R.string.hint_privacy_dialog_positive_text);
                        String negativeButtonText = PrivacyImproveActivity.this.getString(R.string.hint_privacy_dialog_negative_text);
                        dialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the ad setting is cleared here; usage statistics keep their
                                // stored value.
                                personalizedAdPref.setChecked(false);
                                logSettingChange("option_subscribe_personalized_advertisement", "false");
                                PrivacySettings.getInstance(PrivacyImproveActivity.this).setPersonalizedAdEnabled(false);
                            }
                        });
                        dialog.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        PrivacyDialogs.show(PrivacyImproveActivity.this, dialog);
                    }

                    return false;
                }
            });
        }

        // The erase detail is read once at setup, so the dialog shows the value from when the
        // screen opened.
        final String dataSummary = PrivacySettings.getInstance(this).getEraseDataDetail();
        if (eraseDataPref != null) {
            // With no erase detail, the entry is removed from the screen, and the listener
            // attached below can no longer be reached; if the screen lookup returned null, the
            // entry stays.
            if (preferenceScreen != null && TextUtils.isEmpty(dataSummary)) {
                preferenceScreen.removePreference(eraseDataPref);
            }
            eraseDataPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    logSettingChange("option_erase_privacy_data", "clicked");
                    PrivacyConfirmDialog dialog = new PrivacyConfirmDialog(
                            PrivacyImproveActivity.this, "SOURCE_ERASE_PRIVACY_DATA");

                    String positiveButtonText = PrivacyImproveActivity.this.getString(R.string.hint_privacy_dialog_ok_text);
                    // The detail is substituted into the format specifier of the summary resource.
                    dialog.setMessage(String.format(PrivacyImproveActivity.this.getString(R.string.optpage_erase_privacy_data_summary), dataSummary));
                    dialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming only records the confirmation; nothing in this method
                            // clears any data.
                            logSettingChange("option_erase_privacy_data", "confirm");
                        }
                    });

                    PrivacyDialogs.show(PrivacyImproveActivity.this, dialog);
                    return false;
                }
            });
        }
    }

    /**
     * Records one usage event. For example, option option_send_usage_statistics with result false
     * goes to recordUsage as usage_gdpr, /GDPR_DATA/SETTINGS/option_send_usage_statistics, false.
     */
    private void logSettingChange(String option, String result) {
        final String path = "/GDPR_DATA/SETTINGS/" + option;
        PrivacySettings.getInstance(this).recordUsage("usage_gdpr", path, result);
    }
}
