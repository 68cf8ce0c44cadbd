/*
 * Lists the user's delivery addresses and lets each one be deleted, edited or set as the default,
 * and lets new ones be added. ProfileTask fetches the addresses with ProfileProtocol in the
 * background. It then builds a ProfileAdapter on the main thread and attaches the adapter's delete
 * and edit callbacks. The list and adapter fields are shared with deleteData, onItemClick,
 * onResume and onActivityResult. Delete and set-default requests run on the download thread pool
 * and post their results back through UIUtils.post before touching the list or views. The
 * addresses are fetched again on every resume.
 */
package com.dranorel.meilingge.activity.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.AddAddressActivity;
import com.dranorel.meilingge.Adapter.ProfileAdapter;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.AddcommentBean;
import com.dranorel.meilingge.bean.ProfileBean;
import com.dranorel.meilingge.Event.AddressEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.ProfileDeleteAddressProtocol;
import com.dranorel.meilingge.Protocol.ProfileProtocol;
import com.dranorel.meilingge.Protocol.ProfileSetDefaultProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

/**
 * 收货地址管理
 */
public class ProfileActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_tab_leftarrow)
    private ImageView mIvFinish;
    @ViewInject(R.id.tv_tab_title)
    private TextView mTvTitle;

    @ViewInject(R.id.receivergoods_listview)
    ListView mListView;

    /**
     * Written on the background thread and then read inside the runnable posted to the main
     * thread.
     */
    ProfileBean bean;
    /**
     * Refers to bean.list itself, so removals and isdefault changes alter the same objects the
     * adapter shows; it stays null until the first fetch returns a list.
     */
    private List<ProfileBean.ActivityNewsInfo> list;
    /**
     * A new adapter is created on each successful fetch, and the delete and edit callbacks are
     * attached to each new one.
     */
    private ProfileAdapter adapter;

    @ViewInject(R.id.btn_addaddress)
    private Button mButtonAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myprofile);
        initView();
        initData();
    }


    private void initView() {
        // Binds the annotated fields, which are null until this call, so it has to come before the
        // listener setup below.
        ViewUtils.inject(this);
        mIvFinish.setOnClickListener(this);
        mButtonAddress.setOnClickListener(this);
        mTvTitle.setText("收获地址管理");
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        ProfileTask task = new ProfileTask();
        // doInBackground ignores its params, so the argument 1 has no effect.
        task.execute(1);
    }


    /**
     * All work is done in doInBackground, and UI changes are posted from the worker with
     * UIUtils.post, so onPostExecute is empty.
     */
    private class ProfileTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected Void doInBackground(Integer... params) {
            ProfileProtocol get = new ProfileProtocol();
            try {
                bean = get.loadData();
                // A null response or a null list leaves the screen unchanged and shows no message.
                if (bean != null && bean.list != null) {
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            list = bean.list;
                            try {
                                adapter = new ProfileAdapter(ProfileActivity.this, list, R.layout.profile_listview_item);
                                mListView.setAdapter(adapter);
                            } catch (Exception e) {
                            }

                            // Deleting first shows a custom confirmation dialog; only its confirm
                            // button calls deleteData, and cancel just dismisses it.
                            adapter.setDelete(new ProfileAdapter.OnProfileDeleteClidk() {
                                @Override
                                public void DeleteAddress(final ProfileBean.ActivityNewsInfo a) {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                                    final AlertDialog dialog = builder.create();
                                    getLayoutInflater();
                                    View view = LayoutInflater.from(ProfileActivity.this).inflate(
                                            R.layout.profile_dialog, null);
                                    dialog.setView(view);
                                    view.findViewById(R.id.profile_dialog_cancle).setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                    view.findViewById(R.id.profile_dialog_confire).setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    deleteData(a);
                                                }
                                            });
                                    dialog.show();
                                }
                            });
                            adapter.setEdit(new ProfileAdapter.OnProfileEditClidk() {
                                @Override
                                public void editAddress(ProfileBean.ActivityNewsInfo a) {
                                    // Opens AddAddressActivity filled with the entry's id, name,
                                    // tel and address. It starts without a request code, so the
                                    // list is refreshed on return by onResume.
                                    Intent intent = new Intent(ProfileActivity.this, AddAddressActivity.class);
                                    intent.putExtra("id", a.id);
                                    intent.putExtra("name", a.name);
                                    intent.putExtra("tel", a.tel);
                                    intent.putExtra("address", a.address);
                                    startActivity(intent);
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request/result pairs 1/2 and 4/3 clear the list and fetch it again; other
        // results are ignored here.
        if (requestCode == 1 && resultCode == 2) {
            list.clear();
            initData();
        }
        if (requestCode == 4 && resultCode == 3) {
            list.clear();
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
        // On the first resume list is still null and only the fetch runs; later resumes empty the
        // shown rows and notify the adapter before fetching again.
        if (list != null) {
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v == mIvFinish) {
            finish();
        } else if (v == mButtonAddress) {
            // Starts with no request code; a newly added address appears through the reload in
            // onResume.
            Intent intent = new Intent(this, AddAddressActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Removes an address on the server. The local row is removed and the adapter refreshed only
     * when the response code is 1, and the server's result text is shown as a toast either way. An
     * exception only prints its stack trace and shows nothing.
     */
    void deleteData(final ProfileBean.ActivityNewsInfo a) {
        ThreadPoolManager.getDownloadPool().execute(new Runnable() {
            @Override
            public void run() {
                ProfileDeleteAddressProtocol get = new ProfileDeleteAddressProtocol(a.id);
                try {
                    final AddcommentBean bean = get.loadData();
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bean.code == 1) {
                                list.remove(a);
                                adapter.notifyDataSetChanged();
                            }
                            Toast.makeText(ProfileActivity.this, bean.result, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // On the main thread every entry is reset to "0" and the tapped one set to "1" before the
        // request is sent, so the list holds exactly one default. The adapter is refreshed only
        // after the server returns code 1.
        Iterator<ProfileBean.ActivityNewsInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            iterator.next().isdefault = "0";
        }
        // position is used directly as an index into list.
        final ProfileBean.ActivityNewsInfo item = list.get(position);
        item.isdefault = "1";

        ThreadPoolManager.getDownloadPool().execute(new Runnable() {

            @Override
            public void run() {
                // The tapped entry is captured on the main thread, and its id is read here.
                ProfileSetDefaultProtocol get = new ProfileSetDefaultProtocol(item.id);
                try {
                    final AddCommontBean bean = get.loadData();
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bean.code == 1) {
                                adapter.notifyDataSetChanged();
                                // AddressEvent is posted only on success, so other registered
                                // screens reload their address only when the server accepted the
                                // change.
                                EventBus.getDefault().post(new AddressEvent("地址刷新"));
                            }
                            // The server's result text is shown whether or not the code is 1.
                            Toast.makeText(ProfileActivity.this, bean.result, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
