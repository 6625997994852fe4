/*
 * Pattern fragment for Pattern.V1, added to the editor under the tag v1_pattern_fragment.
 */
package com.ralsaro.fragments.pattern;

import com.ralsaro.R;
import com.ralsaro.model.Pattern;

public class V1PatternFragment extends PatternFragment {

	public static final String TAG = "v1_pattern_fragment";

	public static V1PatternFragment newInstance() {
		return new V1PatternFragment();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	protected void init() {
		// super.init runs first, so the v1 layout set below replaces any layout it sets.
		super.init();
		mFragmentModel.layout = R.layout.v1;
	}

	@Override
	public Pattern getPattern() {
		return Pattern.V1;
	}

}
