/*
 * Lists the user's saved shipping addresses and lets the user pick a default, or add, edit or
 * delete an address. getShopAddr fetches a ProfileBean through APIClient. On code 1 it replaces
 * the list field, builds a new ProfileAdapter and wires that adapter's delete and edit callbacks.
 * It runs on every onResume and after two specific activity results. Tapping a row marks that
 * entry default locally, sends it to the server and posts an AddressEvent through EventBus.
 * Deletion asks for confirmation in a dialog, then calls ProfileDeleteAddressProtocol on the
 * download thread pool and removes the entry from list on the main thread.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.app.AlertDialog;
import android.content.Intent;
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

import com.dranorel.meilingge.Adapter.ProfileAdapter;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Event.AddressEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.Protocol.ProfileDeleteAddressProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.activity.AddAddressActivity;
import com.dranorel.meilingge.bean.AddcommentBean;
import com.dranorel.meilingge.bean.ProfileBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AddressActivity extends MActivity  implements View.OnClickListener,AdapterView.OnItemClickListener {
    @ViewInject(R.id.iv_tab_leftarrow)
    private ImageView mIvFinish;
    @ViewInject(R.id.receivergoods_listview)ListView mListView;
    @ViewInject(R.id.tv_tab_title)
    private TextView mTvTitle;
    @ViewInject(R.id.btn_addaddress)
    private Button mButtonAddress;
    /**
     * Shares one object with the adapter: getShopAddr passes this same list to ProfileAdapter, so
     * clear and remove on it change what the rows show once notifyDataSetChanged runs. It is null
     * until the first successful load.
     */
    private List<ProfileBean.ActivityNewsInfo> list;
    private ProfileAdapter adapter;
    private ProfileBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myprofile);
        initView();
    }

    private void initView() {
        ViewUtils.inject(this);
        mIvFinish.setOnClickListener(this);
        mButtonAddress.setOnClickListener(this);
        mTvTitle.setText("收获地址管理");
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with result 2 and request 4 with result 3 both empty the list and fetch it
        // again.
        if (requestCode==1&&resultCode==2){
            list.clear();
            getShopAddr();
        }
        if (requestCode==4&&resultCode==3){
            list.clear();
            getShopAddr();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // list is null before the first successful load, so the clear is skipped then. adapter is
        // set in the same step as list, so it is non-null whenever list is.
        if (list!=null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        getShopAddr();
    }

    @Override
    public void onClick(View v) {
        if (v == mIvFinish){
            finish();
        }else if (v == mButtonAddress){
            // Started without extras, unlike the edit path, which passes the entry's fields.
            Intent intent = new Intent(AddressActivity.this,AddAddressActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Deletes one address on the server. The entry leaves list only when the response code is 1,
     * but bean.result is shown for any code. An exception is only printed, with no toast.
     */
    void deleteData(final ProfileBean.ActivityNewsInfo a){
        ThreadPoolManager.getDownloadPool().execute(new Runnable() {
            @Override
            public void run() {
                ProfileDeleteAddressProtocol get = new ProfileDeleteAddressProtocol(a.id);
                try {
                    final AddcommentBean bean = get.loadData();
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread through UIUtils.post, since list and adapter
                            // back the ListView.
                            if(bean.code==1){
                                list.remove(a);
                                adapter.notifyDataSetChanged();

                            }
                            Toast.makeText(AddressActivity.this,bean.result,Toast.LENGTH_SHORT).show();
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
        // Every entry is set to "0" and the tapped one to "1" before the server answers, so
        // exactly one row shows as default locally; e.g. tapping position 2 of 4 leaves entries 0,
        // 1 and 3 at "0".
        for(ProfileBean.ActivityNewsInfo a:list){
            a.isdefault = "0";
        }
        list.get(position).isdefault="1";
        // onResponse does not look at code: in every case it refreshes the rows, posts the event
        // and shows msg.
        APIClient.Post(APIClient.create().setShopAddr(list.get(position).id), new NetResponseListener<String>() {
            @Override
            public void onResponse(int code, String msg, String data) {
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new AddressEvent("地址刷新"));
                Toast.makeText(AddressActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getShopAddr(){
        // The "1" is passed to showShopAddr as is. Any response code other than 1 leaves list,
        // adapter and the ListView unchanged.
        APIClient.Post(APIClient.create().showShopAddr("1"), new NetResponseListener<ProfileBean>() {
            @Override
            public void onResponse(int code, String msg, ProfileBean data) {
                if(code==1) {
                    bean = data;
                    list = bean.list;
                    // A new adapter is built on each successful load, so the delete and edit
                    // callbacks below are set again on each new one.
                    adapter = new ProfileAdapter(AddressActivity.this, list, R.layout.profile_listview_item);
                    mListView.setAdapter(adapter);
                    adapter.setDelete(new ProfileAdapter.OnProfileDeleteClidk() {
                        @Override
                        public void DeleteAddress(final ProfileBean.ActivityNewsInfo a) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddressActivity.this);
                            final AlertDialog dialog = builder.create();
                            getLayoutInflater();
                            // The dialog body is the inflated profile_dialog layout. Cancel closes
                            // it; confirm closes it and then starts deleteData for this entry.
                            View view = LayoutInflater.from(AddressActivity.this).inflate(R.layout.profile_dialog, null);
                            dialog.setView(view);
                            view.findViewById(R.id.profile_dialog_cancle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            view.findViewById(R.id.profile_dialog_confire).setOnClickListener(new View.OnClickListener() {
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
                            // Passes the entry's id, name, tel and address as extras; the list
                            // reloads in onResume when this screen comes back.
                            Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
                            intent.putExtra("id",a.id);
                            intent.putExtra("name",a.name);
                            intent.putExtra("tel",a.tel);
                            intent.putExtra("address",a.address);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }


}
