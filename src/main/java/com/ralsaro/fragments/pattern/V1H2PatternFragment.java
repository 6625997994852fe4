/*
 * Supplies the V1H2 pattern and the v1_h2 layout to the shared tile fragment; init calls super
 * first, so the receivers are registered before the layout is replaced.
 */
package com.ralsaro.fragments.pattern;

import com.ralsaro.R;
import com.ralsaro.model.Pattern;

public class V1H2PatternFragment extends PatternFragment {

	public static final String TAG = "v1h2_pattern_fragment";

	public static V1H2PatternFragment newInstance() {
		return new V1H2PatternFragment();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	protected void init() {
		super.init();
		mFragmentModel.layout = R.layout.v1_h2;
	}

	@Override
	public Pattern getPattern() {
		return Pattern.V1H2;
	}

}
