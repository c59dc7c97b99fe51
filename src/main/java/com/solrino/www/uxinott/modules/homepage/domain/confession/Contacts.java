package com.solrino.www.uxinott.modules.homepage.domain.confession;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;

/**
 * One row of the confession contact list. The first row of the list is the header: its pictures
 * (pic, smallPic) and titles (copywriter_title, copywriter_title_small) come from the server, and
 * its flags tell whether the permission prompt shows. The other rows are contacts: the letter
 * group (index, "已告白" for contacts already confessed to), the name, the confession state
 * (gaobaiStatus: empty, "single", or matched) and whether the row is picked.
 */
public class Contacts extends BaseDomain {
    /**
     * The section a row falls under. For contacts already confessed to it holds "已告白" instead of a
     * letter.
     */
    private String index;
    private String userName;
    private String pic;
    private String smallPic;
    /**
     * Empty before any confession, "single", or the matched state.
     */
    private String gaobaiStatus;
    private String copywriter_title;
    private String copywriter_title_small;

    /**
     * Meaningful on contact rows.
     */
    private boolean select;
    /**
     * These three flags belong to the header row and decide whether the permission prompt shows.
     */
    private boolean firstLoad;
    private boolean hasContactData;
    private boolean readPermission;

    public String getIndex() {
        return index;
    }

    public String getUserName() {
        return userName;
    }

    public String getPic() {
        return pic;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getGaobaiStatus() {
        return gaobaiStatus;
    }

    public String getCopywriter_title() {
        return copywriter_title;
    }

    public String getCopywriter_title_small() {
        return copywriter_title_small;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public boolean isHasContactData() {
        return hasContactData;
    }

    public boolean isReadPermission() {
        return readPermission;
    }
}
