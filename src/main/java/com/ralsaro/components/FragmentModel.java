package com.ralsaro.components;

/**
 * What a BaseFragment shows: its layout, click ids and receivers, over the fragment's view.
 */
public class FragmentModel extends ViewModel {
}
