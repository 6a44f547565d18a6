/*
 * Holds a Facebook user's profile as plain string fields. Each getter and setter stores or returns
 * its value unchanged, with no check on null or format. Being Serializable, a whole instance can
 * be written by Java serialization, for example into an Intent extra or a Bundle. Every field is a
 * String, so all of them serialize with it.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.thirdlogin.facebook;

import java.io.Serializable;

/**
 * facebook 用户资料
 */
public class SMFbUserProfile implements Serializable {
    /**
     * Stays null until setId is called, and nothing here requires it to be set before the other
     * fields.
     */
    private String id;

    private String name;

    /**
     * Held as free text, with no parsing or range check.
     */
    private String ageRange;

    /**
     * Also free text; no date format is checked or parsed here.
     */
    private String birthday;

    private String email;

    private String firstName;

    private String gender;

    private String lastName;

    private String link;

    private String locale;

    /**
     * Only the URL string is kept; this class never loads or fetches the image.
     */
    private String pictureUrl;

    private String timezone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

}
