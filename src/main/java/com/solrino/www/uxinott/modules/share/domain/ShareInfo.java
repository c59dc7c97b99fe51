/*
 * Carries what a share needs: a link, a thumbnail, a title, a description and an optional layout
 * screenshot. It is filled either from a ShareTemplate or field by field. Two flags choose how it
 * is presented; with isUsePoster set, getShareImage() returns the screenshot instead of the
 * thumbnail.
 */
package com.solrino.www.uxinott.modules.share.domain;

import android.support.annotation.NonNull;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

public class ShareInfo extends BaseDomain {
    String shareUrl;
    String shareThumbs;
    String shareTittle;
    String shareDetail;

    public String getScreenShot() {
        return screenShot;
    }

    public void setScreenShot(String screenShot) {
        this.screenShot = screenShot;
    }

    String screenShot;//从holder端拿取的layout截屏

    boolean isUsePoster=false;//是否用Moment海报分享

    boolean isUseDetail=false;

    public boolean isUsePoster() {
        return isUsePoster;
    }

    public void setUsePoster(boolean usePoster) {
        isUsePoster = usePoster;
    }

    public boolean isUseDetail() {
        return isUseDetail;
    }

    public void setUseDetail(boolean useDetail) {
        isUseDetail = useDetail;
    }

    public ShareInfo(){}

    public ShareInfo(@NonNull ShareTemplate shareTemplate){
        // Maps the template's avatar to the thumbnail, its title to the title, its content to the
        // description and its url to the link. The screenshot stays null and both flags stay
        // false.
        shareThumbs=shareTemplate.getAvatar();
        shareTittle=shareTemplate.getTitle();
        shareDetail=shareTemplate.getContent();
        shareUrl=shareTemplate.getUrl();
    }

    public ShareInfo(String screenShot, String shareUrl, String shareThumbs, String shareTittle, String shareDetail){
        this.screenShot=screenShot;
        this.shareUrl=shareUrl;
        this.shareThumbs=shareThumbs;
        this.shareTittle=shareTittle;
        this.shareDetail=shareDetail;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareThumbs() {
        return shareThumbs;
    }

    public void setShareThumbs(String shareThumbs) {
        this.shareThumbs = shareThumbs;
    }

    public String getShareTittle() {
        return shareTittle;
    }

    public void setShareTittle(String shareTittle) {
        this.shareTittle = shareTittle;
    }

    public String getShareDetail() {
        return shareDetail;
    }

    public void setShareDetail(String shareDetail) {
        this.shareDetail = shareDetail;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the screenshot and both flags, so two objects that print the same may still
        // share differently.
        return "ShareInfo{" +
                "shareUrl='" + shareUrl + '\'' +
                ", shareThumbs='" + shareThumbs + '\'' +
                ", shareTittle='" + shareTittle + '\'' +
                ", shareDetail='" + shareDetail + '\'' +
                '}';
    }

    public boolean isScreenShootEmpty() {
        // Both null and the empty string count as empty; a single space does not.
        return this.screenShot==null||this.screenShot.isEmpty();
    }

    public String getShareImage(){
        // With poster mode on, the screenshot is returned as it is, null or empty included;
        // otherwise the thumbnail is returned.
        return this.isUsePoster?screenShot:shareThumbs;
    }
}
