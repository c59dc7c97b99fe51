/*
 * Result of the new-friends list, with one advert list and five lists of ContactorInfo, each set
 * by its own setter. The five-list constructor leaves adverts null. isSuccess looks only at the
 * five friend lists to decide whether any result came back, so a result holding only adverts
 * counts as no result.
 */
package com.solrino.www.uxinott.modules.contactors.domain.contact;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.utils.Format;

import java.util.List;

/**
 * 新朋友列表实体类
 */
public class ContactorListResult extends BaseDomain {
  List<AdvertInfo> adverts;
  List<ContactorInfo> friends;
  List<ContactorInfo> remaindFriends;
  List<ContactorInfo> suggestFriends;
  List<ContactorInfo> weekSuggestFriends;
  List<ContactorInfo> singleWithPhoneFriends;

  public List<ContactorInfo> getRemaindFriends() {
    return remaindFriends;
  }

  public void setRemaindFriends(List<ContactorInfo> remaindFriends) {
    this.remaindFriends = remaindFriends;
  }

  /**
   * Returns the friends field; no other getter exposes it.
   */
  public List<ContactorInfo> getAddableFriends() {
    return friends;
  }

  public void setFriends(List<ContactorInfo> friends) {
    this.friends = friends;
  }

  public List<ContactorInfo> getSuggestFriends() {
    return suggestFriends;
  }

  public void setSuggestFriends(List<ContactorInfo> suggestFriends) {
    this.suggestFriends = suggestFriends;
  }

  public List<ContactorInfo> getWeekSgtFriends() {
    return weekSuggestFriends;
  }

  /**
   * Stores into weekSuggestFriends, which getWeekSgtFriends and isSuccess both read.
   */
  public void setWeekSgtFriends(List<ContactorInfo> weekSgtFriends) {
    this.weekSuggestFriends = weekSgtFriends;
  }

  public List<ContactorInfo> getSingleWithPhoneFriends() {
    return singleWithPhoneFriends;
  }

  public void setSingleWithPhoneFriends(List<ContactorInfo> singleWithPhoneFriends) {
    this.singleWithPhoneFriends = singleWithPhoneFriends;
  }

  public List<AdvertInfo> getAdverts() {
    return adverts;
  }

  public void setAdverts(List<AdvertInfo> adverts) {
    this.adverts = adverts;
  }

  public ContactorListResult() {
    super();
  }

  /**
   * adverts is not a parameter and stays null after this constructor.
   */
  public ContactorListResult(List<ContactorInfo> friends,
                             List<ContactorInfo> remaindFriends,
                             List<ContactorInfo> suggestFriends,
                             List<ContactorInfo> weekSgtFriends,
                             List<ContactorInfo> singleWithPhoneFriends) {
    this.friends = friends;
    this.remaindFriends = remaindFriends;
    this.suggestFriends = suggestFriends;
    this.weekSuggestFriends = weekSgtFriends;
    this.singleWithPhoneFriends = singleWithPhoneFriends;
  }

  @NonNull
  @Override
  public String toString() {
    return "ContactorListResult{" +
        ", adverts=" + adverts +
        ", friends=" + friends +
        ", remaindFriends=" + remaindFriends +
        ", suggestFriends=" + suggestFriends +
        ", weekSgtFriends=" + weekSuggestFriends +
        ", singleWithPhoneFriends=" + singleWithPhoneFriends +
        '}';
  }

  /**
   * True when at least one of the five friend lists is non-null and not empty by Format.isEmpty;
   * the null check runs first, so a null list is skipped. For example, friends null and
   * suggestFriends with one entry gives true, while all five null or empty gives false whatever
   * adverts holds.
   */
  public boolean isSuccess() {
    return (friends != null && !Format.isEmpty(friends))
        || (remaindFriends != null && !Format.isEmpty(remaindFriends))
        || (suggestFriends != null && !Format.isEmpty(suggestFriends))
        || (weekSuggestFriends != null && !Format.isEmpty(weekSuggestFriends))
        || (singleWithPhoneFriends != null && !Format.isEmpty(singleWithPhoneFriends));
  }
}
