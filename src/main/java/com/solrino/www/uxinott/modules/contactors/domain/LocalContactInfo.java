/*
 * Holds the list of contacts read from the local address book. The field is created by every
 * constructor, so add can be used at once, unless the setter later replaces it.
 */
package com.solrino.www.uxinott.modules.contactors.domain;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地通讯录联系人列表实体类
 */
public class LocalContactInfo extends BaseDomain {
  List<LocalContactorInfo> addressPeopleArr;

  public List<LocalContactorInfo> getAddressPeopleArr() {
    return addressPeopleArr;
  }

  public void setAddressPeopleArr(List<LocalContactorInfo> addressPeopleArr) {
    this.addressPeopleArr = addressPeopleArr;
  }

  public LocalContactInfo() {
    addressPeopleArr = new ArrayList<>();
  }

  /**
   * Copies the given entries into a new ArrayList, so later changes to the caller's list are not
   * seen here; a null argument gives an empty list.
   */
  public LocalContactInfo(List<LocalContactorInfo> addressPeopleArr) {
    List<LocalContactorInfo> newPeopleArr = new ArrayList<>();
    if (addressPeopleArr != null) newPeopleArr.addAll(addressPeopleArr);
    this.addressPeopleArr = newPeopleArr;
  }

  @NonNull
  @Override
  public String toString() {
    return "LocalContactInfo{" +
        "addressPeopleArr=" + addressPeopleArr +
        '}';
  }

  /**
   * Appends to whatever list the field holds now, including one passed to the setter, which is
   * stored as given without copying.
   */
  public void add(LocalContactorInfo localContactorInfo) {
    addressPeopleArr.add(localContactorInfo);
  }
}
