/*
 * Lets the user write a reply to an existing comment, optionally attach one picture, and submit
 * it. The target id comes from the launching intent's "comment_id" extra. A picture comes either
 * from the camera, whose file path is reserved in imgList before the camera starts, or from a
 * gallery picker whose choice arrives as an EventBus event. Only the first entry of imgList is
 * ever shown or uploaded. Submitting uploads that picture and then posts the comment with the
 * returned image id on a background pool, reporting the outcome on the main thread, while repeated
 * calls to showPostDialog show and dismiss a loading dialog.
 */
package com.dranorel.meilingge.AppCode.Index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.logic.ImgFileListActivity;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Event.RefreshEvent;
import com.dranorel.meilingge.Protocol.AddCommentProtocol;
import com.dranorel.meilingge.Protocol.ImagePostProtocolFortyPX;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.FileHelper;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.ImagePostBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class CommentCommentActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Fields marked with ViewInject are filled by ViewUtils.inject in initView, so they are null
	 * before initView runs.
	 */
	@ViewInject(R.id.et_comment_comment)
	private EditText mEtComment;
	@ViewInject(R.id.iv_comment_postimg)
	private ImageView mIvPostImg;
	@ViewInject(R.id.tv_tab_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_tab_function)
	private TextView mTvFabiao;
	@ViewInject(R.id.iv_tab_leftarrow)
	private ImageView mIvFinish;
	@ViewInject(R.id.iv_comment_image)
	private ImageView mIvImage;
	@ViewInject(R.id.iv_comment_deleteimg)
	private ImageView mIvDelete;
	@ViewInject(R.id.rl_comment_imgcontainer)
	private RelativeLayout mRlContainer;

	/**
	 * These three belong to the bottom menu dialog and are only assigned once showdialog has run;
	 * onClick compares the clicked view against them.
	 */
	private RelativeLayout mRlChoose;
	private RelativeLayout mRlTakePhoto;
	private TextView mTvCancel;

	private String comment;

	AlertDialog menu;
	/**
	 * Local file paths of the chosen picture; the one-picture limit is enforced in onClick.
	 */
	ArrayList<String> imgList = new ArrayList<String>();
	private static final int CAMERA_WITH_DATA = 3029;

	@Override
	protected void onResume() {
		super.onResume();
		ChangeLightUtils.pandunDay(
				SPManager.getInt(this, "light"), this, this);
	}

	/**
	 * Adds the picked image paths delivered by an app event with view "CommentDirectActivity" and
	 * action "imgs"; the event object is cast to a list of strings, then the preview is refreshed.
	 */
	public void onEventMainThread(AppEvent event) {
		if (event.getView("CommentDirectActivity") && event.getAction("imgs")) {
			imgList.addAll((ArrayList<String>) event.getObject());
			toRefreshPic();
		}
	}

	String commentid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		// Registering here and unregistering in onDestroy keeps this activity receiving
		// picked-image events for its whole lifetime.
		EventBus.getDefault().register(this);
		initView();
		initData();

	}

	private void initView() {
		commentid = getIntent().getStringExtra("comment_id");
		// Reads the target comment id, then injects views; initData must run after this so the
		// injected views exist.
		ViewUtils.inject(this);
	}

	private void initData() {
		mTvFabiao.setVisibility(View.VISIBLE);
		mIvDelete.setOnClickListener(this);
		mTvTitle.setText("发表评论");
		mTvFabiao.setText("发表");
		mTvFabiao.setOnClickListener(this);
		mIvFinish.setOnClickListener(this);
		mIvPostImg.setOnClickListener(this);
		mTvFabiao.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void dealContent() {
		// Converts line breaks to HTML breaks before sending; comment must already hold the
		// trimmed text, as onClick sets it first.
		comment=comment.replace("\n","<br />");
	}

	/**
	 * Image id sent with the comment; 0 when no picture was uploaded, and reset to 0 when the
	 * picture is removed.
	 */
	int picId=0;
	@Override
	public void onClick(View v) {
		if (v == mTvFabiao) {
			comment=mEtComment.getText().toString().trim();
			if(TextUtils.isEmpty(comment)){
				Toast.makeText(this, "内容不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			dealContent();
			// The first call creates and shows the loading dialog; the result handlers call it
			// again to dismiss it.
			showPostDialog();
			ThreadPoolManager.getDownloadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						if (imgList.size() > 0) {
							File file=new File(imgList.get(0));
							ImagePostProtocolFortyPX protocol=new ImagePostProtocolFortyPX(file);
							final ImagePostBean bean=protocol.loadData();
							// The comment is only sent after the picture upload has returned its
							// id, since that id goes into the comment request.
							picId=bean.body.imgid;
						}
						AddCommentProtocol protocol=new AddCommentProtocol(commentid,"comment",comment,picId);
						final AddCommontBean resultbean=protocol.loadData();
						// UI work such as toasts and finishing the activity is posted back from
						// the background thread.
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								if(resultbean.code==1){
									Toast.makeText(CommentCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
									EventBus.getDefault().post(new RefreshEvent("刷新新闻评论"));
									showPostDialog();
									finish();
								}else{
									showPostDialog();
									// Clearing the reference makes the next submit build and show
									// a fresh loading dialog instead of only dismissing the old
									// one.
									loading = null;
									Toast.makeText(CommentCommentActivity.this,resultbean.result,Toast.LENGTH_SHORT).show();
								}

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								showPostDialog();
								loading = null;
								Toast.makeText(CommentCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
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
			if (imgList.size() >= 1) {
				Toast.makeText(CommentCommentActivity.this, "最多选择1张图片!",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intentFromCapture = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				String filePath = FileHelper.getSomePath("MeiLingGe/temps/"
						+ System.currentTimeMillis() + ".jpg");
				File file = new File(filePath);
				// The path is reserved before the camera starts so onActivityResult can show it
				// once the photo is saved.
				imgList.add(filePath);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				startActivityForResult(intentFromCapture, CAMERA_WITH_DATA);
				menu.dismiss();
			}
		} else if (v == mRlChoose) {
			if (imgList.size() >= 1) {
				Toast.makeText(CommentCommentActivity.this, "最多选择1张图片!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Opens the gallery picker for one image; its selection comes back through
				// onEventMainThread rather than onActivityResult.
				ImgFileListActivity.launchFolder(this, 1);
				menu.dismiss();
			}
		} else if (v == mTvCancel) {
			menu.dismiss();
		} else if (v == mIvDelete) {
			mRlContainer.setVisibility(View.GONE);
			imgList.clear();
			// Also drops the uploaded image id so a later submit is sent without a picture.
			picId = 0;
		}
	}

	/**
	 * Shows the preview only when a path exists; with an empty list the container keeps its
	 * current visibility.
	 */
	public void toRefreshPic() {
		if (imgList.size() > 0) {
			mIvImage.setVisibility(View.VISIBLE);
			mIvDelete.setVisibility(View.VISIBLE);
			mRlContainer.setVisibility(View.VISIBLE);
			ImageUtils.loadGallery(mIvImage, imgList.get(0));
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				toRefreshPic();
				break;
			}
		} else if (requestCode == CAMERA_WITH_DATA) {
			// the capture was cancelled, so the reserved photo path is never written
			imgList.clear();
		}
	}

	private AlertDialog loading = null;

	/**
	 * Acts as a toggle: with no dialog it creates and shows one; otherwise it dismisses the
	 * existing dialog if showing but keeps the reference, so callers reset loading to null when
	 * the next call should show a dialog again.
	 */
	public void showPostDialog() {
		if (loading == null) {
			loading = new AlertDialog.Builder(this).create();
			Window window = loading.getWindow();
			window.setGravity(Gravity.CENTER);// 设置对齐方式
			window.setWindowAnimations(R.style.mystyle);// 添加动画
			loading.setCanceledOnTouchOutside(true);
			loading.show();
			loading.setContentView(R.layout.pager_loading);
		} else {
			if (loading.isShowing()) {
				loading.dismiss();
			}
		}

	}

	/**
	 * Builds a new bottom menu each time and rebinds its three option views to this activity's
	 * click handler.
	 */
	private void showdialog() {
		menu = new AlertDialog.Builder(this).create();
		Window window = menu.getWindow();
		window.setGravity(Gravity.BOTTOM);// 设置对齐方式
		window.setWindowAnimations(R.style.mystyle);// 添加动画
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
