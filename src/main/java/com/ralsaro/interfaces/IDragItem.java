/*
 * Lets a list mark one item index as dragged, read it back and clear it.
 */
package com.ralsaro.interfaces;

public interface IDragItem {
    void dragIndex(int i);

    int getDragIndex();

    void resetIndex();
}
