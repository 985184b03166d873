/*
 * A personal-center panel that makes the head image, the settings row and the collection row
 * clickable. Taps on the settings and collection rows send the host activity, through CallBack, a
 * fixed code string, an empty string, a label and 0. onAttach stores the host, which must
 * implement CallBack, and onCreateViewSafe inflates the layout once and then wires the views on
 * every call.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.lndangzheng.CallBack;
import com.calvivio.lndangzheng.taining.R;

public class MainRightFragment extends BaseFragment implements View.OnClickListener{
	private View myView;
	private ImageView iv_head;
	private LinearLayout ll_setting, ll_collect;
	Cursor mCursor = null;
	private Context context;
	private CallBack callBack;
	public static MainRightFragment newInstance(Bundle args) {
		MainRightFragment mf = new MainRightFragment();
		mf.setArguments(args);
		return mf;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement CallBack.
		callBack=(CallBack) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

	}
	public void initView(){
		iv_head=(ImageView) myView.findViewById(R.id.iv_personalcenter_head);
		ll_setting=(LinearLayout) myView.findViewById(R.id.layout_personalcenter_setting);
		ll_collect=(LinearLayout) myView.findViewById(R.id.layout_personalcenter_mycollect);
		regsiterOnCickListener(iv_head,ll_setting,ll_collect);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_personalcenter_head:

			break;
		case R.id.layout_personalcenter_setting:
			// The code and label are passed to the host exactly as written here.
			callBack.onCallBack("0226", "", "设置", 0);
			break;
		case R.id.layout_personalcenter_mycollect:
			callBack.onCallBack("0127","", "我的收藏", 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (myView == null) {
			myView = inflater.inflate(R.layout.fragment_main_right,
					container, false);	
		}
		// initView runs on every call, even when the inflated view is reused, so the view lookups
		// and click listeners are set again each time.
		initView();
		return myView;
	}


	/**
	 * Sets this fragment as the click listener on each given view, so onClick tells the views
	 * apart by id.
	 */
	private void regsiterOnCickListener(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}
	
}
