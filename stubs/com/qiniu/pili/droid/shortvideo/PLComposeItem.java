// Stand-in for the Qiniu PLDroid short-video SDK, which no registry serves: one image or video piece of a composition.
package com.qiniu.pili.droid.shortvideo;

public class PLComposeItem {
    public enum ItemType {
        VIDEO, IMAGE
    }

    private final String mFilePath;
    private ItemType mItemType = ItemType.VIDEO;
    private long mDurationMs;
    private long mTransitionTimeMs;

    public PLComposeItem(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public PLComposeItem setItemType(ItemType itemType) {
        mItemType = itemType;
        return this;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public PLComposeItem setDurationMs(long durationMs) {
        mDurationMs = durationMs;
        return this;
    }

    public PLComposeItem setTransitionTimeMs(long transitionTimeMs) {
        mTransitionTimeMs = transitionTimeMs;
        return this;
    }
}
