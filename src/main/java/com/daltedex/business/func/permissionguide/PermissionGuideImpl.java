/*
 * Shows a guide dialog that sends the user to system settings screens for auto-start, background
 * protection, overlay drawing and usage access, and reports progress to a state listener.
 * showIfEnabled gates the dialog on a stored "show_guide" flag. showGuideDialog resets the
 * counters and resolves an intent for each requested item, and bindGuideItem shows only the items
 * whose intent is non-null and counts them. Each tap launches a settings screen and counts toward
 * completion; when taps equal shown items, the dialog closes with SUCCESS. State is shared across
 * calls through the singleton created by register().
 */
package com.daltedex.business.func.permissionguide;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PermissionGuideImpl implements PermissionGuideManager {

	/**
	 * Held weakly so the singleton does not keep a closed dialog or its inflated view, and with it
	 * the context, alive.
	 */
	private WeakReference<Dialog> dialogRef = new WeakReference<Dialog>(null);
	private WeakReference<View> viewRef = new WeakReference<View>(null);

	private static PermissionGuideImpl instance = null;

	/**
	 * Number of items made visible in the current dialog; dismissIfAllCompleted compares
	 * completedCount against it. Both counters are reset each time the dialog is built.
	 */
	private int shownCount;
	private int completedCount;
	private boolean usageAccessGranted;
	private boolean overlayGranted;
	/**
	 * Kept as fields because tap handlers compare their intent against them by reference to single
	 * out the usage-access and overlay items. Each is set to null when its permission is already
	 * granted, so that item stays hidden.
	 */
	private Intent usageAccessIntent;
	private Intent overlayIntent;

	private PermissionGuideManager.OnStateChangeListener listener;
	/**
	 * 标记设置界面是否处于显示状态
	 */
	private boolean guideShowing;

	/**
	 * 为true时，点击悬浮窗和应用使用权设置项不计入完成数
	 */
	private boolean manualCompleted;

	/**
	 * Creates the singleton at most once under the class lock, then registers it with the shared
	 * registry on every call, so repeated calls register the same instance.
	 */
	public static void register() {
		if (instance == null) {
			synchronized (PermissionGuideImpl.class) {
				if (instance == null) {
					instance = new PermissionGuideImpl();
				}
			}
		}
		bbase.registry.setPermissionGuideManager(instance);
	}

	/**
	 * Returns null when no activity can handle the provider's intent, and a null intent makes
	 * bindGuideItem hide that item. The overlay and protect getters below follow the same rule.
	 */
	public Intent getAutoStartIntent(Context context) {
		Intent result = PermissionGuideHelper.getProvider().getAutoStartIntent(context);
		if (!PermissionGuideHelper.isIntentResolvable(context, result)) {
			result = null;
		}
		return result;
	}

	public Intent getOverlayIntent(Context context) {
		Intent result = PermissionGuideHelper.getProvider().getPermissionIntent(context);
		if (!PermissionGuideHelper.isIntentResolvable(context, result)) {
			result = null;
		}
		return result;
	}

	public Intent getProtectAppIntent(Context context) {
		Intent result = PermissionGuideHelper.getProvider().getBackgroundRunIntent(context);
		if (!PermissionGuideHelper.isIntentResolvable(context, result)) {
			result = null;
		}
		return result;
	}

	/**
	 * Leaves out the usage-access item by passing false for it.
	 */
	@Override
	public void show(
			Context context,
			boolean showAutoStartHint,
			boolean showProtectHint,
			boolean showOverlayHint) {
		showIfEnabled(context, showAutoStartHint, showProtectHint, showOverlayHint, false);
	}

	/**
	 * Runs the guide only while the "show_guide" flag is unset or true, then clears the flag
	 * whether or not the dialog actually appeared, for example when no item had a usable intent,
	 * so the guide is attempted once.
	 */
	public void showIfEnabled(
			Context context,
			boolean showAutoStartHint,
			boolean showProtectHint,
			boolean showOverlayHint,
			boolean showUsageAccessHint) {
		if (PreferenceStore.getInstance().getBoolean("show_guide", true)) {
			showGuideDialog(context, showAutoStartHint, showProtectHint, showOverlayHint, showUsageAccessHint);
			PreferenceStore.getInstance().putBoolean("show_guide", false);
		}
	}

	/**
	 * Rebuilds everything on each call: flags, counters and both intent fields are reset before
	 * binding, so a new dialog never inherits taps from an earlier one. An overlay or usage-access
	 * item is hidden when its permission is already held, and usage access is only offered on API
	 * 21 and above.
	 */
	public void showGuideDialog(
			Context context,
			boolean showAutoStartHint,
			boolean showProtectHint,
			boolean showOverlayHint,
			boolean showUsageAccessHint) {
		// Inflate content
		guideShowing = true;
		usageAccessIntent = null;
		overlayIntent = null;
		View parent = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
		viewRef = new WeakReference<View>(parent);

        final Dialog dialog = new AlertDialog.Builder(context)
				.setView(parent)
				.setCancelable(false)
				.create();
		dialogRef = new WeakReference<Dialog>(dialog);
		usageAccessGranted = false;
		overlayGranted = false;
		shownCount = 0;
		completedCount = 0;

		final View dialogPMAutoStartContainer = parent.findViewById(R.id.dialog_pm_auto_start_container);
		final View dialogPMAutoStartState = parent.findViewById(R.id.dialog_pm_auto_start_state);

		final View dialogPMProtectContainer = parent.findViewById(R.id.dialog_pm_protect_container);
		final View dialogPMProtectState = parent.findViewById(R.id.dialog_pm_protect_state);

		final View dialogPMOverlayContainer = parent.findViewById(R.id.dialog_pm_overlay_container);
		final View dialogPMOverlayState = parent.findViewById(R.id.dialog_pm_overlay_state);

		final View dialogPMAppUsageContainer = parent.findViewById(R.id.dialog_pm_app_usage_container);
		final View dialogPMAppUsageState = parent.findViewById(R.id.dialog_pm_app_usage_state);

		View dialogPMCloseImg = parent.findViewById(R.id.dialog_pm_close);

		Intent autoStartIntent = null;
		if (showAutoStartHint) {
			autoStartIntent = getAutoStartIntent(context);
		}
		bindGuideItem(dialog, dialogPMAutoStartContainer, dialogPMAutoStartState, autoStartIntent, "/B/pm_guide_auto_start_click", State.AUTO_START);

		Intent backgroundIntent = null;
		if (showProtectHint) {
			backgroundIntent = getProtectAppIntent(context);
		}
		bindGuideItem(dialog, dialogPMProtectContainer, dialogPMProtectState, backgroundIntent, "/B/pm_guide_protect_click", State.PROTECT_APP);

		if (showOverlayHint) {
			overlayIntent = getOverlayIntent(context);
			if (overlayIntent != null && isOverlayGranted(context)) {
				overlayGranted = true;
				overlayIntent = null;
			}
		}
		bindGuideItem(dialog, dialogPMOverlayContainer, dialogPMOverlayState, overlayIntent, "/B/pm_guide_overlay_click", State.DRAW_OVERLAY);

		if (showUsageAccessHint && Build.VERSION.SDK_INT >= 21) {
			usageAccessIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
			if (isUsageAccessGranted(context)) {
				usageAccessGranted = true;
				usageAccessIntent = null;
			}
		}
		bindGuideItem(dialog, dialogPMAppUsageContainer, dialogPMAppUsageState, usageAccessIntent, "/B/pm_guide_app_usage_click", State.USAGE_STATE);

		// Closing early reports FAIL before dismissing. The dismiss listener below reports EXIT
		// however the dialog closes, including the all-complete path.
		dialogPMCloseImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (dialog != null && dialog.isShowing()) {
						notifyState(State.FAIL);
						dialog.dismiss();
					}
					bbase.usage().record("/B/pm_guide_close_click");
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}

		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				notifyState(State.EXIT);
			}

		});

		// The dialog is shown only when at least one item is visible, and SHOW is reported before
		// show() so the listener hears it first.
		if (autoStartIntent != null || backgroundIntent != null || overlayIntent != null || usageAccessIntent != null) {
			try {
				bbase.usage().record("/B/pm_guide_show");
				if (!dialog.isShowing()) {
					notifyState(State.SHOW);
					dialog.show();
				}
			} catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
			}
		}
	}

	/**
	 * Treats usage access as granted below API 21. From API 21 on, only MODE_ALLOWED for this
	 * app's uid and package counts; any other mode, including the default mode, counts as not
	 * granted.
	 */
	private static boolean isUsageAccessGranted(Context context) {
		if (Build.VERSION.SDK_INT >= 21) {
			Context ctx = context.getApplicationContext();
			AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
					android.os.Process.myUid(), context.getPackageName());
			return (mode == AppOpsManager.MODE_ALLOWED);
		}
		return true;
	}

    /**
     * A non-null intent makes the row visible, adds one to shownCount and disables its done mark.
     * An intent carrying a "layout_id" extra is launched through OuterPermissionActivity in a new
     * task, with the original passed as its "intent" extra. Without the extra, read as -1, the
     * intent is started directly. A failed launch is caught and the tap still counts.
     */
    private void bindGuideItem(
            final Dialog dialog,
            final View contentView,
            final View completeView,
            final Intent targetIntent,
            final String eventId,
            final State state) {
        if (targetIntent != null) {
            shownCount += 1;
            final int layoutId = targetIntent.getIntExtra("layout_id", -1);
            contentView.setVisibility(View.VISIBLE);
            completeView.setEnabled(false);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Overlay and usage-access taps count only while manualCompleted is false;
                    // every other tap counts.
                    notifyState(state);
                    if (targetIntent == usageAccessIntent || targetIntent == overlayIntent) {
                        if (!manualCompleted) {
                            completedCount += 1;
                        }
                    } else {
                        completedCount += 1;
                    }
                    if (layoutId == -1) {
                        try {
                            contentView.getContext().startActivity(targetIntent);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        Intent guideIntent = new Intent(
                                contentView.getContext(),
                                OuterPermissionActivity.class);
                        guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        guideIntent.putExtra("intent", targetIntent);
                        try {
                            contentView.getContext().startActivity(guideIntent);
                        } catch (Exception e) {
                            // ignore.
                        }
                    }
                    // Completion is checked right after launching. For example, with two items
                    // shown, the first tap leaves 1 of 2, and the second makes 2 equal 2, which
                    // dismisses the dialog.
                    dismissIfAllCompleted(dialog);
                    // After 100 ms the row stops accepting clicks and its done mark is enabled,
                    // under the same manualCompleted rule as the counting above.
                    completeView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (targetIntent == usageAccessIntent || targetIntent == overlayIntent) {
                                if (!manualCompleted) {
                                    v.setClickable(false);
                                    completeView.setEnabled(true);
                                }
                            } else {
                                v.setClickable(false);
                                completeView.setEnabled(true);
                            }

                        }
                    }, 100);
                    bbase.usage().record(eventId);
                }
            });
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

	/**
	 * Dismisses only when every shown item was tapped; guideShowing is cleared and the dialog
	 * dismissed before SUCCESS is reported.
	 */
	private void dismissIfAllCompleted(Dialog dialog) {
		try {
			if (dialog != null && completedCount == shownCount && dialog.isShowing()) {
				bbase.usage().record("/B/pm_guide_all_complete");
				guideShowing = false;
				dialog.dismiss();
				notifyState(State.SUCCESS);
			}
		} catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
		}
	}

	private void notifyState(State state) {
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}

	/**
	 * Reports the overlay permission as missing for one manufacturer-name and "3." version-prefix
	 * case while "show_guide" is still true, which keeps the item visible on the first guide. On
	 * API 19 to 22 it calls the app-ops check by reflection and accepts only MODE_ALLOWED; if
	 * reflection fails, it falls through to true. API 23 and above use Settings.canDrawOverlays,
	 * and older versions report granted.
	 */
	private static boolean isOverlayGranted(Context context) {
		boolean result = true;
		@SuppressWarnings("UnnecessaryLocalVariable")
		Context ctx = context.getApplicationContext();

		//锤子系统3.x版本特殊处理
		if(ManufacturerUtil.getManufacturerName().toLowerCase().contains("smartisan")
				&& "3.".equals(PermissionGuideHelper.SmartisanGuide.getVersionPrefix())
				&& PreferenceStore.getInstance().getBoolean("show_guide", true)){
			return false;
		}
		if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 19) {
			AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
			try {
				Method method = AppOpsManager.class.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
				method.setAccessible(true);
				int invoke = (Integer) method.invoke(appOpsManager, 24, Binder.getCallingUid(), ctx.getPackageName());
				return invoke == AppOpsManager.MODE_ALLOWED;
			} catch (NoSuchMethodException e) {
                ThrowableExtension.printStackTrace(e);
			} catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
			} catch (InvocationTargetException e) {
                ThrowableExtension.printStackTrace(e);
			} catch (ClassCastException e) {
                ThrowableExtension.printStackTrace(e);
			}
		} else if (Build.VERSION.SDK_INT >= 23) {
			result = Settings.canDrawOverlays(ctx);
		}
		return result;
	}

}
