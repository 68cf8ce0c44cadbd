/*
 * Shows a form for entering or editing a delivery address and submits it to the server. onCreate
 * reads an optional existing address from the intent extras and fills the fields, falling back to
 * id "0" when the id extra is the empty string. Tapping the region field opens a dialog with three
 * linked wheels (province, city, county) built by dialogm, whose change listeners keep cityTxt
 * current; the dialog's save button copies it into the region field. The finish button checks the
 * required fields in order, then sends them on a pool thread through ProfileAddaddressProtocol and
 * reports the result back on the UI thread.
 */
package com.dranorel.meilingge.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Protocol.ProfileAddaddressProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.View.Whell.AbstractWheelTextAdapter;
import com.dranorel.meilingge.View.Whell.ArrayWheelAdapter;
import com.dranorel.meilingge.View.Whell.MyAlertDialog;
import com.dranorel.meilingge.View.Whell.city.AddressData;
import com.dranorel.meilingge.View.Whell.city.OnWheelChangedListener;
import com.dranorel.meilingge.View.Whell.city.WheelView;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

/**
 * 更新地址
 */
public class AddAddressActivity extends MActivity implements View.OnClickListener {

    //获取控件的声明
    private EditText name;
    private EditText code;
    private EditText detailaddress;
    private Button finish;
    private EditText phone;
    private TextView mEtRegion;

