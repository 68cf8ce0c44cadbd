/*
 * Shows a swipeable gallery of image paths passed in by launchPhoto, with one PhotoFragment per
 * path, an "n/total" counter and a button that adds the current image to the system gallery.
 * setDataUp wires the listeners, creates the empty adapter and then starts a permission request.
 * The intent extras are read, the fragments built and the pager shown only when that request
 * returns to onActivityResult with code 210 and RESULT_OK; otherwise the screen closes. pathList
 * is shared with the save button, which maps the current page to the local copy PhotoFragment
 * caches under the same file name.
 */
package com.dranorel.meilingge.AppCode.PhotoPreView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.BaseView.BaseActivity;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.FileHelper;
import com.velreren.permission.PermissionsActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class PhotoActivity extends BaseActivity {
    //当前的位置
    private int curr = 1;
    //总共的图片的数量
    private int total = 1;
    private ArrayList<String> pathList;
    private HackyPager photo_vp;
    private TextView photo_number;
    private Button photo_btn_save;
    private ImageView photo_iv_back;
    private ViewPagerAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo);
    }

    @Override
    protected void onDestroy() {
        // Drops Glide's in-memory cache so the images loaded for this gallery are released as the
        // screen closes.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    /**
     * 跳转到图片预览页面
     *
     * @param context
     */
    public static void launchPhoto(Context context, ArrayList paths, int position) {
        // The list travels as a Serializable extra and is read back under the same keys in
        // onActivityResult; position is zero-based.
        Intent intent = new Intent();
        intent.setClass(context, PhotoActivity.class);
        intent.putExtra("path_list", paths);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        photo_vp = (HackyPager) findViewById(R.id.photo_vp);
        photo_number = (TextView) findViewById(R.id.photo_number);
        photo_btn_save = (Button) findViewById(R.id.photo_btn_save);
        photo_iv_back = (ImageView) findViewById(R.id.photo_iv_back);
    }

    @Override
    public void setDataUp() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        photo_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so page 0 of 5 shows "1/5".
                photo_number.setText((position + 1) + "/" + (total));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        photo_btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(PhotoActivity.this,"图片已保存到相册",Toast.LENGTH_SHORT).show();
                // Uses the same file-name mapping as PhotoFragment, so it points at the copy that
                // fragment stored when it displayed this page.
                String filePath = pathToLocal(pathList.get(photo_vp.getCurrentItem()));
                try {
                    //通知相册更新
                    MediaStore.Images.Media.insertImage(getContentResolver(), filePath, "美凌格", "美凌格");
                    // insertImage adds a copy to the media store, and the scanner broadcast also
                    // asks the system to index the file at its own path.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        photo_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //给sd写权限
        PermissionsActivity.startPermissions(this, 210, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on pagerAdapter having already been created in setDataUp.
        if (requestCode == 210 && resultCode == RESULT_OK) {
            pathList = (ArrayList<String>) getIntent().getSerializableExtra("path_list");
            total = pathList.size();
            // Converts the zero-based extra into the one-based counter value: position 2 with 5
            // paths gives curr 3, so the pager opens on item 2 and the counter reads "3/5".
            curr = getIntent().getIntExtra("position", 0) + 1;
            for (String path : pathList) {
                pagerAdapter.addFragment(PhotoFragment.newInstance(path));
            }
            photo_vp.setAdapter(pagerAdapter);
            photo_vp.setCurrentItem(curr - 1);//跳转到当前
            photo_number.setText(curr + "/" + total);
        } else {
            finish();
        }
    }

    /**
     * Keeps every fragment in a fixed list held in memory, so the page count is simply the number
     * of fragments added.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            fragList.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragList.get(position);
        }

        @Override
        public int getCount() {
            return fragList.size();
        }
    }

    /**
     * Keeps only the part after the last slash and places it under MeiLingGe/images/, so
     * "a/b/c.jpg" becomes "MeiLingGe/images/c.jpg". A path without a slash gives lastIndexOf -1,
     * so the whole string is used.
     */
    public String pathToLocal(String path) {
        return FileHelper.getSomePath("MeiLingGe/images/" + path.substring((path.lastIndexOf("/") + 1),
                path.length()));
    }
}
