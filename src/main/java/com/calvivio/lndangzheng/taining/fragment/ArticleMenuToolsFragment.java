/*
 * Drives the bottom toolbar of an article screen: back, comments, share, font size and a collect
 * checkbox. onCreate reads the list index, menu id and type from the arguments and starts a cursor
 * loader. When the load finishes, the row at that index fills the news fields and sets the
 * checkbox from the collect table. After that, each checkbox change either copies the row into the
 * collect table or deletes it by resId. The share and comment clicks use the fields that the
 * loader filled.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.dangzheng.entity.CommonNews;
import com.calvivio.dangzheng.uitls.CommonNewsUtils;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.app.NewsRedActivity;
import com.calvivio.lndangzheng.taining.app.ReplyListActivity;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;
import com.calvivio.lndangzheng.utils.AnalyticsUtils;
import com.calvivio.lndangzheng.utils.ShareConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class ArticleMenuToolsFragment extends BaseFragment implements
		View.OnClickListener {

	private ImageView iv_back, iv_commit, iv_more, iv_share;
	private CheckBox cb_collect;
	String  resId;
	String mClassId;
	private View myView;
	protected CommonNews news;
	
	/**
	 * Index of the article in the loaded list; the row at this position feeds the fields below and
	 * collect().
	 */
	int mCurrentPos = 0;
	/**
	 * Cursor delivered by the loader; collect() reads the current row from it, and it stays null
	 * until the first load finishes.
	 */
	Cursor mCursor = null;
	
	/**
	 * True until the first checkbox change is consumed, so that the change RefreshCollectState
	 * makes to show the stored state does not write to the collect table.
	 */
	boolean initFlag = true;
	String articleid;
	String url;
	String remoteId;
	String title;
	int num;
	String keys;
	String type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInt yields 0 when "index" is absent; the arguments themselves must have been set
		// before onCreate.
		mCurrentPos = getArguments().getInt("index");
		mClassId = getArguments().getString("menuId");
		type = getArguments().getString("type");
		// An empty or missing type falls back to "1", which later filters the RES_URI rows.
		if(TextUtils.isEmpty(type))
			type = "1";
		initListLoader();
	}
	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.article_bottom_menu, null);

		findViews();
		setOnClicks(iv_back, iv_commit,
				iv_share, iv_more);
		cb_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton checkbox, boolean ischecked) {
				// The first change, made by RefreshCollectState when the article is already
				// collected, only clears the flag; every later change comes from a user toggle and
				// calls collect().
				if(initFlag){
					initFlag = false;
				}else{
					collect(ischecked);
				}
			}
		});
		return myView;
	}


	private void findViews() {
		iv_back = (ImageView) myView.findViewById(R.id.iv_tool_back);
		iv_commit = (ImageView) myView.findViewById(R.id.iv_tool_commit);
		cb_collect = (CheckBox) myView.findViewById(R.id.iv_tool_collect);
		iv_share = (ImageView) myView.findViewById(R.id.iv_tool_share);
		iv_more = (ImageView) myView.findViewById(R.id.iv_tool_more);

	}

	/**
	 * 设置点击
	 * 
	 * @param views
	 */
	private void setOnClicks(View... views) {
		for (View mview : views) {
			mview.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the host activity, and comment opens the reply list for the loaded resId.
		// More changes the font only when the host is a NewsRedActivity; otherwise it does
		// nothing.
		switch (v.getId()) {

		case R.id.iv_tool_back:
			getActivity().finish();
			break;
		case R.id.iv_tool_share:
			configSso();
			break;
		case R.id.iv_tool_commit:
			startActivity(new Intent(getActivity(), ReplyListActivity.class).putExtra("articleId", articleid));
			break;
		case R.id.iv_tool_more:
			if(getActivity() instanceof NewsRedActivity){
				((NewsRedActivity) getActivity()).setfont();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 配置分享信息
	 */
    private void configSso(){
    	// Shares the news object that onLoadFinished built from the current row.
    	new ShareConfig(getActivity(),news).shareNews();
	}
    private static boolean isWXAppInstalledAndSupported(IWXAPI api) {
    	return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// Only request codes for which the social service config has an SSO handler are passed on;
		// all others stop after the super call.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Social service looked up by its descriptor string; onActivityResult asks its config for SSO
	 * handlers.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	
	//本地数据库读取
		public void initListLoader() {

			 // The fragment's own LoaderManager destroys the loader with the fragment.
			 getLoaderManager().initLoader(0, null,
					 new LoaderManager.LoaderCallbacks<Cursor>() {

				 @Override
				 public Loader<Cursor> onCreateLoader(int id, Bundle args) {
					 Loader<Cursor> mloader;
					  // The menu id picks the source. "-1" loads every collected article and "0"
					  // every search result. Any other id loads the RES_URI rows with that menuId
					  // and type; e.g. menuId "12" with type "1" runs "menuId = ? and type =?"
					  // with {"12","1"}.
					  if(mClassId.equals("-1")){		 
						mloader = new CursorLoader(getActivity(), TaiNingContentProvider.RES_Collect_URI, null, null, null, null);

					  }else if(mClassId.equals("0")){
						mloader = new CursorLoader(getActivity(), TaiNingContentProvider.RES_Search_URI, null, null, null, null);
					  }else{
						mloader = new CursorLoader(getActivity(), TaiNingContentProvider.RES_URI, null, "menuId = ?  and type =?", new String[]{mClassId,type}, null);
					}	
					return mloader;
				}

				 @Override
				 public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
					 mCursor = cursor;
					// If the index is past the end, the fields keep their old values and the
					// checkbox is not refreshed. remoteid and keys are read with
					// getColumnIndexOrThrow, so a cursor lacking either column throws
					// IllegalArgumentException.
					if(mCursor.moveToPosition(mCurrentPos)){
						 news = CommonNewsUtils.getSingleNews(mCursor);
						articleid = mCursor.getString(mCursor.getColumnIndex("resId"));
						title = mCursor.getString(mCursor.getColumnIndex("resName"));
						num = mCursor.getInt(mCursor.getColumnIndex("replycount"));
						remoteId = mCursor.getString(mCursor.getColumnIndexOrThrow("remoteid"));						
						keys = mCursor.getString(mCursor.getColumnIndexOrThrow("keys"));	
						RefreshCollectState(mCursor);
					}
				 }

				 @Override
				 public void onLoaderReset(Loader<Cursor> loader) {
				 }
			 });
		}
	private void collect(boolean isCheck) {

		// Reads the row at mCurrentPos; an index past the list (or no list yet) collects nothing.
		if (mCursor == null || !mCursor.moveToPosition(mCurrentPos))
			return;
		// resId is kept in the field for the delete in the unchecked branch.
		resId = mCursor.getString(mCursor.getColumnIndex("resId"));
		
		if(isCheck){
			// Copies the current row column by column, so the collect table holds a full copy of
			// the article, which menu id "-1" later loads on its own.
			ContentValues myitem = new ContentValues();
			myitem.put("resId", mCursor.getString(mCursor.getColumnIndex("resId")));
			myitem.put("resName", mCursor.getString(mCursor.getColumnIndex("resName")));
			myitem.put("description", mCursor.getString(mCursor.getColumnIndex("description")));
			myitem.put("areacode", mCursor.getString(mCursor.getColumnIndex("areacode")));
			myitem.put("contents", mCursor.getString(mCursor.getColumnIndex("contents")));
			myitem.put("menuId", mCursor.getString(mCursor.getColumnIndex("menuId")));
			myitem.put("author", mCursor.getString(mCursor.getColumnIndex("author")));
			myitem.put("publishDate", mCursor.getString(mCursor.getColumnIndex("publishDate")));
			myitem.put("isCheck", mCursor.getString(mCursor.getColumnIndex("isCheck")));
			myitem.put("url", mCursor.getString(mCursor.getColumnIndex("url")));
			myitem.put("imgUrl", mCursor.getString(mCursor.getColumnIndex("imgUrl")));
			myitem.put("type", mCursor.getString(mCursor.getColumnIndex("type")));
			myitem.put("types", mCursor.getString(mCursor.getColumnIndex("types")));
			
			myitem.put("keys", mCursor.getString(mCursor.getColumnIndex("keys")));
			myitem.put("remoteid", mCursor.getString(mCursor.getColumnIndex("remoteid")));
			myitem.put("replycount", mCursor.getString(mCursor.getColumnIndex("replycount")));
			myitem.put("Source",mCursor.getString(mCursor.getColumnIndex("Source")));
			myitem.put("ZType",mCursor.getString(mCursor.getColumnIndex("ZType")));
			
			Uri mybackuri = getActivity().getContentResolver().insert(TaiNingContentProvider.RES_Collect_URI, myitem);
			// The returned uri carries the new row id as its second path segment; a value of -1 is
			// taken as no insert, so neither the toast nor the "006" event follows.
			String rowId  = mybackuri.getPathSegments().get(1);
			if(Integer.parseInt(rowId)!=-1){
				showToast("收藏成功！");
				AnalyticsUtils.setEvent(getActivity(), "006",mCursor.getString(mCursor.getColumnIndex("remoteid")), "");
			}
		System.out.println("rowId====>"+rowId);
		}else{
			// Deletes every collected row with this resId. The toast and the "007" event follow
			// only when exactly one row was removed, so a count of 0 or 2 stays silent.
			int backdata = getActivity().getContentResolver().delete(TaiNingContentProvider.RES_Collect_URI, "resId = ?", new String[]{resId});
			if(backdata == 1){
				showToast("取消收藏成功！");
				AnalyticsUtils.setEvent(getActivity(), "007",mCursor.getString(mCursor.getColumnIndex("remoteid")), "");
			}
		}
	}
	
	/**
	 * Counts the collected rows with the given resId; any count above zero means collected, and
	 * the cursor is closed on both branches.
	 */
	private boolean checkIfIsCollected(String resId) {
		boolean blackflag = false;
		
			Cursor mcursor = getActivity().getContentResolver().query(TaiNingContentProvider.RES_Collect_URI, null, " resId=?", new String[]{resId}, null);
			if (mcursor.getCount()> 0) {// 收藏了
				blackflag = true;
				mcursor.close();
			}else{
				mcursor.close();
				blackflag = false;
			}
		return blackflag;
	}

	/**
	 * On the first load the box starts unchecked. When the article is not collected,
	 * setChecked(false) fires no listener, so initFlag is cleared here. When it is collected,
	 * setChecked(true) fires the listener, which clears the flag instead of collecting.
	 */
	private void RefreshCollectState(Cursor cursor) {
		String resId = cursor.getString(cursor.getColumnIndex("resId"));
		if(!checkIfIsCollected(resId)){//未收藏
			cb_collect.setChecked(false);
			initFlag = false;
		}else{
			cb_collect.setChecked(true);
		}

	}
}
