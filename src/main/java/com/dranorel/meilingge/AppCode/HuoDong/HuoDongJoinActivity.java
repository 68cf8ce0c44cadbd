/*
 * Shows the sign-up form for one activity and takes it through two stages: submitting an
 * enrollment, then paying for it. onCreate reads the activity figures and any existing enrollment
 * as Intent string extras. initView then fills the form and, for a user who is already enrolled,
 * locks it. The count field, its watcher and the plus/minus buttons keep the quantity within the
 * remaining places and keep the total price in step. The join button's text picks the stage:
 * submit posts the form on a pool thread and, on success, a Handler message locks the form and
 * switches the button to payment, whose result returns through handlePaymentResult.
 */
package com.dranorel.meilingge.AppCode.HuoDong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Protocol.CommitJoinNumProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PaymentHandler;
import com.pingplusplus.libone.PingppOne;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参加活动界面
 */
public class HuoDongJoinActivity extends MActivity implements View.OnClickListener, PaymentHandler{

	private ImageView mIvFinish;//返回
	
	private Button btn_add;//加
	private EditText join_name;//姓名
	private EditText join_phone;//手机号
	private EditText join_remark;//备注
	private Button btn_substract;//减
	private EditText join_count;//数量
	private Button btn_join;
	private TextView tvMoney;
	private TextView tvSurPlus;//剩余名额
	private TextView mTvTitle;
	/**
	 * All of these arrive as string extras. renshu and enroll_num are parsed with Integer.valueOf
	 * wherever remaining places are needed, and money with Double.valueOf for every price, so they
	 * must hold numeric text. num holds the quantity sent on submit, and orderno holds the order
	 * number shared by submit and payment.
	 */
	private String id,renshu,money,enroll_num,isenroll,num,orderno;
	
