// Stand-in for CameraView (com.otaliastudios.cameraview), which no registry serves as a plain jar: not rebuilt. A device without
// a camera: the view keeps its settings but never delivers a picture.
package com.otaliastudios.cameraview;

public enum Hdr {
    OFF
}
