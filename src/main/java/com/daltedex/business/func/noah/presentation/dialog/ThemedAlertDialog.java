/*
 * Builds alert dialogs whose title, message or list, and button row come from layouts the builder
 * inflates itself instead of the stock alert layout. Construction inflates a title view, a button
 * row and a container that holds a content panel and a bottom panel. Every standard Builder setter
 * is redirected to a fluent method that fills these views. Each content change hands the container
 * back to the base builder as its view. Button and list taps call the caller's listener with the
 * dialog saved by create(), and buttons then dismiss it, so they only reach a dialog once create()
 * or show() has run.
 */
package com.daltedex.business.func.noah.presentation.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.business.R;

public class ThemedAlertDialog extends AlertDialog {
    /**
     * Wraps the caller's context in the dialog theme so views inflated through the builder pick up
     * its styling.
     */
    private static Context themedContext(Context context) {
        return new ContextThemeWrapper(context, R.style.Theme_Material_Dialog);
    }

    public static class ThemedDialogBuilder extends Builder {
        /**
         * Created from the themed context; all title, content and button layouts are inflated
         * through it, so they share the dialog theme.
         */
        protected LayoutInflater inflater;

        private Button positiveButton;
        private Button negativeButton;
        private View titleView;
        private ViewGroup bottomPanel;
        private View buttonsView;
        private View containerView;
        private ViewGroup contentPanel;
        /**
         * Set by create() and passed to every button and list listener; it is null until a dialog
         * is created and is replaced on each later create().
         */
        private AlertDialog dialog;

        /**
         * Each base setter from here down forwards to the builder's own fluent method, so code
         * written against the plain AlertDialog.Builder API still fills the custom title, content
         * and button views instead of the stock ones.
         */
        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            return titleText(title);
        }

        @Override
        public AlertDialog.Builder setTitle(int titleId) {
            return titleRes(titleId);
        }

        @Override
        public AlertDialog.Builder setCustomTitle(View customTitleView) {
            return customTitleView(customTitleView);
        }

        @Override
        public AlertDialog.Builder setIcon(Drawable icon) {
            return iconDrawable(icon);
        }

