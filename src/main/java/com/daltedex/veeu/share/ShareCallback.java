/*
 * Spreads ShareFragment's seven button callbacks over many optional names, so a listener overrides
 * only the ones it uses. Each button default calls five names in a fixed order, and all of those
 * names are empty defaults, so a plain implementation does nothing on any tap. Some names are
 * shared: onShareMore is called for the twitter, sms and email buttons, and onOtherShared for line
 * and copy link, so a listener that hears only those names cannot tell these buttons apart.
 */
package com.daltedex.veeu.share;

/**
 * Told which way a video was shared from the share panel. The panel's buttons (facebook, twitter, line, whatsapp,
 * copy link, sms, email) call every name a share listener may use for that button, all empty by default.
 */
public interface ShareCallback extends ShareFragment.ShareListener {

    /** the same, under the name most callers give it */
    interface ShareListener extends ShareCallback {
    }

    @Override
    default void onFacebookClick() {
        onShareFacebook();
        // The calls run in turn, so an exception thrown by one override skips the names after it.
        onFacebookShared();
        onFacebookShare();
        onShareAction1();
        onShareCompleted();
    }

    @Override
    default void onWhatsAppClick() {
        onShareWhatsApp();
        onWhatsAppShared();
        onWhatsAppShare();
        onShareAction2();
        onShareCancelled();
    }

    @Override
    default void onLineClick() {
        onShareLine();
        onOtherShared();
        onLineShare();
        onShareAction3();
        onShareFailed();
    }

    @Override
    default void onTwitterClick() {
        // Twitter, sms and email all begin with onShareMore, so an override there runs for each of
        // the three.
        onShareMore();
        onTwitterShared();
        onTwitterShare();
        onShareAction4();
        onShareStarted();
    }

    @Override
    default void onSmsClick() {
        onShareMore();
        onSmsShared();
        onSmsShare();
        onShareAction5();
        onSharePosted();
    }

    @Override
    default void onEmailClick() {
        onShareMore();
        onEmailShared();
        onEmailShare();
        onShareAction6();
        onShareSaved();
    }

    @Override
    default void onCopyLinkClick() {
        onShareCopyLink();
        // Copy link also calls onOtherShared, which the line button calls too.
        onOtherShared();
        onCopyLinkShare();
        onShareAction7();
        onShareDismissed();
    }

    default void onShareFacebook() {
    }

    default void onShareWhatsApp() {
    }

    default void onShareMessenger() {
    }

    default void onShareGooglePlus() {
    }

    default void onShareCopyLink() {
    }

    default void onShareLine() {
    }

    default void onShareMore() {
    }

    default void onFacebookShared() {
    }

    default void onMessengerShared() {
    }

    default void onWhatsAppShared() {
    }

    default void onTwitterShared() {
    }

    default void onEmailShared() {
    }

    default void onSmsShared() {
    }

    default void onOtherShared() {
    }

    default void onFacebookShare() {
    }

    default void onWhatsAppShare() {
    }

    default void onLineShare() {
    }

    default void onTwitterShare() {
    }

    default void onSmsShare() {
    }

    default void onEmailShare() {
    }

    default void onCopyLinkShare() {
    }

    default void onShareAction1() {
    }

    default void onShareAction2() {
    }

    default void onShareAction3() {
    }

    default void onShareAction4() {
    }

    default void onShareAction5() {
    }

    default void onShareAction6() {
    }

    default void onShareAction7() {
    }

    default void onShareCompleted() {
    }

    default void onShareCancelled() {
    }

    default void onShareFailed() {
    }

    default void onShareStarted() {
    }

    default void onSharePosted() {
    }

    default void onShareSaved() {
    }

    default void onShareDismissed() {
    }
}
