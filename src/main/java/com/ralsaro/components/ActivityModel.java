package com.ralsaro.components;

/**
 * What a BaseActivity shows: layout, menu, title and toolbar, click ids and receivers.
 */
public class ActivityModel extends ViewModel {
    public int menu;
    public int title;
    public boolean hasActionBar;
    public boolean hasBack;
}