        @Override
        public AlertDialog.Builder setIcon(int iconId) {
            return iconRes(iconId);
        }

        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            return messageText(message);
        }

        @Override
        public AlertDialog.Builder setMessage(int messageId) {
            return messageRes(messageId);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            return positiveButtonText(text, listener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(int textId, final OnClickListener listener) {
            return positiveButtonRes(textId, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            return negativeButtonText(text, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(int textId, final OnClickListener listener) {
            return negativeButtonRes(textId, listener);
        }

        @Override
        public AlertDialog.Builder setSingleChoiceItems(ListAdapter adapter, final int checkedItem,
                                                        final OnClickListener onClickListener) {
            return singleChoiceItems(adapter, checkedItem, onClickListener);
        }

        @Override
        public AlertDialog.Builder setAdapter(ListAdapter adapter, final OnClickListener listener) {
            return listAdapter(adapter, listener);
        }

        @Override
        public AlertDialog.Builder setCancelable(boolean cancelable) {
            return cancelable(cancelable);
        }

        @Override
        public AlertDialog.Builder setOnCancelListener(OnCancelListener onCancelListener) {
            return onCancelListener(onCancelListener);
        }

        @Override
        public AlertDialog.Builder setOnDismissListener(OnDismissListener onDismissListener) {
            return onDismissListener(onDismissListener);
        }

        @Override
        public AlertDialog.Builder setOnKeyListener(OnKeyListener onKeyListener) {
            return onKeyListener(onKeyListener);
        }

        @Override
        public AlertDialog.Builder setInverseBackgroundForced(boolean useInverseBackground) {
            return inverseBackgroundForced(useInverseBackground);
        }

        @Override
        public AlertDialog.Builder setRecycleOnMeasureEnabled(boolean enabled) {
            return recycleOnMeasureEnabled(enabled);
        }

        /**
         * A custom view goes inside the content panel and replaces any message or list, while the
         * container with its button row stays the dialog's view.
         */
        @Override
        public AlertDialog.Builder setView(View view) {
            return setContentView(view);
        }

        @Override
        public AlertDialog.Builder setView(int layoutResId) {
            return setContentRes(layoutResId);
        }

        /**
         * The context is themed twice, by wrapping and by the theme id passed to the base builder,
         * so the builder's inflater and the created dialog both use the same theme.
         */
        public ThemedDialogBuilder(Context context) {
            super(ThemedAlertDialog.themedContext(context), R.style.Theme_Material_Dialog);
            init();
        }

        /**
         * The inflater must exist before inflateViews() runs. The closing setContentView(null)
         * hides the still-empty content panel and registers the container as the dialog view, so a
         * dialog built with only buttons shows just the button row.
         */
        private void init() {
            inflater = LayoutInflater.from(getContext());
            inflateViews();
            setContentView(null);
        }

        public ThemedDialogBuilder titleRes(int titleId) {
            return titleText(getResourceString(titleId));
        }

        public ThemedDialogBuilder titleText(CharSequence title) {
            return titleAndSubtitle(title, null);
        }

        public ThemedDialogBuilder customTitleView(View view) {
            super.setCustomTitle(view);
            return this;
        }

        /**
         * Icon id 0 hides the icon. The icon lives in the custom title view, which is only
         * installed once a non-empty title is set, so an icon set without a title does not appear.
         */
        public ThemedDialogBuilder iconRes(int iconId) {
            final ImageView iconView = (ImageView) titleView.findViewById(R.id.icon);
            if (iconId == 0) {
                iconView.setVisibility(View.GONE);
            }
            else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconId);
            }
            return this;
        }

        /**
         * Works like iconRes, with a null drawable hiding the icon.
         */
        public ThemedDialogBuilder iconDrawable(Drawable icon) {
            final ImageView iconView = (ImageView) titleView.findViewById(R.id.icon);
            if (icon == null) {
                iconView.setVisibility(View.GONE);
            }
            else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(icon);
            }
            return this;
        }

        public ThemedDialogBuilder cancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        public ThemedDialogBuilder onCancelListener(OnCancelListener onCancelListener) {
            super.setOnCancelListener(onCancelListener);
            return this;
        }

        public ThemedDialogBuilder onDismissListener(OnDismissListener listener) {
            super.setOnDismissListener(listener);
            return this;
        }

        public ThemedDialogBuilder onKeyListener(OnKeyListener keyListener) {
            super.setOnKeyListener(keyListener);
            return this;
        }

        public ThemedDialogBuilder listAdapter(final ListAdapter adapter, final OnClickListener listener) {
            super.setAdapter(adapter, listener);
            return this;
        }

        public ThemedDialogBuilder inverseBackgroundForced(final boolean useInverseBackground) {
            super.setInverseBackgroundForced(useInverseBackground);
            return this;
        }

        public ThemedDialogBuilder recycleOnMeasureEnabled(final boolean enabled) {
            super.setRecycleOnMeasureEnabled(enabled);
            return this;
        }

        /**
         * If the base show() throws, this falls back to create() and returns that dialog unshown.
         * Either way the dialog comes from the overridden create(), so the saved dialog field is
         * set.
         */
        @Override
        public AlertDialog show() {
            AlertDialog dialog;
            try {
                dialog = super.show();
            } catch (Exception e){
                dialog = super.create();
            }
            return dialog;
        }

        /**
         * An empty or null subtitle hides the subtitle line. The title view becomes the dialog's
         * custom title only when the title is non-empty. For example, titleAndSubtitle("Delete",
         * null) hides the subtitle, shows "Delete" and installs the view, while an empty title
         * leaves the dialog with no custom title at all.
         */
        public ThemedDialogBuilder titleAndSubtitle(CharSequence title, CharSequence subtitle) {
            final TextView titleTextView = (TextView) titleView.findViewById(R.id.title);
            final TextView subtitleView = (TextView) titleView.findViewById(R.id.sub_title);
            if(TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(View.GONE);
            }
            else {
                subtitleView.setText(subtitle);
                subtitleView.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
                customTitleView(titleView);
            }
            return this;
        }

        /**
         * Inflates a fresh message layout on every call and swaps it in, so a later message, list
         * or custom view replaces the earlier content.
         */
        public ThemedDialogBuilder messageText(CharSequence message) {
            final View messageView = inflater.inflate(R.layout.dialog_content_with_message, null);
            final TextView messageTextView = (TextView) messageView.findViewById(R.id.message);
            messageTextView.setText(message);
            setContentView(messageView);
            return this;
        }

        public ThemedDialogBuilder messageRes(int messageId) {
            return messageText(getResourceString(messageId));
        }

        /**
         * Shows the items as a single-choice list with checkedItem pre-checked. A tap reports the
         * row position with the saved dialog; for example, tapping the third row calls
         * onClick(dialog, 2). The dialog is not dismissed, so the listener must do that if it is
         * wanted.
         */
        public ThemedDialogBuilder singleChoiceItems(final ListAdapter adapter, final int checkedItem,
                                                     final OnClickListener listener) {
            final ListView listView = (ListView) inflater.inflate(R.layout.dialog_content_with_listview, null);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(checkedItem, true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                }
            });
            setContentView(listView);

            return this;
        }

        /**
         * A null view hides the content panel and leaves its old children in place. A non-null
         * view replaces all previous children, fills the panel's width and wraps its height. The
         * container is passed to the base builder again on each call, so create() uses the state
         * left by the last call.
         */
        public ThemedDialogBuilder setContentView(View view) {
            if (view == null) {
                contentPanel.setVisibility(View.GONE);
            } else {
                contentPanel.setVisibility(View.VISIBLE);
            }
            if (contentPanel != null && view != null) {
                contentPanel.removeAllViews();
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                contentPanel.addView(view);
            }
            if (containerView != null) {
                super.setView(containerView);
            }

            return this;
        }

        /**
         * Inflates the layout without a parent, so its root layout params are replaced by the ones
         * setContentView sets.
         */
        public ThemedDialogBuilder setContentRes(int resId) {
            setContentView(inflater.inflate(resId, null));
            return this;
        }

        /**
         * Both buttons and the bottom panel start hidden and appear only once a button gets text.
         * Any children the container layout had in its bottom panel are cleared, so the button row
         * is its only child.
         */
        private void inflateViews() {
            titleView = inflater.inflate(R.layout.dialog_custom_title_with_subtitle, null);
            buttonsView = inflater.inflate(R.layout.material_dialog_buttons, null);
            positiveButton = (Button) buttonsView.findViewById(R.id.positive_button);
            negativeButton = (Button) buttonsView.findViewById(R.id.negative_button);
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);

            containerView = inflater.inflate(R.layout.dialog_content_with_buttons, null);
            bottomPanel = (ViewGroup) containerView.findViewById(R.id.bottom_panel);

            bottomPanel.removeAllViews();
            bottomPanel.addView(buttonsView);
            bottomPanel.setVisibility(View.GONE);

            contentPanel = (ViewGroup) containerView.findViewById(R.id.content_panel);
        }

        /**
         * The bottom panel is shown while at least one button is visible. A positive "OK" with an
         * empty negative text shows the panel with one button, and two empty texts hide it. The
         * button row is re-added if the panel has been emptied.
         */
        private void updateButtonPanel() {
            if (positiveButton != null && negativeButton != null) {
                boolean positiveVisible = positiveButton.getVisibility() == View.VISIBLE;
                boolean negativeVisible = negativeButton.getVisibility() == View.VISIBLE;
                if (positiveVisible || negativeVisible) {
                    bottomPanel.setVisibility(View.VISIBLE);
                } else {
                    bottomPanel.setVisibility(View.GONE);
                }
            }
            if (bottomPanel.getChildCount() == 0) {
                bottomPanel.addView(buttonsView);
            }
        }

        /**
         * Hook called after the positive button's text and click handler are bound, on each call
         * to positiveButtonText; the default does nothing.
         */
        protected void onPositiveButtonBound(Button button) {
            ;
        }

        protected void onNegativeButtonBound(Button button) {
            ;
        }

        /**
         * Empty text hides the button but still stores the text and handler. A click runs the
         * caller's listener with BUTTON_POSITIVE first and then dismisses the dialog, so the
         * listener sees the dialog still showing and cannot keep it open.
         */
        public ThemedDialogBuilder positiveButtonText(final CharSequence text, final OnClickListener listener) {
            if (positiveButton != null) {
                if (TextUtils.isEmpty(text)) {
                    positiveButton.setVisibility(View.GONE);
                } else {
                    positiveButton.setVisibility(View.VISIBLE);
                }
                positiveButton.setText(text);
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(dialog, BUTTON_POSITIVE);
                        }
                        dismissIfShowing();
                    }
                });
                onPositiveButtonBound(positiveButton);
            }

            updateButtonPanel();
            return this;
        }

        /**
         * Mirrors positiveButtonText for the negative button and reports BUTTON_NEGATIVE.
         */
        public ThemedDialogBuilder negativeButtonText(final CharSequence text, final OnClickListener listener) {
            if (negativeButton != null) {
                if (TextUtils.isEmpty(text)) {
                    negativeButton.setVisibility(View.GONE);
                } else {
                    negativeButton.setVisibility(View.VISIBLE);
                }
                negativeButton.setText(text);
                negativeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(dialog, BUTTON_NEGATIVE);
                        }
                        dismissIfShowing();
                    }
                });
                onNegativeButtonBound(negativeButton);
            }

            updateButtonPanel();
            return this;
        }

        public ThemedDialogBuilder positiveButtonRes(int textId, final OnClickListener listener) {
            return positiveButtonText(getResourceString(textId), listener);
        }

        public ThemedDialogBuilder negativeButtonRes(int textId, final OnClickListener listener) {
            return negativeButtonText(getResourceString(textId), listener);
        }


        /**
         * Saves the created dialog so button and list listeners and dismissIfShowing() can reach
         * it, then points the window's callback at the dialog.
         */
        @Override
        public AlertDialog create() {
            dialog = super.create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setCallback(dialog);
            }
            return dialog;
        }

        /**
         * Does nothing before create() has run or when the dialog is already hidden.
         */
        public void dismissIfShowing() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Resolves ids through the themed builder context. The titleRes, messageRes and button
         * resource variants all go through here, so a subclass can change string lookup in one
         * place.
         */
        protected String getResourceString(int id) {
            return getContext().getString(id);
        }
    }

    protected ThemedAlertDialog() {
        super(null);
    }
}
