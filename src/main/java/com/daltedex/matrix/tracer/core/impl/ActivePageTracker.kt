/*
 * Tracks which activity or fragment is the user's active page and reports page timings and
 * foreground or background changes to TracerFacade. Resume and pause record the resumed activity
 * weakly and post a debounced update to the main-thread handler. The update picks the activity's
 * visible tracked fragment, or the activity itself, and ends the old page's timer before starting
 * the new one. Separately, hiding an activity posts a delayed message that reports background
 * unless another activity is shown first, and the next show reports foreground. Page names come
 * from TraceName or the simple class name and are cached per class.
 */
package com.daltedex.matrix.tracer.core.impl

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.annotation.TraceName
import com.daltedex.matrix.tracer.core.ActivityStateListener
import com.daltedex.matrix.tracer.fragment.FragmentVisibility
import com.daltedex.matrix.tracer.fragment.Logger
import java.lang.ref.WeakReference

class ActivePageTracker : ActivityStateListener {
    private val mVisibleFragments: HashSet<Fragment> by lazy { HashSet<Fragment>() }
    private val mVisibleActivity: HashSet<Activity> by lazy { HashSet<Activity>() }

    /**
     * Caches the resolved name per class, so the annotation lookup and name splitting run once per
     * class.
     */
    private val mClassToName: HashMap<Class<*>, String> by lazy { HashMap<Class<*>, String>() }
    /**
     * Keyed by page name, not by object, so two pages with the same name share one entry and a
     * second start is ignored until the first is ended.
     */
    private val mStartTimeMap: HashMap<String, Long> by lazy { HashMap<String, Long>() }
    /**
     * Start in elapsedRealtime, which wall-clock changes do not affect; endPageTimer removes only
     * the wall-clock entry, and the next start overwrites this one.
     */
    private val mStartElapsedTimeMap: HashMap<String, Long> by lazy { HashMap<String, Long>() }
    private val mCollectMgr: TracerFacade by lazy { TracerFacade.getInstance() }
    /**
     * Bound to the main looper, so both message kinds are handled on the main thread in posting
     * order.
     */
    private val mMainHandler: Handler by lazy {
        Handler(Looper.getMainLooper(), object : Handler.Callback {
            override fun handleMessage(message: Message): Boolean {
                // The background timeout expired with no activity shown, so tracing is re-armed
                // and the next onActivityShown reports foreground.
                if (message.what == activityMessageId) {
                    tracing = true
                    mCollectMgr.onPageStart(message.obj as String)
                    flush()
                } else if (message.what == updateMessageId) {
                    handleUpdateActivePage()
                }

                return true
            }
        })
    }
    private var tracing = true
    /**
     * The what codes that tell the two delayed messages apart, so each kind can be removed without
     * touching the other.
     */
    private val activityMessageId = 232322
    private val updateMessageId = 232323
    /**
     * 30 s with no shown activity after a hide counts as going to background.
     */
    private val timeoutMillis = 30000L
    private val tag = "DataAnalyzeImpl"

    private var visibleActivityRef: WeakReference<Activity?>? = null
    private var activePageRef: WeakReference<Any?>? = null

    override fun onActivityResumed(activity: Activity) {
        // A repeated resume of the same activity schedules nothing, so the active page and its
        // timer stay as they are.
        if (visibleActivityRef?.get() == activity) {
            Logger.logDebug("TAG", "Same resumed activity,$activity")
            return
        }
        visibleActivityRef = WeakReference(activity)

        updateActivePage(activity, "onActivityResume")
    }

    override fun onActivityPaused(activity: Activity) {
        // A pause of any activity other than the recorded one is ignored, so a late pause of A
        // after B has resumed does not clear B.
        if (visibleActivityRef?.get() != activity) {
            Logger.logDebug("TAG", "non-resumed activity paused,$activity")
            return
        }
        visibleActivityRef = null

        updateActivePage(activity, "onActivityPause")
    }

    override fun onActivityShown(activity: Activity) {
        // Cancels a pending background message, so switching activities within the timeout never
        // reports background.
        mMainHandler.removeMessages(activityMessageId)

        // tracing is true at start and after a background timeout, so this branch marks a return
        // to foreground; otherwise the app stayed in the foreground.
        if (tracing) {
            Tracer.getInstance().setResumed(false)
            mCollectMgr.onForeground()
            tracing = false
            mCollectMgr.onPageShowSimple(resolvePageName(activity.javaClass))
        } else {
            Tracer.getInstance().setResumed(true)
            mCollectMgr.onPageHideSimple(resolvePageName(activity.javaClass))
        }
    }

    override fun onActivityHidden(activity: Activity) {
        mCollectMgr.onPageFinish(resolvePageName(activity.javaClass))
        // Handled after the timeout unless another activity is shown first
        val message = mMainHandler.obtainMessage(activityMessageId)
        // The hidden activity's name travels in the message and is passed to onPageStart if the
        // timeout fires.
        message.obj = resolvePageName(activity.javaClass)
        mMainHandler.sendMessageDelayed(message, timeoutMillis)
    }

    fun flush() {
        mCollectMgr.onBackground()
    }

    private fun updateActivePage(data: Any?, reason: String) {
        Logger.logError(tag, "updateActivePage, reason: $reason, data:$data")
        // Removing the pending update first debounces it: pausing A at 0 ms and resuming B at 40
        // ms gives one update at 140 ms, which compares A with B directly.
        mMainHandler.removeMessages(updateMessageId)
        mMainHandler.sendEmptyMessageDelayed(updateMessageId, 100)
    }

