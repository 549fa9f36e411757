package com.taldevex.app.widget.city;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	
    /**
     * 得到Items的数量
     * @return the items count
     */
    int getItemsCount();

    /**
     * Gets the wheel item text at the specified position
     *
     * @param index The index of the item to return.
     * @return the item text
     */
    String getItem(int index);

    /**
     * 得到显示的每一个 item 的最大长度
     * @return length of label
     */
    int getMaximumLength();
}
