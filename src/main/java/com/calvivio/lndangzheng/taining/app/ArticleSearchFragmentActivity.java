/*
 * Lets the user search articles by keyword and shows the results in a fragment inside the same
 * screen. Each search click checks the input, clears the stored search rows and loader 1128, and
 * hides the keyboard. It then builds a bundle with the keyword and hands it to FragmentFactory,
 * which supplies the result list. The new fragment replaces whatever sat in
 * framenlayout_searchlist, so only the latest search is shown.
 */
package com.calvivio.lndangzheng.taining.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.calvivio.dangzheng.Fragment.FragmentFactory;
import com.calvivio.lndangzheng.BaseActivity;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.dao.TaiNingContentProvider;

/**
 * 文章搜索界面
 */
public class ArticleSearchFragmentActivity extends BaseActivity {

	private Button btn_Search;
	private EditText edit_SearchKey;
	private FragmentManager fragmentManager;
	/**
	 * Holds the keyword of the latest search; it is reset on every click, so a rejected empty
	 * input never reuses an older keyword.
	 */
	private String KeyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_search);
		initHeadView2("搜索");
		btn_Search = (Button) findViewById(R.id.xianyou_search_btn);
		edit_SearchKey = (EditText) findViewById(R.id.xianyou_search_edit);
		fragmentManager = this.getSupportFragmentManager();
		// rightBtn is not declared here, so it comes from the base class; on this screen it just
		// closes the activity.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or blank-free "" input stops at the toast below, so no delete, loader
				// reset or fragment swap happens without a keyword.
				KeyWord = "";
				// 关键字
				if (!TextUtils.isEmpty(edit_SearchKey.getText().toString())) {
					KeyWord = edit_SearchKey.getText().toString();
				} else {
					showToastShort("请输入关键字查询");
					return;
				}
				// 删除搜索数据表
				mContext.getContentResolver().delete(TaiNingContentProvider.RES_Search_URI, null, null);
				// 清空搜索缓存
				getSupportLoaderManager().destroyLoader(1128);
				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				 // The keyboard is only hidden when the input method reports itself active, using
				 // the search box's window token.
				 boolean isOpen=imm.isActive();  
				 if(isOpen) {  
				    imm.hideSoftInputFromWindow(edit_SearchKey.getWindowToken(), 0);  
				 }  
				Bundle bundle = new Bundle();
				// The same "0225" value is used as the bundle's typeid and as the factory key, so
				// both stay in step when either is changed.
				bundle.putString("typeid", "0225");
				bundle.putString("menuId", "0");
				bundle.putString("columnname", "搜索");
				bundle.putString("KeyWord", KeyWord);
				bundle.putInt("isLun", 0);
				replaceFragment(FragmentFactory.getInstance().createFragment(ArticleSearchFragmentActivity.this, "0225", bundle));
			}
		});
	}
	/**
	 * Swaps the result container's fragment with replace, so repeated searches do not stack
	 * fragments on top of each other.
	 */
	public void replaceFragment(Fragment fragment) {
		fragmentManager.beginTransaction().replace(R.id.framenlayout_searchlist, fragment)
		.commit();
	}
}