    /**
     * Region text built by the wheel listeners as province, city and county joined with "-"; it is
     * only read when the dialog's save button is pressed.
     */
    private String cityTxt;
    /**
     * Address id sent with the form; onCreate sets it to "0" when the id extra is the empty
     * string.
     */
    private String id;
    private String ename;
    private String eaddress;
    private String etel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addprofile);
        //获取意图传递过来的数据
        id = getIntent().getStringExtra("id");
        ename = getIntent().getStringExtra("name");
        etel = getIntent().getStringExtra("tel");
        eaddress = getIntent().getStringExtra("address");
        // The views must be bound before the extras below are written into them.
        initView();
        //当创建的时候，传过来 的数据不为空的时候就显示数据
        if("".equals(id)&&id.length()<=0){
            id = "0";
        }else{
            if(eaddress!=null){
                // The stored address is split on single spaces: piece 0 fills the region field and
                // piece 1 the detail field, so the extra is expected to hold at least one space.
                String[] arr = eaddress.split(" ");
                detailaddress.setText(arr[1].trim());
                mEtRegion.setText(arr[0].trim());
            }
            name.setText(ename);
            phone.setText(etel);
        }
        initData();
    }
    //初始化界面控件
    private void initView() {
        code = (EditText) findViewById(R.id.et_addaddress_email);
        detailaddress = (EditText) findViewById(R.id.et_addaddress_position);
        name = (EditText) findViewById(R.id.et_addaddress_name);
        phone = (EditText) findViewById(R.id.et_addaddress_number);
        finish= (Button) findViewById(R.id.btn_addaddress_finish);
        mEtRegion = (TextView) findViewById(R.id.et_addaddress_where);
        finish.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {


        mEtRegion.setOnClickListener(this);
    }

    //监听事件
    @Override
    public void onClick(View v) {
        // A new wheel view and dialog are built on each tap, so the wheels start again at index 1
        // rather than at the last choice.
        if(v==mEtRegion){
            View view = dialogm();
            MyAlertDialog dialog = new MyAlertDialog(this).builder().setView(view)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            // Saving copies the text built by the most recent wheel change; the negative button's
            // handler does nothing of its own.
            dialog.setPositiveButton("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEtRegion.setText(cityTxt);
                }
            });
            dialog.show();
        }

        if (v==finish){
            // Fields are checked in this order and only the first empty one is reported; the
            // postal code field is not checked and is sent as typed.
            if (TextUtils.isEmpty(name.getText().toString().trim())){
                Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(phone.getText().toString().trim())){
                Toast.makeText(this, "请填写电话", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mEtRegion.getText().toString().trim())){
                Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(detailaddress.getText().toString().trim())){
                Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
            }else {
                // The network call runs on the download pool; the outcome is handed back to the UI
                // thread through UIUtils.post, because toasts and finish() are UI work.
                ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        ProfileAddaddressProtocol post = new ProfileAddaddressProtocol(id,
                                name.getText().toString().trim(),
                                phone.getText().toString().trim(),
                                mEtRegion.getText().toString().trim(),
                                detailaddress.getText().toString().trim(),
                                code.getText().toString().trim());
                        try {
                            final AddCommontBean bean = post.loadData();
                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The screen closes only when the server returns code 1, but
                                    // the server's result text is shown either way.
                                    if (bean.code==1){
                                        finish();
                                    }
                                    Toast.makeText(AddAddressActivity.this, bean.result, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception from building or loading the request ends in a generic
                            // retry toast on the UI thread.
                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AddAddressActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the three-wheel picker view. Province feeds city and city feeds county: a province
     * change reloads the city list, a city change reloads the county list for the current
     * province, and every change rebuilds cityTxt from all three current indices, e.g. indices 1,
     * 1, 1 give PROVINCES[1] + "-" + CITIES[1][1] + "-" + COUNTIES[1][1][1].
     */
    private View dialogm() {
        View view = LayoutInflater.from(this).inflate(R.layout.three_cities_layout,null);
        final WheelView country = (WheelView)view.findViewById(R.id.wheelcity_country);
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(this));

        final String cities[][] = AddressData.CITIES; // 通过AddressData来获取城市数据
        final String ccities[][][] = AddressData.COUNTIES;// 通过AddressData来获取区/县数据
        final WheelView city = (WheelView)view.findViewById(R.id.wheelcity_city);
        city.setVisibleItems(0);//设置显示的条目数
        final WheelView ccity = (WheelView)view.findViewById(R.id.wheelcity_ccity);
        ccity.setVisibleItems(0);
        country.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities(city, cities, newValue);
                // Built after updateCities has reset the city wheel to 0, so the city index refers
                // to the new province's list.
                cityTxt = AddressData.PROVINCES[country.getCurrentItem()] +"-"+AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]
                        +"-"+AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        });

   city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The county list is chosen by both the current province and the new city index.
                updatecCities(ccity, ccities, country.getCurrentItem(), newValue);
                cityTxt = AddressData.PROVINCES[country.getCurrentItem()] +"-"+AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]
                        +"-"+AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        }

        );


   ccity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                cityTxt = AddressData.PROVINCES[country.getCurrentItem()] +"-"
                        +AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]
                        +"-"+AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        });
        // Each wheel starts at index 1, set province first, then city, then county, so the data
        // needs at least two entries at each of those positions.
        country.setCurrentItem(1);
        city.setCurrentItem(1);
        ccity.setCurrentItem(1);
        return view;
    }

    /**
     * Loads the counties of city newValue in province currentItem with text size 18, and moves the
     * county wheel back to its first entry so the old index cannot point past the new list.
     */
    private void updatecCities(WheelView ccity, String[][][] ccities, int currentItem, int newValue) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, ccities[currentItem][newValue]);
        adapter.setTextSize(18);
        ccity.setViewAdapter(adapter);
        ccity.setCurrentItem(0);
    }

    /**
     * Same as updatecCities one level up: loads the cities of province index and resets the city
     * wheel to its first entry.
     */
    private void updateCities(WheelView city, String[][] cities, int index) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }
    /**
     * Adapter for countries
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Countries names
        private String countries[] = AddressData.PROVINCES;//AddressData类里提供了省的数据

        /**
         * Constructor
         */
        protected CountryAdapter(Context context) {
            // Each row is inflated from wheelcity_country_layout, and the province name is written
            // into its wheelcity_country_name text view.
            super(context, R.layout.wheelcity_country_layout, 0);
            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // The wheel's length follows the fixed AddressData.PROVINCES array.
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }

    }


}
