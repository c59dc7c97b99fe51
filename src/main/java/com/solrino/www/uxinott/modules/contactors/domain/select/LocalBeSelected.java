/*
 * List result of selectable friends, passing code, message and list straight to CommonListResult.
 */
package com.solrino.www.uxinott.modules.contactors.domain.select;

import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonListResult;

import java.util.List;

/**
 * 可选好友列表结果实体类
 */
public class LocalBeSelected extends CommonListResult<SelecteerInfo> {

  public LocalBeSelected(int code, String msg, List<SelecteerInfo> arr_list) {
    super(code, msg, arr_list);
  }
}
