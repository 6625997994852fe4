/*
 * Pattern fragment for Pattern.H1, added to the editor under the tag h1_pattern_fragment.
 */
package com.ralsaro.fragments.pattern;

import com.ralsaro.R;
import com.ralsaro.model.Pattern;

public class H1PatternFragment extends PatternFragment {

	public static final String TAG = "h1_pattern_fragment";

	public static H1PatternFragment newInstance() {
		return new H1PatternFragment();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	protected void init() {
		// super.init runs first, so the h1 layout set below replaces any layout it sets.
		super.init();
		mFragmentModel.layout = R.layout.h1;
	}

	@Override
	public Pattern getPattern() {
		return Pattern.H1;
	}

}
