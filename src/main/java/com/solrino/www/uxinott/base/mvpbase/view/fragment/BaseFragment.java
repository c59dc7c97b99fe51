package com.solrino.www.uxinott.base.mvpbase.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: initArguments() runs on create, createLoadView() builds the view,
 * and loadData() runs whenever the fragment is prepared and becomes visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * True once the view is built; a subclass may set it itself before loading.
     */
    protected boolean isPrepared;

    /**
     * True while the fragment is the page the user sees.
     */
    protected boolean isVisible = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the view is built.
        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createLoadView();
        // Set only after createLoadView() returns.
        isPrepared = true;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On every start the activity is handed this fragment, so the one started last is the one
        // it holds.
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Runs on every switch to visible, not once. A hint that arrives before the view is built
        // loads nothing, and onCreateView does not make up for it.
        if (isVisibleToUser && isPrepared) {
            loadData();
        }
    }

    /**
     * Reads arguments and builds what the view needs, before createLoadView().
     */
    protected void initArguments() {
    }

    protected abstract View createLoadView();

    /**
     * Loads the fragment's data; called when it becomes visible after its view is built.
     */
    protected void loadData() {
    }

    /**
     * Gives the fragment the back key first; true means it was handled.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * A number that identifies the fragment's page.
     */
    public abstract int getKey();

    /**
     * A tag that identifies the fragment.
     */
    public abstract String getFlag();

    /**
     * A readable name of the fragment, or null.
     */
    @Nullable
    public abstract String getHumanReadableFlag();
}
