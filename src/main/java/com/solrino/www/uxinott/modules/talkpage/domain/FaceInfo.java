/*
 * Holds one face entry's data: id, value, display fields, asset names (pic, bundle, mp3) and
 * status fields, filled through setters or one of two constructors. The local-file helpers resolve
 * the mp3 name against a fixed facemod folder under the cache root returned by FileRootConfig,
 * using FileUtil.getUrlFile, so checkIsExist and getLocalData look in the same place. keyEquals
 * compares ids only and ignores every other field. isDefault picks out the entry whose id is 1 and
 * whose name is exactly "Default".
 */
package com.solrino.www.uxinott.modules.talkpage.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.config.FileRootConfig;
import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.utils.FileUtil;

import java.io.File;

public class FaceInfo extends BaseDomain {

    private int id;
    private int value;
    private String name;
    private String pic;
    private String bundle;
    private String mp3;
    private String instruction;
    private String position;
    private long createTime;
    private int status;
    private int lock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public FaceInfo() {
    }

    /**
     * Short form: value, instruction, position, createTime, status and lock keep their zero or
     * null defaults.
     */
    public FaceInfo(int id, String name, String bundle, String mp3, String pic) {
        this.id = id;
        this.name = name;
        this.bundle = bundle;
        this.mp3 = mp3;
        this.pic = pic;
    }

    public FaceInfo(int id, int value, String name, String pic, String bundle
            , String mp3, String instruction
            , String position, long createTime, int status, int lock) {
        this.id = id;
        this.value = value;
        this.name = name;
        this.pic = pic;
        this.bundle = bundle;
        this.mp3 = mp3;
        this.instruction = instruction;
        this.position = position;
        this.createTime = createTime;
        this.status = status;
        this.lock = lock;
    }

    @Override
    @NonNull
    public String toString() {
        // Lists only id, name, bundle, mp3 and pic; the other six fields are left out.
        return "FaceInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", bundle='" + bundle + '\'' +
                ", mp3='" + mp3 + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }

    public boolean isDefault() {
        // Both conditions must hold: id 1 with another name, or the name "Default" with another
        // id, is not default. Putting the literal first means a null name gives false instead of
        // throwing.
        return id == 1 && "Default".equals(name);
    }

    public boolean checkIsExist() {
        // Builds the same folder path as getLocalData; if one path changes, the other must change
        // with it or the two methods will disagree.
        String localFileRoot = FileRootConfig.FileRoot.getRootCachePath()
                + "/UxinOTT/facemod/";
        File localFile = FileUtil.getUrlFile(localFileRoot, this.mp3);
        // A null result from getUrlFile counts as missing rather than throwing.
        return localFile != null && localFile.exists();
    }

    @Nullable
    public File getLocalData() {
        String localFileRoot = FileRootConfig.FileRoot.getRootCachePath()
                + "/UxinOTT/facemod/";
        // May return null, and a non-null File may still not exist on disk; callers must check
        // both before reading it.
        return FileUtil.getUrlFile(localFileRoot, mp3);
    }

    public boolean keyEquals(@NonNull FaceInfo onnetInfo) {
        // Only ids are compared, so entries with different names or files still match. The
        // argument must not be null or the field access throws.
        return this.id == onnetInfo.id;
    }
}
