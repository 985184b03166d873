/*
 * Main screen: a content frame between a left menu and a right menu. On start it queries top-level
 * columns (ParentID "0") from TaiNingContentProvider and shows the first one through
 * onCallBack(Cursor). Both onCallBack overloads turn a column into a Bundle and branch on its
 * typeid. "0201" loads the child columns into the TITLE, typeids and bundles arrays before showing
 * a factory fragment. "0228" opens the search activity. Other values get a FragmentFactory
 * fragment placed in framelayout_main. The back key needs a second press within 3 seconds.
 */
package com.calvivio.lndangzheng.taining.app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.olive.tools.android.SharePreferenceHelper;
import com.olive.widget.slidingmenu.app.SlidingFragmentActivity;
import com.olive.widget.slidingmenu.lib.SlidingMenu;
import com.calvivio.dangzheng.Fragment.FragmentFactory;
import com.calvivio.dangzheng.thread.ResRunnable;
import com.calvivio.lndangzheng.CallBack;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;
import com.calvivio.lndangzheng.taining.fragment.MainLeftFragment;
import com.calvivio.lndangzheng.taining.fragment.MainRightFragment;
import com.calvivio.lndangzheng.taining.fragment.ViewPagerStyleFragment;

public class TaiNingMain extends SlidingFragmentActivity implements CallBack {
	SlidingMenu sm;
	private TextView tv_head_title;
	Cursor mCursor = null;
	private FragmentManager fragmentManager;
	private ImageView tv_right;
	/**
	 * Parallel arrays filled only by the "0201" branch, one entry per child column at the same
	 * index, and rebuilt on each such selection.
	 */
	private String[] TITLE, typeids;
	private Bundle[] bundles;
	ViewPagerStyleFragment viewPagerStyleFragment;
	private PopupWindow mPopupWindow;
	EditText et_changename;
	Context mContext;
	ResRunnable mNewsListRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mContext = this;

