package com.calvivio.dangzheng.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the app's fragments: a subclass builds its view in onCreateViewSafe and finds its
 * controls in initCtrolAndSkin.
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = onCreateViewSafe(inflater, container, savedInstanceState);
		// A view kept from an earlier onCreateView still sits in its old wrapper.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		initCtrolAndSkin(view);
		return view;
	}

	public abstract View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	protected void initCtrolAndSkin(View v) {
	}

	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}
}
