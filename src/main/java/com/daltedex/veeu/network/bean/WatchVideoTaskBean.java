/*
 * Extends BaseTaskBean with an Extra object that holds one int, complete_seconds, which reads 0
 * when unset. extra itself is null until set, so code reading it has to check for null first.
 */
package com.daltedex.veeu.network.bean;

/**
 * Watch-video task: extra.complete_seconds = seconds of watching that complete it.
 */
public class WatchVideoTaskBean extends BaseTaskBean {
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public static class Extra {
        private int complete_seconds;

        public int getComplete_seconds() {
            return complete_seconds;
        }

        public void setComplete_seconds(int complete_seconds) {
            this.complete_seconds = complete_seconds;
        }

    }
}
