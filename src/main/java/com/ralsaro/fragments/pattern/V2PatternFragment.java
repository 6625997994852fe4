/*
 * Pattern fragment for Pattern.V2, added to the editor under the tag v2_pattern_fragment.
 */
package com.ralsaro.fragments.pattern;

import com.ralsaro.R;
import com.ralsaro.model.Pattern;

public class V2PatternFragment extends PatternFragment {

	public static final String TAG = "v2_pattern_fragment";

	public static V2PatternFragment newInstance() {
		return new V2PatternFragment();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	protected void init() {
		// super.init runs first, so the v2 layout set below replaces any layout it sets.
		super.init();
		mFragmentModel.layout = R.layout.v2;
	}

	@Override
	public Pattern getPattern() {
		return Pattern.V2;
	}

}
