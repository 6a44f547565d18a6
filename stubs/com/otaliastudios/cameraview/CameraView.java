// Stand-in for CameraView (com.otaliastudios.cameraview), which no registry serves as a plain jar: not rebuilt. A device without
// a camera: the view keeps its settings but never delivers a picture.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    private boolean started;
    private Flash flash = Flash.AUTO;
    private Facing facing = Facing.BACK;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is ever captured, so a listener is never called. */
    public void addCameraListener(CameraListener listener) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void destroy() {
        started = false;
    }

    /** There is no camera: no picture is ever taken. */
    public void capturePicture() {
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Facing getFacing() {
        return facing;
    }

    public void setSessionType(SessionType sessionType) {
    }

    public void setGrid(Grid grid) {
    }

    public void setCropOutput(boolean cropOutput) {
    }

    public void setJpegQuality(int jpegQuality) {
    }

    public void setWhiteBalance(WhiteBalance whiteBalance) {
    }

    public void setHdr(Hdr hdr) {
    }

    public void setAudio(Audio audio) {
    }

    public void setPlaySounds(boolean playSounds) {
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
    }
}
