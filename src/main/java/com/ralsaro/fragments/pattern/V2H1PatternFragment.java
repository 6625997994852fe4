/*
 * Pattern fragment for Pattern.V2H1, added to the editor under the tag v2h1_pattern_fragment.
 */
package com.ralsaro.fragments.pattern;

import com.ralsaro.R;
import com.ralsaro.model.Pattern;

public class V2H1PatternFragment extends PatternFragment {

	public static final String TAG = "v2h1_pattern_fragment";

	public static V2H1PatternFragment newInstance() {
		return new V2H1PatternFragment();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	protected void init() {
		// super.init runs first, so the v2_h1 layout set below replaces any layout it sets.
		super.init();
		mFragmentModel.layout = R.layout.v2_h1;
	}

	@Override
	public Pattern getPattern() {
		return Pattern.V2H1;
	}

}
