/*
 * Stand-in for Google Play Games (see GoogleApiClient): one achievement and its state.
 */
package com.google.android.gms.games.achievement;

/**
 * Holds only id, type, steps and state; Play Games' Achievement also has a name, a description and
 * more.
 */
public final class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String mId;
    private final int mType;
    private final int mTotalSteps;
    int mState = STATE_REVEALED;
    int mCurrentSteps;

    Achievement(String id, int type, int totalSteps) {
        mId = id;
        mType = type;
        mTotalSteps = totalSteps;
    }

    Achievement copy() {
        Achievement copy = new Achievement(mId, mType, mTotalSteps);
        copy.mState = mState;
        copy.mCurrentSteps = mCurrentSteps;
        return copy;
    }

    public String getAchievementId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    public int getTotalSteps() {
        return mTotalSteps;
    }

    public int getState() {
        return mState;
    }

    public int getCurrentSteps() {
        return mCurrentSteps;
    }
}
