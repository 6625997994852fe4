/*
 * Three tutorial dialog kinds, in declaration order, which sets their ordinals.
 */
package com.ralsaro.components;

public enum TutorialDialogsTypes {
    LOVE_RALSARO, SELECT_BACKGROUND, DRAG_PINCH_BACKGROUND
}
