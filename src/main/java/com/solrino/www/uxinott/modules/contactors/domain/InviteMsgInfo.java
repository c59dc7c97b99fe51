/*
 * Plain data holder for an invite text message, with the remaind and invite strings set through
 * the constructor or setters; toString prints both in quotes.
 */
package com.solrino.www.uxinott.modules.contactors.domain;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * 邀请短信实体类
 */
public class InviteMsgInfo extends BaseDomain {
  private String remaind;
  private String invite;

  public String getRemaind() {
    return remaind;
  }

  public void setRemaind(String remaind) {
    this.remaind = remaind;
  }

  public String getInvite() {
    return invite;
  }

  public void setInvite(String invite) {
    this.invite = invite;
  }

  public InviteMsgInfo() {
    super();
  }

  public InviteMsgInfo(String remaind, String invite) {
    this.remaind = remaind;
    this.invite = invite;
  }

  @NonNull
  @Override
  public String toString() {
    return "InviteMsgInfo{" +
        "remaind='" + remaind + '\'' +
        ", invite='" + invite + '\'' +
        '}';
  }
}
