// Stand-in for the visibility utils' ListItem (not the real library): a list row that can say how
// much of it shows and be made active or inactive.
package com.volokh.danylo.visibility_utils.items;

import android.view.View;

public interface ListItem {
    int getVisibilityPercents(View view);

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
