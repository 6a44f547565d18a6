/*
 * Language and country pair, with display text, that can be compared with a java.util.Locale or
 * with another instance. Both codes must match through TextUtils.equals, which treats two nulls as
 * equal.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class LocaleInFo {
    @SerializedName("language")
    @Expose
    private String language;

    @SerializedName("country")
    @Expose
    private String country;

    /**
     * When Gson honours Expose, this is read from JSON but not written back.
     */
    @Expose(deserialize = true,serialize = false)
    @SerializedName("languageText")
    private String languageText;

    public LocaleInFo() {
    }

    public LocaleInFo(String languageText, String language, String country) {
        this.languageText = languageText;
        this.language = language;
        this.country = country;
    }

    public boolean equalWithLocale(Locale locale) {
        // Locale.getCountry returns "" for a locale without a country, so an instance with a null
        // country does not match it; e.g. ("en", null) fails against Locale("en"), while ("en",
        // "") matches.
        return locale != null && TextUtils.equals(getLanguage(), locale.getLanguage())
                && TextUtils.equals(getCountry(), locale.getCountry());
    }

    public boolean equalWithLocale(LocaleInFo locale) {
        return locale != null && TextUtils.equals(getLanguage(), locale.getLanguage())
                && TextUtils.equals(getCountry(), locale.getCountry());
    }

    public boolean isEmpty(){
        // Only the language is checked, so an instance with a country but no language still counts
        // as empty.
        return TextUtils.isEmpty(language);
    }

    public String getLanguageText() {
        return languageText;
    }

    public void setLanguageText(String languageText) {
        this.languageText = languageText;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
