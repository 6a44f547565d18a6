/*
 * Chooses, per device manufacturer, the system settings screens a user can be sent to for granting
 * this app's permissions, enabling auto start and allowing background running. getProvider maps
 * the manufacturer name from ManufacturerUtil to one GuideIntentProvider implementation and caches
 * it. Callers then ask that provider for one of three intents, and any of them may be null when no
 * matching screen is offered. Several providers read ROM version system properties on every call
 * and branch on their prefixes; some share the outer helpers for the app details and overlay
 * permission screens. isIntentResolvable lets a caller check an intent before starting it.
 */
package com.daltedex.business.func.permissionguide;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.daltedex.business.R;

import java.util.List;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

@SuppressWarnings("WeakerAccess")
public class PermissionGuideHelper {

    /**
     * Filled lazily by getProvider and shared by all callers. Once it is set, nothing in this
     * class replaces it.
     */
    private static GuideIntentProvider cachedProvider;

    /**
     * Picks the provider on first use while holding the class lock. The outer unlocked null check
     * lets later calls skip the lock. Matching uses the exact lower-case strings in the case
     * labels. A name that matches none of them leaves cachedProvider null, so this returns null
     * and repeats the lookup on every later call; callers must handle a null provider.
     */
    public static GuideIntentProvider getProvider() {
        if (cachedProvider == null) {
            synchronized (PermissionGuideHelper.class) {
                if (cachedProvider == null) {
                    switch (ManufacturerUtil.getManufacturerName()) {
                        case "xiaomi":
                            cachedProvider = new XiaomiGuide();
                            break;
                        case "huawei":
                            cachedProvider = new HuaweiGuide();
                            break;
                        case "meizu":
                            cachedProvider = new MeizuGuide();
                            break;
                        case "lenovo":
                            cachedProvider = new LenovoGuide();
                            break;
                        case "zte":
                            cachedProvider = new ZteGuide();
                            break;
                        case "oppo":
                            cachedProvider = new OppoGuide();
                            break;
                        case "smartisan":
                            cachedProvider = new SmartisanGuide();
                            break;
                        case "none":
                            cachedProvider = new NoneGuide();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return cachedProvider;
    }

    /**
     * Branches on the ROM version name property. V5 gets the generic app details screen, while V8
     * and every other value get the permission editor action.
     */
    public static class XiaomiGuide implements GuideIntentProvider {


        @Override
        public Intent getPermissionIntent(Context context) {
            // The property is read here only to decide whether to attach the guide layout;
            // getPermissionIntentForVersion reads it again on its own.
            String romName = SystemPropertyReader.getSystemProperty("ro.miui.ui.version.name");
            Intent intent = getPermissionIntentForVersion(context);

            // Only V5, the version routed to the app details screen, gets the layout_id extra
            // holding the dialog_pm_xiaomi_guide layout resource id.
            if (romName.equals("V5")) {
                intent.putExtra("layout_id", R.layout.dialog_pm_xiaomi_guide);
            }
            return intent;
        }

        public Intent getPermissionIntentForVersion(Context context) {
            String romName = SystemPropertyReader.getSystemProperty("ro.miui.ui.version.name");
            Intent intent;
                // The V8 and default branches build the same intent, so only V5 changes the
                // result.
                switch (romName) {
                    case "V8":
                        intent = permissionEditorIntent(context);
                        break;
                    case "V5":
                        intent = appDetailsIntent(context);
                        break;
                    default:
                        intent = permissionEditorIntent(context);
                        break;
                }
            return intent;
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            String romName = SystemPropertyReader.getSystemProperty("ro.miui.ui.version.name");
            Intent intent;
            // Every branch returns the same component intent, so the version read here does not
            // change the result.
            switch (romName) {
                case "V5":
                    intent = autoStartIntent();
                    break;
                case "V8":
                    intent = autoStartIntent();
                    break;
                default:
                    intent = autoStartIntent();
            }
            return intent;
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            // Passes both the package name and the user-visible label, loaded through the
            // PackageManager, as extras to the hidden apps configuration action.
            Intent intent = new Intent("miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY");
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("package_name", context.getPackageName());
            intent.putExtra("package_label", context.getApplicationInfo().loadLabel(context.getPackageManager()));
            return intent;
        }

        /**
         * FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so both
         * are added. The target task is cleared before the editor starts.
         */
        private static Intent permissionEditorIntent(Context context) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.addFlags(FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_pkgname", context.getPackageName());
            return intent;
        }

        private static Intent autoStartIntent() {
            Intent intent = new Intent();
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            // Targets an explicit activity by package and class name, so no action is set. If that
            // component is absent, starting the intent fails, which isIntentResolvable can detect
            // beforehand.
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            return intent;
        }

        /**
         * Has no API level branch, unlike the outer private appDetailsIntent. It always uses the
         * standard application details action with a package URI built by Uri.fromParts, for
         * example package:plus this app's package name.
         */
        public static Intent appDetailsIntent(Context context) {
            Intent appIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            appIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            appIntent.setData(uri);
            return appIntent;
        }
    }

    /**
     * Most choices branch on getEmuiVersionPrefix, which maps the two recognised version prefixes
     * to e5 and e3. The permission intent instead checks the API level first.
     */
    public static class HuaweiGuide implements GuideIntentProvider {

        @Override
        public Intent getPermissionIntent(Context context) {
            Intent intent;
            // From API 23 the standard overlay permission screen is used directly; unlike
            // overlayPermissionIntent, no flags are added and no layout extra is set. Below 23 the
            // ROM-specific screen is chosen and, if one exists, tagged with the layout_id extra.
            if (Build.VERSION.SDK_INT >= 23) {
                intent = new Intent();
                intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                Uri uri = Uri.parse("package:" + context.getPackageName());
                intent.setData(uri);
            } else {
                intent = getEmuiPermissionIntent(context);
                // The null check is needed because the e3 path returns whatever
                // getLaunchIntentForPackage gives, which can be null.
                if (intent != null) {
                    intent.putExtra("layout_id", R.layout.dialog_pm_huawei_guide);
                }
            }
            return intent;
        }

        /**
         * e3 opens the system manager's launcher entry, which may be null. An empty property value
         * selects the outer appDetailsIntent, because this class has no method of that name. e5
         * and every other value use the permission manager activity.
         */
        public Intent getEmuiPermissionIntent(Context context) {
            Intent intent;
            switch (getEmuiVersionPrefix()) {
                case "e5":
                    intent = permissionManagerIntent();
                    break;
                case "e3":
                    intent = launchSystemManagerIntent(context);
                    break;
                case "":
                    intent = appDetailsIntent(context);
                    break;
                default:
                    intent = permissionManagerIntent();
                    break;
            }
            return intent;
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent;
            // e5 and e3 target startup screens by explicit component. Any other value, including
            // an unrecognised raw version, falls back to launching the system manager app, and
            // that fallback can yield null.
            switch (getEmuiVersionPrefix()) {
                case "e5":
                    intent = startupAppListIntent();
                    break;
                case "e3":
                    intent = bootStartIntent();
                    break;
                default:
                    intent = launchSystemManagerIntent(context);
            }
            return intent;
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            Intent intent;
            // Only e3 gets the variant carrying the protect-app layout extra; the other two
            // branches return the same protect activity intent without it.
            switch (getEmuiVersionPrefix()) {
                case "e5":
                    intent = protectProcessIntent();
                    break;
                case "e3":
                    intent = protectAppIntent();
                    break;
                default:
                    intent = protectProcessIntent();
            }
            return intent;
        }

        /**
         * Returns e5 or e3 when one of the two prefixes matches, and otherwise the raw property
         * value unchanged. Callers' switch default cases therefore see arbitrary strings.
         */
        public static String getEmuiVersionPrefix() {
            String version = SystemPropertyReader.getSystemProperty("ro.build.version.emui");
            if (version.startsWith("EmotionUI_5")) {
                version = "e5";
            } else if (version.startsWith("EmotionUI_3")) {
                version = "e3";
            }
            return version;
        }

        private static Intent launchSystemManagerIntent(Context context) {
            Intent intent;
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, so the flag is added only when an intent came back.
            intent = context.getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
            if (intent != null) {
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        private static Intent protectAppIntent() {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Targets the same component as protectProcessIntent and adds only the layout_id
            // extra.
            intent.putExtra("layout_id", R.layout.dialog_pm_huawei_protect_app_guide);
            ComponentName compontentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(compontentName);
            return intent;
        }

        private static Intent bootStartIntent() {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            intent.setComponent(comp);
            return intent;
        }

        private static Intent permissionManagerIntent() {
            Intent intent = new Intent();
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.huawei.systemmanager");
            intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            return intent;
        }

        public static Intent startupAppListIntent() {
            Intent intent = new Intent();
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.huawei.systemmanager");
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            return intent;
        }

        private static Intent protectProcessIntent() {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName compontentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(compontentName);
            return intent;
        }

    }
    /**
     * All three requests open the same app security screen for this package. Only the permission
     * intent also carries the layout_id extra.
     */
    public static class MeizuGuide implements GuideIntentProvider {
        @Override
        public Intent getPermissionIntent(Context context) {
            // putExtra returns the same Intent, so the chained call hands back the tagged
            // appSecIntent result.
            return appSecIntent(context)
                    .putExtra("layout_id", R.layout.dialog_pm_meizu_guide);
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            return appSecIntent(context);
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            return appSecIntent(context);
        }

        public Intent appSecIntent(Context context) {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(FLAG_ACTIVITY_CLEAR_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The package is passed under the packageName extra key, unlike the other providers,
            // which use different key names.
            intent.putExtra("packageName", context.getPackageName());
            return intent;
        }
    }

    /**
     * The permission intent depends only on the API level and is null below 23. The other two
     * always return explicit component intents, whatever the version.
     */
    public static class LenovoGuide implements GuideIntentProvider {
        @Override
        public Intent getPermissionIntent(Context context) {
            return overlayPermissionIntentIfSupported(context);
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            ComponentName compontentName = new ComponentName("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity");
            // Only the package and class strings are taken from the ComponentName; setClassName
            // builds an equivalent explicit target.
            intent.setClassName(compontentName.getPackageName(), compontentName.getClassName());

            return intent;
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            ComponentName compontentName = new ComponentName(
                    "com.lenovo.powersetting",
                    "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"
            );

            intent.setClassName(compontentName.getPackageName(), compontentName.getClassName());

            return intent;
        }
    }

    /**
     * Permission uses an implicit action and auto start uses an explicit component. Background
     * running is not supported and always returns null.
     */
    public static class ZteGuide implements GuideIntentProvider {

        @Override
        public Intent getPermissionIntent(Context context) {
            Intent intent = new Intent();
            // No package or component is set, so resolution depends on which installed activity
            // declares this action.
            intent.setAction("com.zte.heartyservice.intent.action.startActivity.PERMISSION_SCANNER");
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            ComponentName compontentName = new ComponentName("cn.nubia.security", "cn.nubia.security.NubiaSecurity");
            intent.setComponent(compontentName);
            return intent;

        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            return null;
        }
    }

    /**
     * Every method returns null unless the ROM version property starts with V3. Within V3, the
     * choice depends on whether the API level is at least 23.
     */
    public static class OppoGuide implements GuideIntentProvider {

        @Override
        public Intent getPermissionIntent(Context context) {
            String romVersion = SystemPropertyReader.getSystemProperty("ro.build.version.opporom");

            Intent intent;
            if (romVersion.startsWith("V3")) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // appDetailsIntentIfSupported re-checks API 23, which is already true here, so
                    // this yields the overlay permission intent.
                    intent = appDetailsIntentIfSupported(context);
                } else {
                    intent = floatWindowIntent();
                }
            } else {
                intent = null;
            }
            return intent;

        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            String romVersion = SystemPropertyReader.getSystemProperty("ro.build.version.opporom");

            Intent intent;
            if (romVersion.startsWith("V3")) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and above the component under startupapp is used; below 23 the one
                    // under permission.startup is used.
                    intent = startupAppListIntentLegacy();
                } else {
                    intent = startupAppListIntent();
                }
            } else {
                intent = null;
            }
            return intent;
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            // Background running reuses getPermissionDetailsIntent, so it follows the same V3 and
            // API level rules.
            return getPermissionDetailsIntent(context);
        }

        public Intent getPermissionDetailsIntent(Context context) {
            String romVersion = SystemPropertyReader.getSystemProperty("ro.build.version.opporom");

            Intent intent;
            if (romVersion.startsWith("V3")) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // This call resolves to the outer private appDetailsIntent, which on API 23
                    // and above takes its standard settings branch.
                    intent = appDetailsIntent(context);
                } else {
                    intent = permissionManagerIntent();
                }
            } else {
                intent = null;
            }
            return intent;
        }

        public Intent startupAppListIntent() {
            Intent intent = new Intent();
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            ComponentName compontentName = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            intent.setClassName(compontentName.getPackageName(), compontentName.getClassName());

            return intent;
        }

        public Intent startupAppListIntentLegacy() {
            Intent intent = new Intent();
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            ComponentName compontentName = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
            intent.setClassName(compontentName.getPackageName(), compontentName.getClassName());

            return intent;
        }

        public Intent floatWindowIntent() {
            Intent intent = new Intent();
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            ComponentName compontentName = new ComponentName(
                    "com.coloros.safecenter",
                    "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"
            );

            intent.setClassName(compontentName.getPackageName(), compontentName.getClassName());
            return intent;
        }

        public Intent permissionManagerIntent() {
            Intent intent = new Intent();
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            ComponentName compontentName = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity");

            // setComponent returns the same intent, so its result is returned directly.
            return intent.setComponent(compontentName);
        }

        /**
         * Its else branch only runs below API 23, and its only caller within this class already
         * checked for 23 before calling.
         */
        public Intent appDetailsIntentIfSupported(Context context) {
            Intent appIntent;
            if (Build.VERSION.SDK_INT >= 23) {
                appIntent = overlayPermissionIntentIfSupported(context);
            } else {
                appIntent = null;
            }
            return appIntent;
        }

    }

    /**
     * Branches on getVersionPrefix. Versions starting with 2. or 3. map to one shared security
     * action with different index extras, and any other version returns null. Background running
     * always returns null.
     */
    public static class SmartisanGuide implements GuideIntentProvider {
        @Override
        public Intent getPermissionIntent(Context context) {
            Intent intent;
            switch (getVersionPrefix()) {
                case "2.":
                    // Version 2 uses index 16 for permissions and 15 for auto start; version 3
                    // uses 19 and 17.
                    intent = intentForIndex16();
                    break;
                case "3.":
                    intent = intentForIndex19();
                    break;
                default:
                    intent = null;
            }
            return intent;
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            Intent intent;
            switch (getVersionPrefix()) {
                case "2.":
                    intent = intentForIndex15();
                    break;
                case "3.":
                    intent = intentForIndex17();
                    break;
                default:
                    intent = null;
            }
            return intent;
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            return null;
        }


        /**
         * For example, 3.5.1 gives 3. and 2.0 gives 2. Any other value is returned unchanged,
         * which the callers' default branches turn into null.
         */
        public static String getVersionPrefix() {
            String version = SystemPropertyReader.getSystemProperty("ro.smartisan.version");
            String versionPrefix;
            if (version.startsWith("2.")) {
                versionPrefix = "2.";
            } else if (version.startsWith("3.")) {
                versionPrefix = "3.";
            } else {
                versionPrefix = version;
            }
            return versionPrefix;
        }

        private Intent intentForIndex16() {
            // Unlike most other providers, these intents carry no NEW_TASK flag and name no
            // package or component, so resolution depends on which activity declares the action.
            return new Intent()
                    .setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW")
                    .putExtra("index", 16);
        }

        private Intent intentForIndex19() {
            return new Intent()
                    .setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW")
                    .putExtra("index", 19);
        }

        public Intent intentForIndex15() {
            return new Intent()
                    .setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW")
                    .putExtra("index", 15);
        }

        private Intent intentForIndex17() {
            return new Intent()
                    .setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW")
                    .putExtra("index", 17);
        }

    }

    /**
     * Used when the manufacturer name is none. It offers only the standard overlay permission
     * screen, and only from API 23; the other two requests always return null.
     */
    public static class NoneGuide implements GuideIntentProvider {

        @Override
        public Intent getPermissionIntent(Context context) {
            return overlayPermissionIntentIfSupported(context);
        }

        @Override
        public Intent getAutoStartIntent(Context context) {
            return null;
        }

        @Override
        public Intent getBackgroundRunIntent(Context context) {
            return null;
        }
    }

    /**
     * Shared by HuaweiGuide and OppoGuide, whose unqualified calls resolve here; XiaomiGuide's
     * calls resolve to its own public static method of the same name. From Gingerbread on, it uses
     * the standard details action with a package URI. On Froyo and older, it names the settings
     * InstalledAppDetails activity explicitly and passes the package as an extra. The two
     * conditions together cover every API level, so exactly one branch runs.
     */
    private static Intent appDetailsIntent(Context context) {
        Intent appIntent = new Intent();
        appIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            appIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            appIntent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            final String apppkg = "com.android.settings";
            final String appcls = "com.android.settings.InstalledAppDetails";
            appIntent.setAction(Intent.ACTION_VIEW);
            appIntent.setClassName(apppkg, appcls);
            appIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return appIntent;
    }

    /**
     * Builds the standard overlay permission action with a data URI of package: plus this app's
     * package name. NEW_TASK is added so the intent can be started from a non-activity context.
     */
    public static Intent overlayPermissionIntent(Context context) {
        return new Intent(
                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + context.getPackageName())
        ).addFlags(FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * An Intent compatible method of {@link #overlayPermissionIntent(Context)}
     * @return null if it's not supported
     */
    public static Intent overlayPermissionIntentIfSupported(Context context) {
        // The overlay permission action exists from API 23 onward. LenovoGuide and NoneGuide pass
        // the resulting null straight back to their own callers.
        return Build.VERSION.SDK_INT >= 23 ? overlayPermissionIntent(context) : null;
    }

    /**
     * Every implementation builds a new Intent on each call rather than caching one. Several also
     * re-read system properties every time, so results follow the current property values.
     */
    public interface GuideIntentProvider {
        /**
         * @return an Intent for permission guide, null not supported
         */
        Intent getPermissionIntent(Context context);
        /**
         * @return an Intent for autostart guide, null not supported
         */
        Intent getAutoStartIntent(Context context);
        /**
         * @return an Intent for background running guide, null not supported
         */
        Intent getBackgroundRunIntent(Context context);
    }

    /**
     * Returns false for a null intent, which several providers return for unsupported screens, so
     * a provider result can be passed in without a separate null check. MATCH_DEFAULT_ONLY counts
     * only activities that accept CATEGORY_DEFAULT, the category startActivity adds to implicit
     * intents.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True as soon as at least one activity matches; which activity would be chosen is not
        // checked.
        return list != null && list.size() > 0;
    }

}
