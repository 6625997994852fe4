/*
 * Pattern fragment for Pattern.H2, added to the editor under the tag h2_pattern_fragment.
 */
package com.ralsaro.fragments.pattern;

import com.ralsaro.R;
import com.ralsaro.model.Pattern;

public class H2PatternFragment extends PatternFragment {

	public static final String TAG = "h2_pattern_fragment";

	public static H2PatternFragment newInstance() {
		return new H2PatternFragment();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	protected void init() {
		// super.init runs first, so the h2 layout set below replaces any layout it sets.
		super.init();
		mFragmentModel.layout = R.layout.h2;
	}

	@Override
	public Pattern getPattern() {
		return Pattern.H2;
	}

}
