/*
 * Holds an avatar upload: the image already encoded as a string, and the name of its format, with
 * "webp" available as a constant. Values come either from the two-argument constructor or from the
 * setters.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import java.io.Serializable;

/**
 * 修改头像参数：base64 编码的图片及其格式
 */
public class ModifyUserAvatarParam implements Serializable {
    /**
     * Stored as a String that the caller has already encoded before setting it.
     */
    private String imgBytes;

    private String imageType;

    /**
     * Used as the format name when the encoded image is in that format.
     */
    public static final String POST_IMAGE_TYPE_WEBP = "webp";

    public ModifyUserAvatarParam() {
    }

    public ModifyUserAvatarParam(String imgBytes, String imageType) {
        this.imgBytes = imgBytes;
        this.imageType = imageType;
    }

    public String getImgBytes() {
        return imgBytes;
    }

    public void setImgBytes(String imgBytes) {
        this.imgBytes = imgBytes;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

}