		initSlidingMenu();
		initView();

	}

	private void initSlidingMenu() {
		sm = this.getSlidingMenu();
		// 左右两侧菜单
		sm.setMode(SlidingMenu.MODE_LEFT_RIGHT);
		// 设置触摸屏幕的模式
		sm.setTouchModeAbove(0);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置slidingmenu滑动时的渐变程度
		sm.setFadeDegree(0.35f);
		// 渐入渐出效果
		sm.setFadeEnabled(true);
		// 设置左菜单
		setBehindContentView(R.layout.left_content);
		// The left menu content is placed in left_content_id and the right menu in
		// right_content_id; each commit replaces what was there.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_content_id, new MainLeftFragment()).commit();
		// 设置右菜单
		sm.setSecondaryMenu(R.layout.right_content);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.right_content_id, new MainRightFragment()).commit();
	}

	private void initView() {
		RelativeLayout layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		layout_head.setBackgroundColor(getResources().getColor(R.color.navigationbarBackgroundColor));
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		fragmentManager = getSupportFragmentManager();
		tv_head_title.setText("泰宁");
		tv_right = (ImageView) findViewById(R.id.iv_head_right);
		tv_right.setImageResource(R.drawable.ic_rightsliding);

		// Top-level columns are the rows whose ParentID is "0".
		mCursor = mContext.getContentResolver().query(TaiNingContentProvider.COLUMN_URI, null,
				"ParentID = ? ", new String[] { "0" }, null);
		// Stores position 0 under key left_position in the "jimei" preferences, which matches the
		// first column selected just below.
		SharePreferenceHelper.setSharepreferenceInt(this, "jimei", "left_position", 0);
		// 默认显示第一个栏目
		mCursor.moveToPosition(0);
		// onCallBack reads from the cursor's current row, so the cursor is positioned first, and
		// it can be closed right after because every value is copied out into the Bundle.
		onCallBack(mCursor);
		mCursor.close();

	}

	/**
	 * Header icon clicks: the left icon opens the primary menu and the right icon opens the
	 * secondary menu.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_left:
			showMenu();
			break;
		case R.id.iv_head_right:
			sm.showSecondaryMenu(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void showMenu() {
		// After opening the left menu, any open soft keyboard is hidden and a broadcast with
		// action mainleft_itemselect is sent each time.
		super.showMenu();
		// 隐藏软键盘
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		Intent intent = new Intent();
		intent.setAction("mainleft_itemselect");
		sendBroadcast(intent);
	}

	public void showToastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void replaceFragment(Fragment fragment) {
		fragmentManager.beginTransaction().replace(R.id.framelayout_main, fragment).commit();
	}

	/**
	 * Time of the first back press in milliseconds; 0 means no press is pending.
	 */
	long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			String newName = et_changename.getText().toString().trim();
			getSharedPreferences("userinfo", MODE_PRIVATE).edit().putString("name", newName)
					.commit();
		}
		// Every key code passes through this check. Trace: a press at 1000 ms shows the toast and
		// stores 1000. A press at 2500 ms is 1500 < 3000 apart, so the superclass handles it. A
		// press at 5000 ms instead is 4000 ms apart, so firstTime resets to 0, false is returned,
		// and the next press shows the toast again.
		boolean flag = false;
		long secondTime = System.currentTimeMillis();
		if (firstTime == 0) {
			showToastShort("再按一次退出!");
			firstTime = secondTime;
		} else {
			if (secondTime - firstTime < 3000) {
				flag = super.onKeyDown(keyCode, event);
			} else {
				firstTime = 0;
			}
		}

		return flag;
	}

	@Override
	public void onCallBack(Cursor tcursor) {
		// An open menu is closed first so the newly chosen content is visible.
		if (sm.isShown()) {
			toggle();
		}
		// Column values are read from the cursor's current row; the caller must have it
		// positioned.
		String typeid = tcursor.getString(tcursor.getColumnIndex("typeid"));
		String columnId = tcursor.getString(tcursor.getColumnIndex("columnId"));
		String columnName = tcursor.getString(tcursor.getColumnIndex("columnName"));
		int isLun = tcursor.getInt(tcursor.getColumnIndex("isLun"));
		String dataurl = tcursor.getString(tcursor.getColumnIndex("dataurl"));
		tv_head_title.setText(columnName);
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("menuId", columnId);
		bundle.putString("columnname", columnName);
		bundle.putInt("isLun", isLun);
		bundle.putString("url", dataurl);
		// A "0201" column is a parent. Its children are rows whose ParentID equals this columnId,
		// and the arrays are sized to the child count.
		if ("0201".equals(typeid)) {
			Cursor mCursor = mContext.getContentResolver().query(
					TaiNingContentProvider.COLUMN_URI, null, "ParentID = ?",
					new String[] { columnId }, null);
			TITLE = new String[mCursor.getCount()];
			typeids = new String[mCursor.getCount()];
			bundles = new Bundle[mCursor.getCount()];
			int i = 0;
			if (mCursor != null && mCursor.moveToFirst()) {
				while (!mCursor.isAfterLast()) {
					Bundle b = new Bundle();
					TITLE[i] = mCursor.getString(mCursor.getColumnIndex("columnName"));
					typeids[i] = mCursor.getString(mCursor.getColumnIndex("typeid"));
					// Each child's bundle gets typeid "0101" whatever its own typeid; the real one
					// is kept separately in typeids at the same index.
					b.putString("typeid", "0101");
					b.putInt("isLun", mCursor.getInt(mCursor.getColumnIndex("isLun")));
					// columnId is read as an int and turned back into text, so menuId holds its
					// plain decimal form.
					b.putString("menuId",
							String.valueOf(mCursor.getInt(mCursor.getColumnIndex("columnId"))));
					b.putString("columnname", TITLE[i]);
					bundles[i] = b;
					System.out.println("TITLE[i]>>" + TITLE[i] + ", typeids[i]" + typeids[i]);
					i++;
					mCursor.moveToNext();
				}
			}
			mCursor.close();
			// The factory receives the parent's bundle; the child data stays in the fields filled
			// above.
			replaceFragment(FragmentFactory.getInstance().createFragment(this, typeid, bundle));
		} else if ("0228".equals(typeid)) {
			// 搜索
			Intent mintent = new Intent();
			// Search opens its own activity instead of replacing the content fragment; the header
			// title was already set to columnName above.
			mintent.setClass(this, ArticleSearchFragmentActivity.class);
			startActivity(mintent);
		} else {
			replaceFragment(FragmentFactory.getInstance().createFragment(mContext, typeid, bundle));
		}

	}

	@Override
	public void onCallBack(String typeid, String columnId, String columnName, int isLun) {
		if (sm.isShown()) {
			toggle();
		}
		System.out.println("typeid>>" + typeid + ",columnId>>" + columnId + ",columnName>>"
				+ columnName + ",int isLun>>" + isLun);
		Bundle bundle = new Bundle();
		bundle.putString("typeid", typeid);
		bundle.putString("menuId", columnId);
		bundle.putString("columnname", columnName);
		bundle.putInt("isLun", isLun);
		if ("0201".equals(typeid)) {
			Cursor mCursor = mContext.getContentResolver().query(
					TaiNingContentProvider.COLUMN_URI, null, "ParentID = ?",
					new String[] { columnId }, null);
			TITLE = new String[mCursor.getCount()];
			typeids = new String[mCursor.getCount()];
			bundles = new Bundle[mCursor.getCount()];
			int i = 0;
			if (mCursor != null && mCursor.moveToFirst()) {
				while (!mCursor.isAfterLast()) {
					Bundle b = new Bundle();
					TITLE[i] = mCursor.getString(mCursor.getColumnIndex("columnName"));
					typeids[i] = mCursor.getString(mCursor.getColumnIndex("typeid"));
					b.putString("typeid", "0101");
					b.putInt("isLun", mCursor.getInt(mCursor.getColumnIndex("isLun")));
					b.putString("menuId",
							String.valueOf(mCursor.getInt(mCursor.getColumnIndex("columnId"))));
					b.putString("columnname", TITLE[i]);
					bundles[i] = b;
					System.out.println("TITLE[i]>>" + TITLE[i] + ", typeids[i]" + typeids[i]);
					i++;
					mCursor.moveToNext();
				}
			}
			mCursor.close();
			tv_head_title.setText(columnName);
			replaceFragment(FragmentFactory.getInstance().createFragment(this, typeid, bundle));
		} else if ("0228".equals(typeid)) {
			// 搜索
			Intent mintent = new Intent();
			mintent.setClass(this, ArticleSearchFragmentActivity.class);
			startActivity(mintent);
		} else if ("0128".equals(typeid)) { // 天气预报
			tv_head_title.setText("天气预报");
			bundle.putString("url", "http://mobile.weather.com.cn/city/101230201.html");
			// "98" is the factory type used for both fixed-page entries; the page comes from the
			// bundle's "url".
			replaceFragment(FragmentFactory.getInstance().createFragment(mContext, "98", bundle));
		} else if ("0129".equals(typeid)) { // 新华社发布客户端
			tv_head_title.setText("新华社发布客户端");
			bundle.putString("url",
					"http://xhpfm.mobile.zhongguowangshi.com:8091/app/index.html?from=singlemessage&isappinstalled=0");
			replaceFragment(FragmentFactory.getInstance().createFragment(mContext, "98", bundle));
		} else {
			tv_head_title.setText(columnName);
			replaceFragment(FragmentFactory.getInstance().createFragment(mContext, typeid, bundle));
		}

	}

}
