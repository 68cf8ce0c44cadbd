/*
 * Lets the user write a title and text, attach images from the camera or a gallery picker, and
 * post them as a note. Gallery picks arrive as file paths through the shared map entry "files",
 * read in onRestart. Camera shots arrive in onActivityResult as bitmaps kept in mPhotos. Both
 * paths add a thumbnail with a delete badge to the image container and adjust count, which is
 * checked against 15. On publish, FaBiaoTask saves the camera bitmaps to files, uploads every file
 * to get image ids, and posts the title, the text and the joined ids; on success it posts a
 * RefreshEvent and finishes.
 */
package com.dranorel.meilingge.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.logic.ImgFileListActivity;
import com.google.gson.Gson;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.bean.AddcommentBean;
import com.dranorel.meilingge.bean.ImagePostBean;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.event.RefreshEvent;
import com.dranorel.meilingge.protocol.ImagePostProtocol;
import com.dranorel.meilingge.utils.BitMapResoureutils;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.FileUtils;
import com.dranorel.meilingge.utils.NetworkTool;
import com.dranorel.meilingge.utils.PreferenceUtils;
import com.dranorel.meilingge.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CommentDirectActivity extends Activity implements
		OnClickListener {
	/**
	 * Request codes for startActivityForResult; only CAMERA_WITH_DATA has a case in
	 * onActivityResult, so other results fall to the default branch.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_FROM_library = 3025;
	AlertDialog loading;
	private RelativeLayout mRlTakePhoto;
	private RelativeLayout mRlChoose;
	private TextView mTvCancel;
	/**
	 * Number of thumbnails currently attached from both sources: batches and camera shots add to
	 * it, delete badges subtract from it.
	 */
	private int count = 0;
	private TextView mTvFabiao;
	private ImageView mIvImages;
	private EditText mEtTitle;
	private EditText mEtInfo;
	/**
	 * List fetched from the shared map under "files"; clearing it also empties the list stored in
	 * the map, so a batch is not added again on a later restart.
	 */
	ArrayList<String> arrayList;
	private LinearLayout mLLImageContainer;
	Bitmap decodeFile;
	int imgid;
	RequestParams paramss;
	/**
	 * Upload ids and their comma-joined form; both are reset at the start of each publish run.
	 */
	ArrayList<Integer> mIds ;
	StringBuffer mImageId ;
	AlertDialog menu;
	/**
	 * Paths of gallery images still attached; together with mPhotos this is what gets uploaded.
	 */
	ArrayList<String> tempList;
	String results;
	private TextView cancle;
	Bitmap photo;
	/**
	 * Camera bitmaps still attached, removed by their own delete badge.
	 */
	ArrayList<Bitmap> mPhotos = new ArrayList<Bitmap>();
	String str;
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// 改变页面白昼模式和夜间模式
		int num = PreferenceUtils.getInt(this, "light");
		ChangeLightUtils.pandunDay(num, this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commentdirect);
		// Registration is needed for onEventMainThread to receive ChangeLightEvent; it is undone
		// in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		initData();
		
	}
	/**
	 * Called by EventBus on the main thread; only events whose message is "亮度" change the mode,
	 * using the event's type.
	 */
	public void onEventMainThread(ChangeLightEvent event){
		if(event.getMsg().equals("亮度")){
			ChangeLightUtils.pandunDay(event.getType(), this, this);
			
		}
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
	}
	private void initView() {
		mTvFabiao = (TextView) findViewById(R.id.tv_commentdirect_fabiao);
		mIvImages = (ImageView) findViewById(R.id.iv_commentdirect_postimg);
		mLLImageContainer = (LinearLayout) findViewById(R.id.id_gallery);
		mEtTitle = (EditText) findViewById(R.id.et_commentdirect_title);
		mEtInfo = (EditText) findViewById(R.id.et_commentdirect_comment);
		cancle = (TextView) findViewById(R.id.tv_commentDirect_cancel);
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initData() {
		mIvImages.setOnClickListener(this);
		mTvFabiao.setOnClickListener(this);
		mIds = new ArrayList<Integer>();
		tempList = new ArrayList<String>();
		mImageId = new StringBuffer();
	}
	
	
	/**
	 * Gallery results are picked up here rather than in onActivityResult: when the picker closes
	 * and this screen restarts, the paths it left in the shared map are read. The bottom menu is
	 * closed first.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(menu!=null){
			menu.dismiss();
		}
		arrayList = (ArrayList<String>) UIUtils.getMapInstance().get("files");
		if(arrayList !=null && arrayList.size()!=0){
			if (arrayList.size() > 0) {
				count +=arrayList.size();
				// The whole batch is rejected if it would go over 15: with count 10, a batch of 6
				// gives 16, so count is set back to 10 and nothing is added; a batch of 5 reaches
				// exactly 15 and is accepted.
				if(count >15){
					  Toast.makeText(CommentDirectActivity.this, "最多只能添加15张", Toast.LENGTH_SHORT).show();
					count -= arrayList.size();
					arrayList.clear();
					return;
				}
				
				// Paths are recorded for upload before any decoding, so every accepted path is
				// uploaded.
				tempList.addAll(arrayList);
				for(final String str : arrayList){
					Log.d("T12", str);
					if(str!=null){
						try{
							// Decodes a downsampled bitmap for the thumbnail only, to keep memory
							// low; the file itself is uploaded at full size.
							decodeFile = BitMapResoureutils.decodeSampledBitmapFromFd(str,  UIUtils.px2dp(220),  UIUtils.px2dp(220));
						}catch(Exception e){
							e.printStackTrace();
						}
						// A 240 box holds a bottom-aligned 220 image and a delete badge pinned to
						// the top-right corner.
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(UIUtils.px2dp(240), UIUtils.px2dp(240));
						p.leftMargin =10;
						final RelativeLayout layout = new RelativeLayout(this);
						RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams( UIUtils.px2dp(220),  UIUtils.px2dp(220));
						p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						p2.bottomMargin = 5;
						ImageView lblImage = new ImageView(this);
						lblImage.setImageBitmap(decodeFile);
						lblImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						p3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						p3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						ImageView iv = new ImageView(this);
						iv.setImageResource(R.drawable.icon_image_delete);
						layout.addView(lblImage, p2);
						layout.addView(iv, p3);
						mLLImageContainer.addView(layout, p);
						iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The view is hidden, not removed. remove(str) drops the first
								// equal path, so a file picked twice keeps one copy.
								layout.setVisibility(View.GONE);
								count--;
								tempList.remove(str);
							}
						});
					}
				}
			}
			arrayList.clear();
		}
	}
	
	/**
	 * 添加图片
	 */
	private void showdialog() {
		// Each call builds a new bottom dialog and rebinds the three menu fields to its views,
		// which onClick compares by identity.
		menu = new AlertDialog.Builder(this).create();
		Window window = menu.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		menu.setCanceledOnTouchOutside(true);
		menu.show();
		menu.setContentView(R.layout.dialog_bottom_menu);

		mTvCancel = (TextView) menu.findViewById(R.id.tv_menu_cancel);
		mTvCancel.setOnClickListener(this);

		mRlChoose = (RelativeLayout) menu.findViewById(R.id.menu_chooseicon);
		mRlChoose.setOnClickListener(this);

		mRlTakePhoto = (RelativeLayout) menu.findViewById(R.id.menu_take_photo);
		mRlTakePhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mIvImages) {// 添加图片
			showdialog();
		} else if (v == mRlTakePhoto) {// 摄像头
			// Without an output URI, the camera app returns only a small thumbnail bitmap in the
			// "data" extra.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else if (v == mRlChoose) {// 图库
			// The picker leaves its selection in the shared map, which onRestart reads.
			Intent intent = new Intent(this, ImgFileListActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_FROM_library);
		} else if (v == mTvCancel) {// 取消
			menu.dismiss();
		} else if (v == mTvFabiao) {
			// Both branches start the same task, also when no image is attached; then no "img"
			// parameter is sent.
			if(count ==1){
				FaBiaoTask task = new FaBiaoTask();
				task.execute();
			}else{
				FaBiaoTask task = new FaBiaoTask();
				task.execute();
			}
		
		}

	}
	
	/**
	 * failed is set by any save, upload or post error; onPostExecute reads it to choose between an
	 * error toast and finishing.
	 */
	private class FaBiaoTask extends AsyncTask<Void, Void, Void>{
		boolean failed;

		@Override
		protected Void doInBackground(Void... params) {
			
			// Shows the loading dialog on the UI thread through onProgressUpdate before the
			// blocking work begins.
			publishProgress();
			mIds.clear();
			mImageId.setLength(0);
			// Copy of the gallery paths, so the saved camera files can be appended without
			// changing tempList.
			ArrayList<String> files = new ArrayList<String>(tempList);
			for(int i=0;i<mPhotos.size();i++){
				try {
					// Each camera bitmap is written as photos0.jpg, photos1.jpg and so on, and its
					// path is uploaded like a gallery path.
					String path = FileUtils.saveFile(mPhotos.get(i),"photos"+i+".jpg");
					files.add(path);
				} catch (IOException e) {
					failed = true;
					e.printStackTrace();
				}
				
			}
			
			if(files.size()>0){
				for(String str : files){
					
					File file = new File(str);
					// Paths with no file on disk are skipped without setting failed.
					if(file.exists()){
						ImagePostProtocol protocol = new ImagePostProtocol(file);
						
						try {
							// One upload request per file; the id from the response body is
							// collected in order.
							ImagePostBean bean = protocol.loadData();
							imgid = bean.body.imgid;
							mIds.add(imgid);
						} catch (Exception e) {
							Log.d("T14", "这里4");
							failed = true;
							e.printStackTrace();
						}
					}
			}
				if(mIds!=null ){
					if(mIds.size()>0){
						// Both branches append the id plus a comma, so ids 12 and 34 become
						// "12,34,".
						for(int i=0;i<mIds.size();i++){
							if(i == mIds.size()-1){
								mImageId.append(mIds.get(i)+",");
							}else{
								mImageId.append(mIds.get(i)+",");
							}
						}
					}
		
				}
			}
			
			// Any failed save or upload stops here, before the note itself is posted.
			if(failed){
				return null;
			}
			str = mImageId.toString();
			
			// Uses the shared cookie store so the request carries the current session cookies;
			// cached responses expire after 1000 ms.
			HttpUtils utils = new HttpUtils();
			String path2 = Constants.SERVER_API + "note/addnote/";
			paramss = new RequestParams();
			utils.configCookieStore(NetworkTool.cookieStore);
			utils.configCurrentHttpCacheExpiry(1000);
			try {
				// The image list is sent only when at least one upload succeeded.
				if(str!=null && str.length()>0){
					paramss.addBodyParameter("img", str);
				}

				String title = mEtTitle.getText().toString().trim();
				String info = mEtInfo.getText().toString().trim();
				Log.d("T14", title);
				paramss.addBodyParameter("title",title);
				paramss.addBodyParameter("info", info);

				Log.d("T19", str);
				// sendSync blocks this worker thread until the server replies; the reply's result
				// text is later shown as a toast.
				ResponseStream stream = utils.sendSync(HttpMethod.POST, path2, paramss);
				String json = stream.readString();
				Gson gson = new Gson();
				AddcommentBean result = gson.fromJson(json, AddcommentBean.class);
				results = result.result;

			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}		
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// A new loading dialog is made on each run and dismissed in onPostExecute on both the
			// failure and the success path.
			loading = new AlertDialog.Builder(CommentDirectActivity.this).create();
			Window window = loading.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.mystyle);
			loading.setCanceledOnTouchOutside(true);
			loading.show();
			loading.setContentView(R.layout.pager_loading);

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On failure the screen and its attachments stay as they are, so the user can press
			// publish again.
			if(failed){
				if(loading !=null){
					loading.dismiss();
				}
				Toast.makeText(CommentDirectActivity.this, "发表失败，请重试", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			Toast.makeText(CommentDirectActivity.this, results, Toast.LENGTH_SHORT)
			.show();
			if(loading !=null){
			loading.dismiss();
			}
			if(tempList.size()>0 && tempList !=null){
				tempList.clear();
				tempList = null;
			}
			if(arrayList != null && arrayList.size()>0){
				arrayList.clear();
				arrayList = null;
			}
			// Lets subscribers reload their lists before this screen closes.
			EventBus.getDefault().post(new RefreshEvent("刷新"));
			finish();
		

		}
		
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed captures are ignored.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			// A camera shot is refused once 15 images are already attached.
			if(count>=15){
				 Toast.makeText(CommentDirectActivity.this, "最多只能添加15张",
					Toast.LENGTH_SHORT).show();
					break;
			}
			photo =(Bitmap) data.getParcelableExtra("data");
			if(photo!= null){
				final Bitmap shot = photo;
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(UIUtils.px2dp(240), UIUtils.px2dp(240));
				p.leftMargin = 10;
				final RelativeLayout layout = new RelativeLayout(this);
				RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams( UIUtils.px2dp(220),  UIUtils.px2dp(220));
				p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				p2.bottomMargin = 5;
				ImageView lblImage = new ImageView(this);
				lblImage.setImageBitmap(photo);
				lblImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				p3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				p3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.drawable.icon_image_delete);
				layout.addView(lblImage, p2);
				layout.addView(iv, p3);
				
				mLLImageContainer.addView(layout, p);
				// count and mPhotos change only when the camera actually returned a bitmap.
				count++;
				mPhotos.add(shot);
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						layout.setVisibility(View.GONE);
						count--;
						photo =null;
						// Removes this exact shot; other shots stay attached.
						mPhotos.remove(shot);
					}
				});
			}
			break;
			

		default:
			break;

		}
	}
	
	
	/**
	 * Starts a crop for the given bitmap under PHOTO_PICKED_WITH_DATA.
	 */
	protected void doCropPhoto(Bitmap data) {
		
		Intent intent = getCropImageIntent(data);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	public Intent getCropImageIntent(Bitmap data) {
		// Asks for a square crop scaled to 100 by 100, returned as a bitmap in the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);
		intent.putExtra("return-data",true);
		intent.putExtra("data", data);
		
		return intent;
	}
}
