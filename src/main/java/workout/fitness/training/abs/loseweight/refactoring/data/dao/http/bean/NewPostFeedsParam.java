/*
 * Gathers what a new post sends: text, an image encoded as a string with its format name, latitude
 * and longitude as strings, and a privacy level. The three-argument constructor sets only the text
 * and the image. Location stays null and the privacy level stays 0 unless their setters are
 * called.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import java.io.Serializable;

/**
 * 发布动态参数：文字、base64 编码的图片及其格式
 */
public class NewPostFeedsParam implements Serializable {
    private String text;

    private String imgBytes;

    private String imageType;

    /**
     * Coordinates are kept as strings, so no numeric parsing or range check happens here.
     */
    private String latitude;

    private String longitude;

    /**
     * Defaults to 0 when it is never set.
     */
    private int privacyLevel;

    public static final String POST_IMAGE_TYPE_WEBP = "webp";

    public NewPostFeedsParam() {
    }

    /**
     * Leaves latitude, longitude and privacyLevel at their defaults.
     */
    public NewPostFeedsParam(String text, String imgBytes, String imageType) {
        this.text = text;
        this.imgBytes = imgBytes;
        this.imageType = imageType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getPrivacyLevel() {
        return privacyLevel;
    }

    public void setPrivacyLevel(int privacyLevel) {
        this.privacyLevel = privacyLevel;
    }

}
