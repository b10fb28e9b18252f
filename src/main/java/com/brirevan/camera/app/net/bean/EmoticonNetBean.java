/*
 * Carries one page of emoticon data from the network: a version number, a list of template
 * resources, a list of text strings and a last-page flag. Accessor names differ from the field
 * names; for example, getResourceVersion reads version and getTextList reads text.
 */
package com.brirevan.camera.app.net.bean;

import com.brirevan.camera.app.module.emoticon.data.TemplateResourceBean;

import java.util.List;

/**
 * description: 保存表情包网络拉取的信息
 */

public class EmoticonNetBean {
  private int version;
  private List<TemplateResourceBean> resources;
  private List<String> text;
  /**
   * Defaults to false, so a bean whose flag was never set reads as not the last page.
   */
  private boolean lastPage;

  public int getResourceVersion() {
    return version;
  }

  public void setResourceVersion(int version) {
    this.version = version;
  }

  /**
   * Returns the stored list itself, not a copy, and returns null until it is set.
   */
  public List<TemplateResourceBean> getResourceBeanList() {
    return resources;
  }

  public void setResourceBeanList(List<TemplateResourceBean> resources) {
    this.resources = resources;
  }

  public boolean isLastPage() {
    return lastPage;
  }

  public void setLastPage(boolean lastPage) {
    this.lastPage = lastPage;
  }

  public List<String> getTextList() {
    return text;
  }

  public void setTextList(List<String> text) {
    this.text = text;
  }

  @Override
  public String toString() {
    return "EmoticonNetBean{" +
        "version=" + version +
        ", resources=" + resources +
        ", text=" + text +
        ", lastPage=" + lastPage +
        '}';
  }
}
