package com.ixmedex.doodlejumpandroid;

/**
 * An achievement's id and progress: 100 when unlocked, else an incremental one's current steps.
 */
public class AchievementData {
    public String achievement;
    public int progress;
}
