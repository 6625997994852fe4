package com.ralsaro.components;

import com.androidquery.AQuery;

/**
 * What a BaseFragment shows: its layout, click ids and receivers, over the fragment's view.
 */
public class FragmentModel extends ViewModel {
    public AQuery getFragment() {
        return aq();
    }
}
