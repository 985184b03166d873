/*
 * Lets the user attach images by picking one from the gallery or taking a photo, and shows the
 * chosen file paths in a horizontal list. Both routes end in onActivityResult, which appends a map
 * holding the path under "logo" to list_file and refreshes the adapter wrapping that same list.
 * Tapping an item offers preview, which opens PreviewImageActivity with the path, or delete, which
 * removes that entry.
 */
package com.calvivio.lndangzheng.taining.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.olive.tools.android.StorageUtils;
import com.calvivio.dangzheng.Fragment.BaseFragment;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.adapter.FileAddAdapter;
import com.calvivio.lndangzheng.taining.app.PreviewImageActivity;
import com.calvivio.lndangzheng.ui.HorizontalListView;
import com.calvivio.lndangzheng.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileAddFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 图片路径 */
	public String imagePath;
	/**
	 * Cache directory with "/pic/" appended, set by initPath; photos taken here are written into
	 * it.
	 */
	public String OwnPicPath;
	/** 相机按钮 */
	public ImageView iv_take_photo;
	/** 相册按钮 */
	public ImageView iv_pick_photo;
	/** 图片list */
	public HorizontalListView listView;
	private FileAddAdapter adapter;
	/** 用来保存图片路径 */
	private List<Map<String,String>> list_file  = new ArrayList<Map<String,String>>();

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_file,
				null);
		return view;
	}

	@Override
	protected void initCtrolAndSkin(View v) {
		super.initCtrolAndSkin(v);
		// initPath runs before the buttons are wired, so OwnPicPath is set before any camera tap
		// builds a file name from it.
		initPath();
		iv_pick_photo = (ImageView) v.findViewById(R.id.iv_pick_photo);
		iv_take_photo = (ImageView) v.findViewById(R.id.iv_take_photo);
		listView = (HorizontalListView) v.findViewById(R.id.lv_file);
		iv_pick_photo.setOnClickListener(this);
		iv_take_photo.setOnClickListener(this);
		// The adapter gets the list returned here; later adds and removes change this same list
		// and then call notifyDataSetChanged.
		adapter = new FileAddAdapter(getActivity(),getList_file());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gallery result: the path is read from the _data column of the first row returned for the
		// picked uri.
		if(requestCode ==100 && resultCode == Activity.RESULT_OK){
			Uri uri = data.getData();
			ContentResolver cr = getActivity().getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);
			cursor.moveToFirst();
			String logo = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();

			Map<String,String > map = new HashMap<String,String>();
			map.put("logo",logo);
			getList_file().add(map);
			adapter.notifyDataSetChanged();

		}
		// Camera result: the photo was written to imagePath, which takePhoto chose before the
		// camera started, so that path is added; data is not read.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			Map<String,String > map = new HashMap<String,String>();
			map.put("logo",imagePath);
			getList_file().add(map);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_pick_photo:
				// 选择图片
				Intent intent = FileUtils.getPickPhotoIntent();
				// Request code 100 marks a gallery result in onActivityResult; the camera uses
				// 101.
				startActivityForResult(intent, 100);
				break;
			case R.id.iv_take_photo:
				// 拍摄图片
				takePhoto();
				break;
		}
	}

	public List<Map<String, String>> getList_file() {
		return list_file;
	}

	public void setList_file(List<Map<String, String>> list_file) {
		this.list_file = list_file;
	}
	public void initPath() {

		// mkdirs creates the pic folder, and any missing parents, only when it does not exist yet.
		OwnPicPath = StorageUtils.getCacheDirectory(getActivity())
				.getAbsolutePath() + "/pic/";
		File file = new File(OwnPicPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	/**
	 * 照相
	 */
	public void takePhoto(){
		// The file name is the current time in milliseconds, e.g. OwnPicPath +
		// "1234567890123.jpg". The path is kept in the field so that the result for code 101 can
		// add it.
		imagePath = OwnPicPath + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		startActivityForResult(intent, 101);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		// Item 0 previews and item 1 deletes; position is final, so the dialog listener acts on
		// the tapped entry.
		CharSequence[] items = {"预览", "删除"};
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

		dialog.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {
					case 0:
						String logo = list_file.get(position).get("logo");
						Intent intent = new Intent();
						// The preview activity receives OnlyPreview set to true and the image path
						// under "logo".
						intent.putExtra("OnlyPreview",true);
						intent.putExtra("logo",logo);
						intent.setClass(getActivity(),PreviewImageActivity.class);
						startActivity(intent);
						break;
					case 1:
						removeItem(position);
						break;
				}

			}
		});
		dialog.show();

	}

	/**
	 * Empties the list in place, so the adapter holding the same list shows no items; the adapter
	 * must already exist from initCtrolAndSkin.
	 */
	public void clearListView(){
		if(list_file != null){
			list_file.clear();
			adapter.notifyDataSetChanged();
		}
	}

	public void removeItem(int position){
		// Positions at or past the end are ignored; e.g. with 3 entries, position 3 does nothing.
		if(list_file != null && list_file.size() > position){
			list_file.remove(position);
			adapter.notifyDataSetChanged();
		}
	}
}
