/*
 * Declares how the permission guide is shown and the states it reports to an
 * OnStateChangeListener. The enum covers taps on each item, the overall outcome, and the dialog's
 * show and exit events.
 */
package com.daltedex.business.func.permissionguide;

import android.content.Context;

public interface PermissionGuideManager {

	enum State {

		/**
		 * 点击自启动设置项
		 */
		AUTO_START,

		/**
		 * 点击悬浮窗设置项
		 */
		DRAW_OVERLAY,

		DRAW_OVERLAY_OPEN,

		/**
		 * 点击后台保护设置项
		 */
		PROTECT_APP,

		/**
		 * 点击应用使用权设置项
		 */
		USAGE_STATE,

		USAGE_STATE_OPEN,

		/**
		 * 用户未完成设置
		 */
		FAIL,

		/**
		 * 用户完成全部设置
		 */
		SUCCESS,

		/**
		 * 显示弹窗
		 */
		SHOW,

		/**
		 * 离开此页面
		 */
		EXIT;

	}

	interface OnStateChangeListener {

		void onStateChanged(State state);

	}

	void show(Context context, boolean showAutoStart, boolean showAppProtect, boolean showOverlay);

}
