package me.garsavio.Assistant.widget.wheel;

/**
 * Told by WheelView when the user turns it to another item.
 */
public interface OnWheelChangedListener {
    void onWheelChanged(int newValue);
}
