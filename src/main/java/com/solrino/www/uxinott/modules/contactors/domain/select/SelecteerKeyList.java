/*
 * One group of selectable friends: a grouping key plus the list of SelecteerInfo entries filed
 * under it.
 */
package com.solrino.www.uxinott.modules.contactors.domain.select;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.utils.Format;

import java.util.List;

/**
 * 按分组键归类的可选好友列表实体类
 */
public class SelecteerKeyList extends BaseDomain {
  private String key;
  private List<SelecteerInfo> value;

  public List<SelecteerInfo> getValue() {
    return value;
  }

  public void setValue(List<SelecteerInfo> value) {
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public SelecteerKeyList() {
    super();
  }

  public SelecteerKeyList(String key, List<SelecteerInfo> value) {
    this.key = key;
    this.value = value;
  }

  @NonNull
  @Override
  public String toString() {
    return "SelecteerKeyList{" +
        "value=" + value +
        ", key='" + key + '\'' +
        '}';
  }

  /**
   * Both parts must be present for a usable group: true only when value is non-null and not empty
   * and key is non-null and not empty by Format.isEmpty. A key with an empty list, or a list with
   * a null key, gives false.
   */
  public boolean isSuccess() {
    return (value != null &&
        !Format.isEmpty(value))
        && (key != null && !Format.isEmpty(key));
  }
}
