package com.brirevan.camera.app.widget.discrete.transform;

import android.view.View;

/**
 * 定义对条目进行变换的行为
 */
public interface DiscreteScrollItemTransformer {

  /**
   * 对给定的 itemView 施加变换
   * @param item itemView
   * @param position 条目的滚动位置
   */
  void transformItem(View item, float position);
}
