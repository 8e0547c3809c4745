package me.garsavio.Assistant.widget.wheel;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
