/*
 * Domain wrapper holding one SecurityInfor value in a private field.
 */
package com.solrino.www.uxinott.modules.talkpage.domain;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class SecurityInforResult extends BaseDomain {

    private SecurityInfor security;

}
