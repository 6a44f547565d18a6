// Stand-in for the appcompat library's AlertDialog: the platform AlertDialog, with a Builder that sets title, icon,
// message, buttons, list and view on it.
package android.support.v7.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * This extends the platform AlertDialog, so an instance here is an android.app.AlertDialog. The
 * appcompat class extends AppCompatDialog instead and is not one.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private CharSequence title;
        private View customTitle;
        private Drawable icon;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private OnClickListener positiveListener;
        private CharSequence negativeText;
        private OnClickListener negativeListener;
        private CharSequence neutralText;
        private OnClickListener neutralListener;
        private ListAdapter adapter;
        private int choiceMode = ListView.CHOICE_MODE_NONE;
        private int checkedItem = -1;
        private boolean[] checkedItems;
        private OnClickListener itemListener;
        private OnMultiChoiceClickListener multiChoiceListener;
        private boolean cancelable = true;
        private OnCancelListener onCancelListener;
        private OnDismissListener onDismissListener;
        private OnKeyListener onKeyListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            // A theme id of 0 keeps the given context and the platform dialog theme. The appcompat
            // Builder resolves 0 to the theme's alertDialogTheme attribute and always wraps the
            // context.
            this.context = themeResId != 0 ? new ContextThemeWrapper(context, themeResId) : context;
            this.themeResId = themeResId;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setCustomTitle(View customTitleView) {
            customTitle = customTitleView;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIcon(int iconId) {
            return setIcon(iconId == 0 ? null : context.getDrawable(iconId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            this.adapter = adapter;
            choiceMode = ListView.CHOICE_MODE_NONE;
            itemListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            return setAdapter(items(items, android.R.layout.simple_list_item_1), listener);
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener) {
            setAdapter(adapter, listener);
            choiceMode = ListView.CHOICE_MODE_SINGLE;
            this.checkedItem = checkedItem;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
            return setSingleChoiceItems(items(items, android.R.layout.simple_list_item_single_choice), checkedItem, listener);
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            adapter = items(items, android.R.layout.simple_list_item_multiple_choice);
            choiceMode = ListView.CHOICE_MODE_MULTIPLE;
            this.checkedItems = checkedItems;
            multiChoiceListener = listener;
            return this;
        }

        private ListAdapter items(CharSequence[] items, int layout) {
            return items == null ? null : new ArrayAdapter<>(context, layout, items);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
            return this;
        }

        public Builder setInverseBackgroundForced(boolean useInverseBackground) {
            return this;
        }

        public Builder setRecycleOnMeasureEnabled(boolean enabled) {
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setView(int layoutResId) {
            return setView(LayoutInflater.from(context).inflate(layoutResId, null));
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(context, themeResId);
            if (customTitle != null) dialog.setCustomTitle(customTitle);
            else dialog.setTitle(title);
            if (icon != null) dialog.setIcon(icon);
            if (message != null) dialog.setMessage(message);
            // When a list is set, the view from setView is dropped. The appcompat dialog shows
            // both, with the list in the content area and the custom view in its own panel below
            // it.
            if (adapter != null) {
                final ListView list = new ListView(context);
                list.setAdapter(adapter);
                list.setChoiceMode(choiceMode);
                if (choiceMode == ListView.CHOICE_MODE_SINGLE && checkedItem >= 0) list.setItemChecked(checkedItem, true);
                for (int i = 0; checkedItems != null && i < checkedItems.length; i++) list.setItemChecked(i, checkedItems[i]);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                            if (checkedItems != null) checkedItems[position] = list.isItemChecked(position);
                            if (multiChoiceListener != null) multiChoiceListener.onClick(dialog, position, list.isItemChecked(position));
                            return;
                        }
                        if (itemListener != null) itemListener.onClick(dialog, position);
                        if (choiceMode == ListView.CHOICE_MODE_NONE) dialog.dismiss();
                    }
                });
                dialog.setView(list);
            } else if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            if (neutralText != null) dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
            dialog.setCancelable(cancelable);
            if (cancelable) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnDismissListener(onDismissListener);
            if (onKeyListener != null) dialog.setOnKeyListener(onKeyListener);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
