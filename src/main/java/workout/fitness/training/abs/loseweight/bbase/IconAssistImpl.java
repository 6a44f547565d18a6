package workout.fitness.training.abs.loseweight.bbase;

import com.android.utils.hades.sdk.IconAssist;

/**
 * 广告 SDK 图标功能的宿主辅助：本应用使用默认行为
 */
public class IconAssistImpl implements IconAssist {
}
