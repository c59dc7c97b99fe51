/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel.adapters), written for this project.
 * The item source of a wheel, in the 4-argument getItem form the app overrides. It declares no
 * fields the subclass could see: the app's adapter is an inner class that reads "context" and
 * "data" of its outer class, which a field of the same name here would hide.
 */
package antistatic.spinnerwheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the item views of an AbstractWheel.
 */
public abstract class AbstractWheelAdapter {

    private final List<DataSetObserver> mObservers = new ArrayList<>();

    /** Returns the number of items. */
    public abstract int getItemsCount();

    /**
     * Returns the view of item index.
     *
     * @param convertView     the view this item had before, to reuse, or null
     * @param parent          the wheel
     * @param currentItemIdx  the wheel's current item
     */
    public abstract View getItem(int index, View convertView, ViewGroup parent, int currentItemIdx);

    /** Adds an observer told about data changes (used by the wheel). */
    public void registerDataSetObserver(DataSetObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }

    /** Tells the wheels showing this adapter to rebuild their items. Call on the main thread. */
    public void notifyDataChangedEvent() {
        for (DataSetObserver observer : new ArrayList<>(mObservers)) {
            observer.onChanged();
        }
    }
}
