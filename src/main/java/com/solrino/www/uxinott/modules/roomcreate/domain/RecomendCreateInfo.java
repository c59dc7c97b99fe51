/*
 * Carries suggested group names and cover image URLs fetched for the create-group screen. The
 * content holder shows the names in its six name views and uses the first gif entry as the cover.
 * isSuccess reports whether any names came back.
 */
package com.solrino.www.uxinott.modules.roomcreate.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrino.www.uxinott.base.mvpbase.model.domain.BaseDomain;
import com.solrino.www.uxinott.utils.Format;

import java.util.List;

public class RecomendCreateInfo extends BaseDomain {

    private List<String> names;
    private List<String> gifs;

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<String> getGifs() {
        return gifs;
    }

    public void setGifs(List<String> gifs) {
        this.gifs = gifs;
    }

    public RecomendCreateInfo() {
        super();
    }

    public RecomendCreateInfo(List<String> names, List<String> gifs) {
        super();
        this.names = names;
        this.gifs = gifs;
    }

    @NonNull
    @Override
    public String toString() {
        return "RecomendCreateInfo{" +
                "names=" + names +
                ", gifs=" + gifs +
                '}';
    }

    /**
     * The explicit null check runs first, so a missing list yields false before Format.isEmpty is
     * reached.
     */
    public boolean isSuccess() {
        return names != null && !Format.isEmpty(names);
    }

    /**
     * Returns null when the list is missing or empty, and element 0 otherwise. For example, gifs =
     * [] gives null, so callers must check the result before using it as a URL.
     */
    @Nullable
    public String getFirstGif() {
        return gifs == null || gifs.size() == 0
                ? null
                : gifs.get(0);
    }
}
