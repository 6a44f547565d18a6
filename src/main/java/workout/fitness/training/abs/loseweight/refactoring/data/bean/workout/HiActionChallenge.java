/*
 * Holds one action challenge whose levels arrive as a JSON array string of integers.
 * inflateInnerObject turns that string into ChallengeLevel entries numbered from 1. getLevelList
 * returns null until inflateInnerObject or copyFrom has run. isValid checks only the id and that
 * the levels text exists, not that it parses.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HiActionChallenge implements Serializable {

    String challengeId;
    int courseType;
    int limitType;
    String levels;
    String actionId;
    String videoUrl;

    List<ChallengeLevel> levelList;

    /**
     * An empty levels string still passes, and inflation then gives an empty level list.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(challengeId) && levels != null;
    }

    public void inflateInnerObject() {
        // Replaced on every call, so repeated calls never stack entries.
        levelList = new ArrayList<>();
        if (!TextUtils.isEmpty(levels)) {
            try {
                JSONArray levelsArray = new JSONArray(levels);
                if (levelsArray.length() > 0) {
                    for (int i = 0; i < levelsArray.length(); i++) {
                        // The index is the 1-based position: [30,45,60] yields (1,30), (2,45) and
                        // (3,60).
                        levelList.add(new ChallengeLevel(i + 1, levelsArray.getInt(i)));
                    }
                }
            } catch (Exception e) {
                // A malformed array, or an element getInt cannot read, ends the loop; levels added
                // before it stay in the list.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * challengeData must not be null. The level list is taken by reference and not re-parsed, so
     * both objects share one list and a change through either shows in both.
     */
    public void copyFrom(HiActionChallenge challengeData) {
        setChallengeId(challengeData.getChallengeId());
        setCourseType(challengeData.getCourseType());
        setLimitType(challengeData.getLimitType());
        setActionId(challengeData.getActionId());
        setVideoUrl(challengeData.getVideoUrl());
        setLevels(challengeData.getLevels());
        levelList = challengeData.getLevelList();
    }


    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public List<ChallengeLevel> getLevelList() {
        return levelList;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Pairs a 1-based level number with the integer read from levels; the no-argument constructor
     * leaves both at 0.
     */
    public static class ChallengeLevel implements Serializable {
        public ChallengeLevel() {
        }

        public ChallengeLevel(int index, int value) {
            this.index = index;
            this.value = value;
        }

        int index;
        int value;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
