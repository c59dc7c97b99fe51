/*
 * List result of grouped selectable friends, handing code, message and list of SelecteerKeyList
 * unchanged to CommonListResult.
 */
package com.solrino.www.uxinott.modules.contactors.domain.select;

import com.solrino.www.uxinott.base.mvpbase.model.domain.common.CommonListResult;

import java.util.List;

/**
 * 分组可选好友列表结果实体类
 */
public class SelecteerListResult extends CommonListResult<SelecteerKeyList> {

  public SelecteerListResult(int code, String msg, List<SelecteerKeyList> arr_list) {
    super(code, msg, arr_list);
  }
}
