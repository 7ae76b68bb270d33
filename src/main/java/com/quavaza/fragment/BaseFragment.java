package com.quavaza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.androidquery.AQuery;

/**
 * Base of the accident fragments: gives them an AQuery on the host activity, set in onCreate so
 * it is ready in onCreateView.
 */
public class BaseFragment extends Fragment {

	protected AQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(getActivity());
	}
}
