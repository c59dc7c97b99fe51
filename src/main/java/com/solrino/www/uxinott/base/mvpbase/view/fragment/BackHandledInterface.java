/*
 * Lets a fragment register itself with its host activity as the fragment that gets back presses
 * first.
 */
package com.solrino.www.uxinott.base.mvpbase.view.fragment;

public interface BackHandledInterface {
    public abstract void setSelectedFragment(BaseFragment selectedFragment);
}
