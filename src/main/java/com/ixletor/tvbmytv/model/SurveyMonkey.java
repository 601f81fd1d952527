/*
 * Combines one prompt's server settings (url, message, interval, priority, ratio) with local flags
 * for suspended, declined and done. setSuspendTime starts at 0.
 */
package com.ixletor.tvbmytv.model;

public class SurveyMonkey {
    public boolean enable;
    public String url;
    public String msg;
    public int interval;
    public int priority;
    public float ratio;
    public String name;
    public int id;

    public boolean isSuspend = false;
    public boolean isDontAsk = false;
    public boolean isDone = false;
    public long setSuspendTime = 0;
}
