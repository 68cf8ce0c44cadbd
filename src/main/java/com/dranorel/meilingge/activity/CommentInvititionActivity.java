/*
 * Composes a text comment with at most one optional picture and submits it for the item whose id
 * arrives in the "invitation_id" extra. The picture comes either from the camera, as a Bitmap in
 * the result's "data" extra kept in photo, or from the image-list screen, whose chosen paths are
 * read from the "files" entry of the UIUtils map in onRestart into decodeFile. Tapping the publish
 * label runs the submission on a pool thread. The picture, if any, is saved to a file and uploaded
 * to get an image id, and then the comment is sent with that id, with the result shown back on the
 * UI thread. The bottom dialog built by showdialog offers the two picture sources, and its option
 * views exist only after it has been shown.
 */
package com.dranorel.meilingge.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.logic.ImgFileListActivity;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.ImagePostBean;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.event.RefreshEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.AddCommentProtocol;
import com.dranorel.meilingge.protocol.ImagePostProtocolFortyPX;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.FileUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;
import com.dranorel.meilingge.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class CommentInvititionActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.iv_tab_leftarrow)
	private ImageView mIvFinish;
	@ViewInject(R.id.tv_tab_function)
	private TextView mTvFabiao;
	@ViewInject(R.id.et_comment_comment)
	private EditText mEtComment;
	/**
	 * Request codes for startActivityForResult that onActivityResult switches on; the library pick
	 * has no case there and its selection is read in onRestart instead.
	 */
	private static final int CAMERA_WITH_DATA = 3039;
	private static final int PHOTO_PICKED_WITH_DATA = 3037;
	private static final int PHOTO_PICKED_FROM_library = 3041;
	@ViewInject(R.id.iv_comment_image)
	private ImageView mIvImage;
	@ViewInject(R.id.tv_tab_title)
	private TextView mTvTitle;
	@ViewInject(R.id.rl_comment_imgcontainer)
	private RelativeLayout mRlContainer;
	@ViewInject(R.id.iv_comment_postimg)
	private ImageView mIvPostImg;
	@ViewInject(R.id.iv_comment_deleteimg)
	private ImageView mIvDelete;
	private RelativeLayout mRlChoose;
	private RelativeLayout mRlTakePhoto;
	private TextView mTvCancel;
	/**
	 * Target id from the "invitation_id" extra; when the extra is absent this is null and is
	 * passed on to AddCommentProtocol as is.
	 */
	String newsid;
	ArrayList<String> arrayList;
	/**
	 * The submit code checks decodeFile first and nulls photo when it is set, and the camera
	 * result nulls decodeFile, so at most one image is uploaded.
	 */
	Bitmap decodeFile;
	Bitmap photo;
	/**
	 * Image id from the upload; with no picture attached it keeps its last value (0 at start), and
	 * that value goes into the comment request.
	 */
	int id;

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume so a "light" value changed on another screen is picked up
		// here.
		ChangeLightUtils.pandunDay(
				PreferenceUtils.getInt(CommentInvititionActivity.this, "light"),
				this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		// Registered here and unregistered in onDestroy so ChangeLightEvent posts reach
		// onEventMainThread for the whole life of the activity.
		EventBus.getDefault().register(this);
		initView();// 初始化界面
		initData();// 初始化数据
	}

	/**
	 * Called by EventBus on the main thread; only events whose message equals the fixed tag are
	 * applied, using the level the event carries.
	 */
	public void onEventMainThread(ChangeLightEvent event) {
		if (event.getMsg().equals("亮度")) {
			ChangeLightUtils.pandunDay(event.getType(),
					CommentInvititionActivity.this, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		Intent intent = getIntent();
		newsid = intent.getStringExtra("invitation_id");

		// Fills every @ViewInject field from the layout set in onCreate; initData dereferences
		// them, so it must run after this.
		ViewUtils.inject(this);
	}

	private void initData() {
		mTvFabiao.setVisibility(View.VISIBLE);
		mIvDelete.setOnClickListener(this);
		mTvTitle.setText("发表评论");
		mTvFabiao.setOnClickListener(this);
		mIvFinish.setOnClickListener(this);
		mIvPostImg.setOnClickListener(this);
		mTvFabiao.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the first path is used, and the list is cleared afterwards so the same pick is not
		// applied again on a later restart.
		arrayList = (ArrayList<String>) UIUtils.getMapInstance().get("files");
		if (arrayList != null && arrayList.size() > 0) {
			String string = arrayList.get(0);
			// BitmapFactory returns null for a file it cannot decode, in which case the container
			// is shown empty and no picture is uploaded.
			decodeFile = BitmapFactory.decodeFile(string);
			mIvImage.setImageBitmap(decodeFile);
			mRlContainer.setVisibility(View.VISIBLE);
			mIvDelete.setVisibility(View.VISIBLE);
			arrayList.clear();
		}
		// Closes the source chooser after returning from a pick; menu stays null until the
		// add-picture icon has been tapped once.
		if (menu != null) {
			menu.dismiss();
		}

	}

	String path;
	int count = 0;

	@Override
	public void onClick(View v) {
		if (v == mTvFabiao) {
			// 提交图片,获取图片id
			mTvFabiao.setEnabled(false);

			// The label was disabled so further taps cannot start a second submission; only the
			// failure path re-enables it, because success finishes the activity.
			ThreadPoolManager.getDownloadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (decodeFile != null) {
							photo = null;
							// count is incremented before use, so successive attempts write
							// 1k.jpg, then 2k.jpg, and so on.
							path = FileUtils.saveFile(decodeFile, ++count + "k.jpg");
							File file = new File(path);
							ImagePostProtocolFortyPX protocol2 = new ImagePostProtocolFortyPX(
									file);
							ImagePostBean bean2 = protocol2.loadData();
							// If loadData throws or the bean has no body, the catch block reports
							// failure and the comment itself is not sent.
							id = bean2.body.imgid;
						}
						if (photo != null) {
							decodeFile = null;
							path = FileUtils.saveFile(photo, ++count + "k.jpg");
							File file = new File(path);
							ImagePostProtocolFortyPX protocol2 = new ImagePostProtocolFortyPX(
									file);
							ImagePostBean bean2 = protocol2.loadData();
							id = bean2.body.imgid;
						}
						// Trimmed text; an empty comment is not blocked here and is sent as is.
						String string = mEtComment.getText().toString().trim();
						AddCommentProtocol protocol3 = new AddCommentProtocol(
								newsid, "note", string, id);

						// The returned bean is not inspected: any response that loads without
						// throwing is reported as success.
						AddCommontBean bean = protocol3.loadData();
						// Toasts, events and finish are posted back through UIUtils.post because
						// this block runs on a pool thread.
						UIUtils.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CommentInvititionActivity.this,
										"评论成功", Toast.LENGTH_SHORT).show();
								EventBus.getDefault().post(
										new RefreshEvent("刷新社区"));
								finish();

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						UIUtils.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CommentInvititionActivity.this,
										"评论失败", Toast.LENGTH_SHORT).show();
								mTvFabiao.setEnabled(true);
							}
						});
					}
				}

			});
		} else if (v == mIvFinish) {
			finish();
		} else if (v == mIvPostImg) {
			showdialog();
		} else if (v == mRlTakePhoto) {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app returns its picture as a Bitmap in the "data" extra, handled under
			// CAMERA_WITH_DATA.
			startActivityForResult(openCameraIntent, CAMERA_WITH_DATA);
		} else if (v == mRlChoose) {

			Intent intent = new Intent(this, ImgFileListActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_FROM_library);
		} else if (v == mTvCancel) {
			menu.dismiss();
		} else if (v == mIvDelete) {
			// Clearing both bitmaps means the next submit sends the comment without uploading a
			// picture.
			mRlContainer.setVisibility(View.GONE);
			// 删除后不再上传该图片
			decodeFile = null;
			photo = null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick leaves the current picture and its preview unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			Bitmap cameraBitmap = (Bitmap) data.getParcelableExtra("data");
			mIvImage.setImageBitmap(cameraBitmap);
			if (cameraBitmap != null) {
				mIvDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mRlContainer.setVisibility(View.GONE);
					}
				});
			}
			break;
		case CAMERA_WITH_DATA:
			// The container and delete icon are made visible so the new picture can be removed
			// again.
			photo = (Bitmap) data.getParcelableExtra("data");
			decodeFile = null;
			mIvImage.setImageBitmap(photo);
			mRlContainer.setVisibility(View.VISIBLE);
			mIvDelete.setVisibility(View.VISIBLE);
			break;

		}
	}

	AlertDialog menu;

	/**
	 * 弹出底部框
	 */
	private void showdialog() {
		// A new dialog is built on every tap and replaces the menu reference used by onRestart and
		// the cancel handler.
		menu = new AlertDialog.Builder(this).create();
		Window window = menu.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		menu.setCanceledOnTouchOutside(true);
		menu.show();

		// The content view is set after show(), and the option views are then looked up from the
		// dialog and routed to this activity's onClick.
		menu.setContentView(R.layout.dialog_bottom_menu);
		mTvCancel = (TextView) menu.findViewById(R.id.tv_menu_cancel);
		mTvCancel.setOnClickListener(this);
		mRlChoose = (RelativeLayout) menu.findViewById(R.id.menu_chooseicon);
		mRlChoose.setOnClickListener(this);
		mRlTakePhoto = (RelativeLayout) menu.findViewById(R.id.menu_take_photo);
		mRlTakePhoto.setOnClickListener(this);
	}

}
