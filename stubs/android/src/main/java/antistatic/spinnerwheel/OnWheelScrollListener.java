/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel), written for this project.
 * Scroll callbacks of a wheel, as the app implements them.
 */
package antistatic.spinnerwheel;

/**
 * Told when the user starts scrolling a wheel and when it has settled on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(AbstractWheel wheel);

    /** The wheel settled; wheel.getCurrentItem() is the new item. */
    void onScrollingFinished(AbstractWheel wheel);
}
