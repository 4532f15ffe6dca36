package com.evtalin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: builds the view through initContainer, then runs initCompents,
 * initDatas and setEvents; getNetWorkData is the page's load request.
 */
public abstract class BaseFragment extends Fragment {
	protected Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View rootView = initContainer(inflater, container, savedInstanceState);
		initCompents(rootView);
		initDatas();
		setEvents();
		return rootView;
	}

	protected abstract View initContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected abstract void initCompents(View rootView);

	protected abstract void initDatas();

	protected abstract void setEvents();

	public abstract void getNetWorkData(int apiType);
}