	//报名后状态
	/**
	 * 报名表id
	 */
	private String myenroll_id;
	/**
	 * 用户id
	 */
	private String myenroll_uid;
	/**
	 * 活动id
	 */
	private String myenroll_activityid;
	/**
	 * 报名姓名
	 */
	private String myenroll_name;
	/**
	 * 报名手机号
	 */
	private String myenroll_tel;
	/**
	 * 报名数量
	 */
	private String myenroll_num;
	/**
	 * 报名状态，1：已报名
	 */
	private String myenroll_status;
	/**
	 * 备注
	 */
	private String myenroll_remark;
	/**
	 * 订单编号
	 */
	private String myenroll_orderno;
	/**
	 * Server endpoint handed to the payment sheet together with the bill; the sheet's outcome
	 * comes back through handlePaymentResult.
	 */
	private static String URL = Constants.SERVER_API + "activity/pay";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_joins);
		id = getIntent().getStringExtra("huodong_id");
		renshu = getIntent().getStringExtra("renshu");
		money = getIntent().getStringExtra("money");
		enroll_num = getIntent().getStringExtra("enroll_num");
		isenroll = getIntent().getStringExtra("isenroll");//已经报名
		
		//报名的数据
		myenroll_id = getIntent().getStringExtra("myenroll_id");
		myenroll_uid = getIntent().getStringExtra("myenroll_uid");
		myenroll_activityid = getIntent().getStringExtra("myenroll_activityid");
		myenroll_name = getIntent().getStringExtra("myenroll_name");
		myenroll_tel = getIntent().getStringExtra("myenroll_tel");
		myenroll_num = getIntent().getStringExtra("myenroll_num");
		myenroll_status = getIntent().getStringExtra("myenroll_status");
		myenroll_remark = getIntent().getStringExtra("myenroll_remark");
		myenroll_orderno = getIntent().getStringExtra("myenroll_orderno");
		// initView reads every field loaded above, so all extras must be read before it runs.
		initView();
	}
	private void initView(){
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		mTvTitle.setText("活动详情");
		mIvFinish = (ImageView)findViewById(R.id.iv_tab_leftarrow);
		
		join_name = (EditText) findViewById(R.id.join_name);
		join_phone = (EditText) findViewById(R.id.join_phone);
		join_remark = (EditText) findViewById(R.id.join_remark);
		btn_substract = (Button) findViewById(R.id.btn_subtract);
		join_count = (EditText) findViewById(R.id.join_count);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_substract.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		// This is set before the watcher is attached, so it does not trigger a recalculation; the
		// price starts at the unit price set just below.
		join_count.setText("1");
		tvMoney = (TextView) findViewById(R.id.tv_Money);
		tvMoney.setText(money);
		join_count.addTextChangedListener(new EditChangedListener());
		num = "1";
		
		tvSurPlus = (TextView) findViewById(R.id.tv_surplus);
		// Remaining places are renshu minus enroll_num, e.g. 20 and 5 give 15. Both extras must
		// parse as integers or this line throws.
		tvSurPlus.setText(String.valueOf(Integer.valueOf(renshu)-Integer.valueOf(enroll_num)));
		
		btn_join = (Button) findViewById(R.id.btn_join);//参加
		btn_join.setOnClickListener(this);
		
		mIvFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An existing enrollment prefills the form, locks every input and both count buttons, and
		// reuses its order number, so payment refers to the same order.
		if (!TextUtils.isEmpty(isenroll)) {
			if (isenroll.equals("1")) {//已经报名
				btn_join.setText("去支付");
				join_name.setText(myenroll_name);
				join_phone.setText(myenroll_tel);
				join_remark.setText(myenroll_remark);
				// The watcher is attached by now, so this also recomputes the displayed total from
				// the enrolled quantity.
				join_count.setText(myenroll_num);
				
				join_name.setEnabled(false);
				join_phone.setEnabled(false);
				join_remark.setEnabled(false);
				join_count.setEnabled(false);
				
				btn_substract.setEnabled(false);
				btn_add.setEnabled(false);
				
				orderno = myenroll_orderno;
			}
		}
		// This is checked after isenroll, so a status of "1" overrides the pay button with a
		// disabled "已报名" label.
		if (!TextUtils.isEmpty(myenroll_status)) {
			if (myenroll_status.equals("1")) {
				btn_join.setText("已报名");
				btn_join.setEnabled(false);
			}
		}
	}
	
	/**
	 * 正则判断手机号
	 */
	public static boolean isMobileNO(String mobiles) { 
		 // Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. For example,
		 // 15000000000 matches and 16000000000 does not.
		 String telRegex = "[1][34578]\\d{9}";
		 if (TextUtils.isEmpty(mobiles)) return false;  
		 else return mobiles.matches(telRegex);  
     }
	
	/**
	 * Keeps the quantity field valid while the user types. beforeTextChanged saves the old text,
	 * onTextChanged reprices, and afterTextChanged rejects bad values by writing the saved text
	 * back, which runs this watcher again.
	 */
	class EditChangedListener implements TextWatcher {  
		  
	    private String value;
	    @Override  
	    public void onTextChanged(CharSequence s, int start, int before, int count) {  
	    	String str = join_count.getText().toString();
            try {
                if( !str.isEmpty()) {
                    Integer icount = Integer.valueOf(str);

                    // Total is quantity times unit price to two decimals, e.g. 3 at "30" gives
                    // "90.00". Any parse failure ends in the toast below.
                    tvMoney.setText(String.format("%.2f",icount*Double.valueOf(money)));
                }
                else {
                	// An empty field is priced as one place, matching afterTextChanged, which then
                	// resets the text to "1".
                	tvMoney.setText(String.format("%.2f",Double.valueOf(money)));
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error！", Toast.LENGTH_LONG).show();
            }  
	    }  
	  
	    @Override  
	    public void beforeTextChanged(CharSequence s, int start, int count,  
	            int after) {  
	    	value = join_count.getText().toString();
	    	}  
	  
	    @Override  
	    public void afterTextChanged(Editable s) {  
	    	// Empty text becomes "1", and zero or negative values fall back to the text saved in
	    	// beforeTextChanged.
	    	if (s.toString().isEmpty()) {
	    		join_count.setText("1");
			}else{
				Integer icount = Integer.valueOf(s.toString());
				if (icount<=0) {
					join_count.setText(value);
				}else{
					// The remaining-places cap applies only before enrollment. For example, with
					// 15 places left, typing 16 restores the previous value.
					if (!"1".equals(isenroll) && icount > Integer.valueOf(renshu)-Integer.valueOf(enroll_num)) {
						join_count.setText(value);
					}
				}
			}
	    }  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_join:
			
			// The button text acts as the stage switch: "提交" submits the enrollment, "去支付" opens
			// payment, and any other text, such as "已报名", does nothing.
			if (btn_join.getText().toString().trim().equals("提交")) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date  = new Date();
		        // The order number is the current local time as yyyyMMddHHmmss. It is regenerated
		        // on every submit tap, even one that then fails validation, and is later sent as
		        // order_no when paying.
		        orderno = simpleDateFormat.format(date);
				if (TextUtils.isEmpty(join_name.getText().toString().trim())) {
					Toast.makeText(HuoDongJoinActivity.this, "请填写姓名", 0).show();
					return;
				}
				if (TextUtils.isEmpty(join_phone.getText().toString().trim())) {
					Toast.makeText(HuoDongJoinActivity.this, "请填写手机号", 0).show();
					return;
				}
				if (!isMobileNO(join_phone.getText().toString().trim())) {
					Toast.makeText(HuoDongJoinActivity.this, "手机号格式错误", 0).show();
					return;
				}
				
				num = join_count.getText().toString();
				
				// The network call runs on the download pool. Results are posted back to the UI
				// thread, where the toasts and the Handler's view changes take place.
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						CommitJoinNumProtocol post = new CommitJoinNumProtocol(id, join_name.getText().toString().trim(), join_phone.getText().toString().trim(), num,orderno, join_remark.getText().toString().trim());
						AddCommontBean bean;
						try {
							bean = post.loadData();
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									// Only code 1 sends the message that locks the form and
									// switches the button to payment. The server's result text is
									// shown in every case.
									if (bean.code ==1) {
										Message msg = new Message();
										msg.what =1;
										handler.sendMessage(msg);
									}
									Toast.makeText(HuoDongJoinActivity.this, bean.result, 0).show();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(HuoDongJoinActivity.this, "提交失败", 0).show();
								}
							});
						}
					}
				});
			}else if(btn_join.getText().toString().trim().equals("去支付")){
				PingppOne.enableChannels(new String[] {"wx", "alipay"});
				PingppOne.CONTENT_TYPE = "application/json";

				PingppLog.DEBUG = true;
				
				//计算金额
				double amount = Double.valueOf(tvMoney.getText().toString())*100;
				
				JSONObject bill = new JSONObject();
				JSONObject extras = null;
				
				// 支付渠道参数定制
				extras = new JSONObject();
				try {
					extras.put("extra1", "extra1");
					extras.put("extra2", "extra2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					bill.put("order_no", orderno);
					bill.put("amount", amount);
					bill.put("extras", extras);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Opens the channel picker for the channels enabled above ("wx" and "alipay");
				// this activity receives the outcome in handlePaymentResult.
				PingppOne.showPaymentChannels(HuoDongJoinActivity.this.getSupportFragmentManager(),
                        bill.toString(), URL, HuoDongJoinActivity.this);
			}
			break;
		case R.id.btn_subtract://减
			// Decrement never goes below 1: at 1 the field is rewritten as "1" and the price shown
			// is for one place.
			Integer count = Integer.valueOf(join_count.getText().toString());
			if (1==count) {
				join_count.setText("1");
				tvMoney.setText(String.format("%.2f",count*Double.valueOf(money)));
			}else {
				join_count.setText(String.valueOf(count-1));
				tvMoney.setText(String.format("%.2f",(count-1)*Double.valueOf(money)));
			}
			
			break;
		case R.id.btn_add://加
			Integer count_add = Integer.valueOf(join_count.getText().toString());
			// Only below the remaining-place limit does the else branch raise the count by one and
			// reprice, e.g. 2 to 3 at "30" shows "90.00".
			if ((Integer.valueOf(renshu)-Integer.valueOf(enroll_num))==count_add) {
				join_count.setText(renshu);
				tvMoney.setText(String.format("%.2f",count_add*Double.valueOf(money)));
			}else{
				join_count.setText(String.valueOf(count_add+1));
				tvMoney.setText(String.format("%.2f",(count_add+1)*Double.valueOf(money)));
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Created with the no-argument constructor while the activity is being built, so handleMessage
	 * runs on that thread. A what of 1 is sent only after a successful submit.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Puts the form into the same locked, pay-next state that initView sets for an
				// existing enrollment.
				btn_join.setText("去支付");
				join_name.setEnabled(false);
				join_phone.setEnabled(false);
				join_remark.setEnabled(false);
				join_count.setEnabled(false);
				btn_substract.setEnabled(false);
				btn_add.setEnabled(false);
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void handlePaymentResult(Intent data) {
	        if (data != null) {
	            int code = data.getExtras().getInt("code");
	            data.getExtras().getString("error_msg");
	            // A code of 1 closes the activity; any other code shows the whole extras bundle as
	            // a toast.
	            if (1==code) {
	            	finish();
				}else{
					Toast.makeText(this, data.getExtras().toString(),Toast.LENGTH_SHORT).show();
				}
	            
	        }
	}
}
