/*
 * Tells a list differ how to compare EmoticonTemplate items. Identity is the name, while content
 * is the path, text, thumbnail flag and type. A changed item yields a Bundle holding only the
 * fields that differ, so a bound view can update just those parts.
 */
package com.brirevan.camera.app.module.takephoto.adapter;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.brirevan.camera.app.module.takephoto.bean.EmoticonTemplate;

/**
 * 表情模板 diff
 */
public class EmoticonDiffUtil extends DiffUtil.ItemCallback<EmoticonTemplate> {
    @Override
    public boolean areItemsTheSame(EmoticonTemplate oldItem, EmoticonTemplate newItem) {
        // TextUtils.equals treats two null names as equal, so templates without names all count as
        // the same item.
        return TextUtils.equals(oldItem.getName(), newItem.getName());
    }

    @Override
    public boolean areContentsTheSame(EmoticonTemplate oldItem, EmoticonTemplate newItem) {
        if (!TextUtils.equals(oldItem.getPath(),newItem.getPath())) {
            return false;
        }
        if (!TextUtils.equals(oldItem.getText(),newItem.getText())) {
            return false;
        }
        if (oldItem.getIsThumbnail() != newItem.getIsThumbnail()) {
            return false;
        }
        if (oldItem.getType() != newItem.getType()) {
            return false;
        }
        return true;
    }

    @Override
    public Object getChangePayload(EmoticonTemplate oldItem, EmoticonTemplate newItem) {
        // The keys used are path, text, thumbnail and type. The differ calls this only after
        // areItemsTheSame returned true and areContentsTheSame returned false, so at least one key
        // is normally present.
        Bundle bundle = new Bundle();
        if (!TextUtils.equals(oldItem.getPath(),newItem.getPath())) {
            bundle.putString("path", newItem.getPath());
        }
        if (!TextUtils.equals(oldItem.getText(),newItem.getText())) {
            bundle.putString("text", newItem.getText());
        }
        if (oldItem.getIsThumbnail() != newItem.getIsThumbnail()) {
            bundle.putBoolean("thumbnail", newItem.getIsThumbnail());
        }
        if (oldItem.getType() != newItem.getType()) {
            bundle.putInt("type", newItem.getType());
        }
        return bundle;
    }
}
