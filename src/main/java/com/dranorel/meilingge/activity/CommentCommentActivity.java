/*
 * Posts a reply to an existing comment, with an optional picture from the camera or from a gallery
 * picker. The comment id comes from the "comment_id" extra. A gallery choice is read in onRestart
 * from the shared map under "files", and a camera thumbnail arrives in onActivityResult. On
 * publish, a pool thread saves and uploads the picture for an image id, then sends the reply with
 * type "comment". Back on the main thread it either shows the server's message, or, when code is
 * 1, posts a RefreshEvent so the comment list reloads and closes this screen.
 */
package com.dranorel.meilingge.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.dranorel.meilingge.utils.BitMapResoureutils;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.FileUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;
import com.dranorel.meilingge.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 	评论评论的 Activity
 */
public class CommentCommentActivity extends Activity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; the gallery result is read from the shared map in
	 * onRestart rather than in onActivityResult.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3027;
	private static final int PHOTO_PICKED_FROM_library = 3031;// 从相册获取图片
	private static final int CAMERA_WITH_DATA = 3029;// 拍照获取图片
	/**
	 * These fields are filled by ViewUtils.inject in initView and stay null before it runs.
	 */
	@ViewInject(R.id.tv_tab_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_tab_function)
	private TextView mTvFabiao;
	@ViewInject(R.id.iv_tab_leftarrow)
	private ImageView mIvFinish;
	@ViewInject(R.id.iv_comment_postimg)
	private ImageView mIvPostImg;
	@ViewInject(R.id.rl_comment_imgcontainer)
	private RelativeLayout mRlContainer;
	@ViewInject(R.id.iv_comment_image)
	private ImageView mIvImage;
	@ViewInject(R.id.iv_comment_deleteimg)
	private ImageView mIvDelete;

	@ViewInject(R.id.et_comment_comment)
	private EditText mEtComment;
	/**
	 * Assigned in showdialog each time the bottom menu opens; before that, onClick cannot match
	 * them.
	 */
	private RelativeLayout mRlChoose;
	private RelativeLayout mRlTakePhoto;

	private TextView mTvCancel;
	/**
	 * commentid is the comment being replied to. photo is a camera thumbnail and decodeFile a
	 * scaled gallery image; if both are set, only decodeFile is uploaded.
	 */
	String commentid;
	Bitmap photo;
	ArrayList<String> arrayList;
	Bitmap decodeFile;

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the stored "light" level each time the screen returns to the front.
		ChangeLightUtils.pandunDay(
				PreferenceUtils.getInt(CommentCommentActivity.this, "light"), this,
				this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_comment);
		// Kept registered until onDestroy so brightness events reach onEventMainThread.
		EventBus.getDefault().register(this);
		initView();
		initData();

	}

	private void initView() {
		Intent intent = getIntent();
		// Read before injection; initData depends on the injected views.
		commentid = intent.getStringExtra("comment_id");
		ViewUtils.inject(this);

	}

	private void initData() {
		mTvFabiao.setVisibility(View.VISIBLE);
		mIvDelete.setOnClickListener(this);
		mTvTitle.setText("发表评论");
		// This screen sets the publish label in code, on the shared activity_comment layout.
		mTvFabiao.setText("发表");
		mTvFabiao.setOnClickListener(this);
		mIvFinish.setOnClickListener(this);
		mIvPostImg.setOnClickListener(this);
		mTvFabiao.setOnClickListener(this);

	}

	/**
	 * Only the message "亮度" changes brightness, using the level carried by the event.
	 */
	public void onEventMainThread(ChangeLightEvent event) {
		String msg = event.getMsg();
		if (msg.equals("亮度")) {
			ChangeLightUtils.pandunDay(event.getType(), this, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The picker leaves chosen paths under "files"; only the first is decoded, to
		// UIUtils.px2dp(220) on each side. Clearing the list stops the same picture from loading
		// again on a later restart.
		arrayList = (ArrayList<String>) UIUtils.getMapInstance().get("files");

		if (arrayList != null && arrayList.size() > 0) {
			String string = arrayList.get(0);
			decodeFile = BitMapResoureutils.decodeSampledBitmapFromFd(string,
					UIUtils.px2dp(220), UIUtils.px2dp(220));
			mIvImage.setImageBitmap(decodeFile);
			mRlContainer.setVisibility(View.VISIBLE);
			mIvDelete.setVisibility(View.VISIBLE);
			arrayList.clear();
		}
		// The menu stays open while the picker runs, so it is closed here.
		if (menu != null) {
			menu.dismiss();
		}
	}

	/**
	 * count names each saved file: a gallery upload saves "1k.jpg", and a camera upload after it
	 * saves "2y.jpg". id starts at 0 and changes only when an upload returns an image id.
	 */
	int count = 0;
	String path;
	int id;

	@Override
	public void onClick(View v) {
		if (v == mTvFabiao) {
			// The button is not disabled here, so every tap starts another post on the pool.
			ThreadPoolManager.getDownloadPool().execute(new Runnable() {

				@Override
				public void run() {
					try {
						// Clearing photo makes the camera branch below skip, so only one picture
						// is uploaded per post.
						if (decodeFile != null) {
							photo = null;
							path = FileUtils.saveFile(decodeFile, ++count
									+ "k.jpg");
							File file = new File(path);
							ImagePostProtocolFortyPX protocolForty = new ImagePostProtocolFortyPX(
									file);
							ImagePostBean imagePostBean = protocolForty
									.loadData();
							// The upload response's body.imgid links the picture to the reply.
							id = imagePostBean.body.imgid;
						}

						if (photo != null) {
							decodeFile = null;
							path = FileUtils.saveFile(photo, ++count
									+ "y.jpg");
							File file = new File(path);
							ImagePostProtocolFortyPX protocolForty = new ImagePostProtocolFortyPX(
									file);
							ImagePostBean imagePostBean = protocolForty
									.loadData();
							id = imagePostBean.body.imgid;
						}

						// The text is read on the background thread and trimmed before sending.
						String commontstr = mEtComment.getText().toString()
								.trim();
						AddCommentProtocol addCommentProtocol = new AddCommentProtocol(
								commentid, "comment", commontstr, id);
						final AddCommontBean resultbean = addCommentProtocol
								.loadData();

						UIUtils.post(new Runnable() {

							@Override
							public void run() {
								// Any code other than 1 shows the server's result text and keeps
								// the screen open so the user can retry.
								if (resultbean.code != 1) {
									Toast.makeText(CommentCommentActivity.this,
											resultbean.result, Toast.LENGTH_SHORT).show();
									return;
								}
								Toast.makeText(CommentCommentActivity.this,
										"评论成功", Toast.LENGTH_SHORT).show();
								// The comment list screen listens for this exact message and
								// reloads its page.
								EventBus.getDefault().post(
										new RefreshEvent("刷新新闻评论"));
								CommentCommentActivity.this.finish();

							}
						});

					} catch (Exception e) {
						// Saving, upload and posting errors all end here with a "评论失败" toast on
						// the main thread.
						e.printStackTrace();
						UIUtils.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CommentCommentActivity.this,
										"评论失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});

		} else if (v == mIvFinish) {
			// Leaves without posting; nothing has been sent yet.
			CommentCommentActivity.this.finish();
		} else if (v == mIvPostImg) {
			showdialog();
		} else if (v == mRlTakePhoto) {// 从拍照获取
			Intent carmera = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera's result comes back through onActivityResult with CAMERA_WITH_DATA.
			startActivityForResult(carmera, CAMERA_WITH_DATA);
		} else if (v == mRlChoose) {// 从相册中选择
			Intent intent = new Intent(CommentCommentActivity.this, ImgFileListActivity.class);
			// The picker's choice comes back through the shared map read in onRestart.
			startActivityForResult(intent, PHOTO_PICKED_FROM_library);
		} else if (v == mTvCancel) {
			menu.dismiss();
		} else if (v == mIvDelete) {
			mRlContainer.setVisibility(View.GONE);
			// the removed image must not be uploaded with the comment
			decodeFile = null;
			photo = null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera returns another code and leaves the current picture unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				// For this request code, the delete icon gets a listener that only hides the
				// preview, replacing the activity's own handler.
				Bitmap photo1 = data.getParcelableExtra("data");
				mIvImage.setImageBitmap(photo1);
				if (photo1 != null) {
					mIvDelete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mRlContainer.setVisibility(View.GONE);
						}
					});
				}
				break;
			case CAMERA_WITH_DATA:// 照相机程序返回的
				// decodeFile is not cleared here, so an earlier gallery choice still takes
				// precedence at upload.
				photo = (Bitmap) data.getParcelableExtra("data");
				mIvImage.setImageBitmap(photo);
				mRlContainer.setVisibility(View.VISIBLE);
				mIvDelete.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Kept so onRestart and the cancel row can close the menu.
	 */
	AlertDialog menu;

	private void showdialog() {
		// A new dialog is built on every call; its rows are looked up after show and sent to
		// onClick.
		menu = new AlertDialog.Builder(this).create();
		Window window = menu.getWindow();
		window.setGravity(Gravity.BOTTOM);

		window.setWindowAnimations(R.style.mystyle); // 添加动画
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
}