    private fun handleUpdateActivePage() {

        // Null after a pause; the old page's timer is then ended and no new one is started.
        var newPage: Any? = visibleActivityRef?.get()
        // A visible tracked fragment takes precedence over its host activity.
        val fragment = findActiveFragment(newPage as? Activity) { isFragmentVisible(it) }
        if (fragment != null) {
            newPage = fragment
        }

        val oldPage: Any? = activePageRef?.get()

        Logger.logError(tag, "handleUpdateActivePage, old: $oldPage, new:$newPage")

        // Compares the objects, so a new instance of the same class counts as a page change.
        if (newPage != oldPage) {
            if (oldPage != null) {
                if (oldPage is Activity) {

                    endPageTimer(getPageName((oldPage as Activity).javaClass))
                } else if (oldPage is Fragment) {

                    endPageTimer(getPageName((oldPage as Fragment).javaClass))
                } else {
                    Logger.logDebug(tag, "invalid page object $oldPage")
                }
            }


            if (newPage != null) {
                startPageTimer(getPageName(newPage.javaClass))
            }

            // Held weakly; if the old page has been collected by the next update, it reads as null
            // and its timer is not ended there.
            activePageRef = WeakReference(newPage)
        }
    }

    private fun findActiveFragment(activity: Activity?, predicate: (Fragment) -> Boolean): Fragment? {
        // Only support-library fragments of an AppCompatActivity are searched; any other activity
        // is tracked as itself.
        if (activity !is AppCompatActivity) {
            return null
        }

        val fragmentManager = activity.supportFragmentManager

        val activeFragments = ArrayList<Fragment>()

        for (fragment in fragmentManager.fragments) {
            if (predicate(fragment)) {
                activeFragments.add(fragment)
                Logger.logDebug(tag, "Active Fragment View:$fragment")
            }
        }

        // One candidate is returned directly; with none, the activity stays the page.
        return when {
            activeFragments.size >= 2 -> {
                // Several candidates: pick the one whose view is found first from the top of the view tree
                val decorView = activity.window.decorView.rootView
                findFragmentInView(decorView) { view -> activeFragments.find { view == it.view } }
            }
            activeFragments.size == 1 -> activeFragments[0]
            else -> null
        }

    }

    private fun findFragmentInView(view: View?, finder: (View) -> Fragment?): Fragment? {
        if (view == null) {
            return null
        }
        // Checks the view before its children, so an outer fragment's view wins over a nested one.
        finder(view)?.let { return it }

        if (view is ViewGroup) {
            // Children are scanned from the last index, which is drawn above its siblings, so the
            // top-most fragment view is found first.
            for (i in view.childCount - 1 downTo 0) {
                val fragment = findFragmentInView(view.getChildAt(i), finder)
                if (fragment != null) {
                    return fragment
                }
            }
        }

        return null
    }

    private fun isTrackedFragment(fragment: Fragment?): Boolean {
        // A fragment counts only if it carries TraceName, and Glide's request-manager fragment is
        // excluded by class name.
        return !("com.bumptech.glide.manager.SupportRequestManagerFragment" == fragment?.javaClass?.name) && fragment != null && fragment.javaClass.isAnnotationPresent(TraceName::class.java)
    }

    private fun isFragmentVisible(fragment: Fragment?): Boolean {
        // Only the direct parent is checked; ancestors further up are not.
        val parent = fragment?.parentFragment
        val parentVisible = if (parent != null) {
            parent.userVisibleHint && FragmentVisibility.isFragmentVisible(parent)
        } else {
            true
        }

        return fragment != null && fragment.isResumed && isTrackedFragment(fragment) && FragmentVisibility.isFragmentVisible(
                fragment) && fragment.userVisibleHint && parentVisible
    }

    private fun getPageName(clazz: Class<*>?): String {
        if (clazz == null) {
            return ""
        }

        return resolvePageName(clazz)
    }

    private fun resolvePageName(clazz: Class<*>): String {
        if (mClassToName.containsKey(clazz)) {
            return mClassToName[clazz]!!
        }

        if (clazz.isAnnotationPresent(TraceName::class.java)) {
            val annotated = clazz.getAnnotation(TraceName::class.java).value
            // An empty annotation value falls back to the class-name rule below.
            if (annotated.isNotEmpty()) {
                mClassToName[clazz] = annotated
                return annotated
            }
        }

        // Example: a.b.MainActivity splits into [a, b, MainActivity] and yields MainActivity; a
        // class with no package keeps its full canonical name.
        val list = clazz.canonicalName.split("\\.".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()

        val name = if (list.size > 1) {
            list[list.size - 1]
        } else {
            clazz.canonicalName
        }

        mClassToName[clazz] = name

        return name

    }

    private fun startPageTimer(name: String) {
        // A timer that is already running keeps its original start times.
        if (!mStartTimeMap.containsKey(name)) {
            mStartTimeMap[name] = System.currentTimeMillis()
            mStartElapsedTimeMap[name] = SystemClock.elapsedRealtime()
            mCollectMgr.onPageShow(name, null, null, null)
        }
    }

    private fun endPageTimer(name: String) {
        // Ending a page that was never started reports nothing.
        if (mStartTimeMap.containsKey(name) && mStartElapsedTimeMap.containsKey(name)) {
            mCollectMgr.onPageHide(name, null, null, null)

            val startTime = mStartTimeMap[name]!!
            val elapsed = mStartElapsedTimeMap[name]!!
            // Passes both the wall-clock and the elapsedRealtime start; no end time is passed.
            mCollectMgr.onPageRecord(name, startTime, elapsed, null)

            mStartTimeMap.remove(name)
        }
    }


}
