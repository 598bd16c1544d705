/*
 * Shows a payment page for the order and user held in DALDataCenter, lets the player pick a
 * channel from a grid built from the intent's JSON config, and hands the chosen channel to
 * DALSDKPayCenter. onCreate fills mChannels in initData before initPayView lays out the grid and
 * wires clicks; a grid tap stores the channel in mPayChannel and its label in currentPay, which
 * the adapter uses to highlight it. Results from the pay center, direct or through
 * onActivityResult, come back to mSDKPayListener, which logs them, forwards them to the caller's
 * listener and decides whether to close the page. mIsPayCompleted keeps the exit dialog from
 * reporting a cancel after a success.
 */
package com.jalmezo.platform.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALFileReader;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALPayListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALPayInfo;
import com.jalmezo.platform.pay.center.DALSDKPayCenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DALPayActivity extends DALBaseActivity
{

    private DALPayListener mPayListener = null;
    private DALPayInfo mPayInfo = null;
    
    /**
     * Set only by setLocalPayType from a grid tap; onActivityResult and the result listener read
     * it to route and label results.
     */
    private DALSDKPayCenter.PayChannel mPayChannel = DALSDKPayCenter.PayChannel.none; // 选择的支付方式
    private boolean mIsPayCompleted = false;// 是否支付完成

    private Button nextButton = null;

    // 图标、文字数据
    private GridView gridview;
    private PayChannelAdapter mChannelAdapter;
    /**
     * The same list object is handed to PayChannelAdapter, so filling it in initData and reading
     * it in the click handler both act on what the grid shows.
     */
    private List<HashMap<String, Object>> mChannels = new ArrayList<HashMap<String, Object>>();
    //如果当前支付，进行判断，颜色的显示
    private String currentPay="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both come from the shared DALDataCenter singleton, so the caller must store them there
        // before starting this activity; the listener may be null and each call to it here is
        // guarded.
        mPayListener = DALDataCenter.getInstance().mPayListener;
        mPayInfo = DALDataCenter.getInstance().mPayInfo;

        // initData must run first: initPayView sizes the grid from mChannels.size().
        initData();
        initPayView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first, non-repeated back press opens the exit dialog, so holding the key does
        // not stack dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            showExitPayDialog();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Channel SDKs that start their own activity report back here; the stored channel tells
        // the pay center which SDK gets the result, and outcomes reach mSDKPayListener like direct
        // results.
        DALSDKPayCenter.getInstance().onActivityResult(mPayChannel, requestCode, resultCode, data, mSDKPayListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 显示取消支付提示框
     */
    private void showExitPayDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(DALPayActivity.this);
        builder.setTitle(DALUtils.getStringByR(this, "s_tip")); //setTitle("提示");
        builder.setMessage(DALUtils.getStringByR(this, "if_confirm_pay")); //setMessage("确认放弃当前支付？");
        // Shared by both buttons; only the positive one acts, reporting a cancel to the caller
        // unless a payment already completed, then closing the page.
        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                DALLog.d("which=" + which);
                dialog.dismiss();
                if (DialogInterface.BUTTON_POSITIVE == which)
                {
                    if (mPayListener != null && !mIsPayCompleted)
                        mPayListener.onPayFailed(DALError.getPayCancelError());
                    finish();
                }
            }
        };
        builder.setPositiveButton(DALUtils.getStringByR(this, "s_OK"), dialogOnClickListener);
        builder.setNegativeButton(DALUtils.getStringByR(this, "Cancel"), dialogOnClickListener);
        builder.show();
    }

    /**
     * 初始化支付布局
     */
    private void initPayView()
    {
        // A missing user aborts the page before any layout is set: the caller gets a not-logged-in
        // failure and the activity finishes.
        if (DALDataCenter.getInstance().mUser == null)
        {
            DALUtils.doShowToast(DALPayActivity.this, DALUtils.getStringByR(this, "please_login")); //"请先用户登录");
            if (DALDataCenter.getInstance().mPayListener != null)
                DALDataCenter.getInstance().mPayListener.onPayFailed(DALError.getNotLoginError());
            finish();
            return;
        }

        View contentView = getLayoutInflater().inflate(DALUtils.getLayoutByR(this, "dal_activity_pay"), null);
        setContentView(contentView);
        
        Button btnLeft = contentView.findViewById(DALUtils.getViewByR(this, "btn_pay_left"));
        Button btnRight = contentView.findViewById(DALUtils.getViewByR(this, "btn_pay_right"));

        TextView txtProductName = contentView.findViewById(DALUtils.getViewByR(this, "txt_product_name"));
        TextView txtProductDescription = contentView.findViewById(DALUtils.getViewByR(this, "txt_product_description"));
        TextView txtProductAmount = contentView.findViewById(DALUtils.getViewByR(this, "txt_product_amount"));
        TextView txtPayNote = contentView.findViewById(DALUtils.getViewByR(this, "txt_pay_note"));
        
        //存在该资源文件时，提示信息显示客服邮箱
        try {
            // The note is replaced with the support address only when this file can be opened; an
            // IOException from opening or closing it is only printed.
            InputStream inputStream = DALFileReader.openFile(this, "ht_heartsnet_log.png");
            if(inputStream != null){
                txtPayNote.setText("service@paysupport.example");
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        nextButton = contentView.findViewById(DALUtils.getViewByR(this, "btn_pay_next"));

        // 添加按钮点击响应动作的委托
        btnLeft.setOnClickListener(mOnClickListener);
        btnRight.setOnClickListener(mOnClickListener);
        // 初始化UI
        txtProductName.setText(DALUtils.getStringByR(this, "dal_pro_name") + " " + mPayInfo.name);
        txtProductDescription.setText(DALUtils.getStringByR(this, "dal_pro_des") + " " + mPayInfo.description);
        txtProductAmount.setText(DALUtils.getStringByR(this, "dal_pay_money") + " " + mPayInfo.amount + " " + DALUtils.getStringByR(this, "dal_pay_unit"));
        nextButton.setOnClickListener(mOnClickListener);

         // 图标
        gridview=contentView.findViewById(DALUtils.getViewByR(this, "dal_gview"));
        String[] from = { "image", "text" };
        int[] to = { DALUtils.getViewByR(this, "btn_channel_icon"), DALUtils.getViewByR(this, "txt_channel_title") };  
        mChannelAdapter = new PayChannelAdapter(DALPayActivity.this, mChannels, DALUtils.getLayoutByR(this, "dal_pay_channel_button"), from, to);  
        WindowManager wm=(WindowManager)getSystemService(WINDOW_SERVICE);
        int width=wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)gridview.getLayoutParams();  

        // Portrait sizes each column as 250/1080 of the screen width and caps the grid at four
        // columns, splitting the leftover width into equal side margins. For example, width 1080
        // with three channels gives 250-pixel columns and margins of (1080-750)/2=165; five
        // channels give four columns and margins of (1080-1000)/2=40.
        if (DALDataCenter.getInstance().mDirection == DALOverSeasSDK.DALPlatformDirection.Portrait) {
            if(mChannels.size()<4){

                // Integer division truncates the column width: width 720 gives 720*250/1080 = 166,
                // not 166.67.
                int padding=(width-mChannels.size()*(width*250/1080))/2;
                params.leftMargin=params.rightMargin=padding;  
                gridview.setLayoutParams(params); 
                gridview.setNumColumns(mChannels.size());
            }else if(mChannels.size()>=4){
                int padding=(width-width*250/1080*4)/2;
                params.leftMargin=params.rightMargin=padding;  
                gridview.setLayoutParams(params); 
                gridview.setNumColumns(4);
            }
        } else {
            // Landscape uses 244/1920 of the width per column and puts every channel in one row;
            // width 1920 with two channels gives margins of (1920-488)/2=716.
            int padding=(width-mChannels.size()*(width*244/1920))/2;
            params.leftMargin=params.rightMargin=padding;  
            gridview.setNumColumns(mChannels.size());
            gridview.setLayoutParams(params); 
        }
        
        gridview.setAdapter(mChannelAdapter);
        //为gridView赋值
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The tapped row's text becomes currentPay, the redraw repaints the highlight, and
				// the row's stored type code picks mPayChannel.
				if(mChannels.size()>0)
				{
					currentPay=mChannels.get(position).get("text").toString();
					mChannelAdapter.notifyDataSetChanged();
					setLocalPayType(Integer.parseInt(mChannels.get(position).get("type").toString()));
				}

				
			}    
        });  
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
    	try {
    		if(mChannels!=null){
    			mChannels.clear();
			}
            // The channel list comes from the intent extra named data, a JSON object whose
            // pay_ch_config string lists channel codes.
            JSONObject jsonObject = new JSONObject(getIntent().getExtras().getString("data"));
            String payTypes = jsonObject.getString("pay_ch_config");
			// Entries are read as codes, spaces around them aside. Only 103 and 104 add a button;
			// other codes are ignored, and a repeated code adds a duplicate button.
			String[] payTypeCodes = payTypes.split(",");//支付方式以逗号分隔
			if( DALUtils.isNullOrEmpty(payTypes)) {

            } else {
				for(String payType: payTypeCodes) {
					
					// An entry that DALUtils.isNullOrEmpty flags ends the loop, so codes after it
					// are never read.
					if( DALUtils.isNullOrEmpty(payType)) {
						break;
					} else {
						switch (payType.trim()) {
							case "103":
								mChannels.add(getMap(DALUtils.getDrawByR(this, "dal_mycard_sdk_icon"), DALUtils.getStringByR(this, "dal_pay_my_card"),103));
								break;
							case "104":
								mChannels.add(getMap(DALUtils.getDrawByR(this, "dal_ttz_icon"), DALUtils.getStringByR(this, "dal_pay_ttz"),104));
								break;
							default:
								break;
						}
					}
				}
            }
        }catch (JSONException e) {
            e.printStackTrace();
            // Without the channel list the page has nothing to offer: the caller hears of it
            if (mPayListener != null)
                mPayListener.onPayFailed(DALError.getCustomError(DALUtils.getStringByR(this, "init_fail")));
            finish();
        }   
	}
    /**
     * @param id    图标资源id
     * @param name  支付方式名称
     * @param tag   支付类型（103 : MyCard SDK，104 : 天天赚 SDK）
     * @return 图标、文字、类型数据
     */
	private HashMap<String, Object> getMap(int id, String name,int tag) {
        // Keys image, text and type are what the adapter and the click handler read back; the icon
        // id is stored as an Integer.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("image", id);
        map.put("text", name);
        map.put("type",tag);
        return map;
    }
    
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Buttons are told apart by looking up each id by name on every click; the right
            // button matches but does nothing.
            if (v.getId() == DALUtils.getViewByR(DALPayActivity.this, "btn_pay_left")) //关闭
            {
                showExitPayDialog(); //弹出对话框
            }
            else if (v.getId() == DALUtils.getViewByR(DALPayActivity.this, "btn_pay_right")) //右边按钮，不做处理
            {
            }
            else if (v.getId() == DALUtils.getViewByR(DALPayActivity.this, "btn_pay_next")) //下一步
            {
            	DALLog.d("下一步");

                // No channel is chosen until a grid tap, so pressing next before that only shows a
                // toast.
                if (mPayChannel != DALSDKPayCenter.PayChannel.none)
                {
                    
                    // The plain myCard channel is refused through mSDKPayListener, so it gets the
                    // same toast, log and caller callback as any other failure.
                    if (mPayChannel == DALSDKPayCenter.PayChannel.myCard){
                    	
                    	mSDKPayListener.onPayFailed(DALError.getCustomError("not support"));
                    } else{
                    	//其他的支付回调
                    	DALSDKPayCenter.getInstance().pay(DALPayActivity.this, mPayChannel, mPayInfo,mSDKPayListener);
                    }
                }
                else
                {
                    DALUtils.doShowToast(DALPayActivity.this, DALUtils.getStringByR(DALPayActivity.this, "choose_pay_way")); //请选择支付方式！");
                }
            }
        }
    };

    private DALPayListener mSDKPayListener = new DALPayListener()
    {
        @Override
        public void onPayFailed(DALError error)
        {
            // Each failure is shown to the user first; the page closes only for TWMSDK and
            // myCardSDK, so a failure under any other channel leaves it open for another try.
            DALUtils.doShowToast(DALPayActivity.this, error.message);
            String payChannelString = null;
            boolean needClose = true;
            switch (mPayChannel)
            {
            case TWMSDK:
                payChannelString = "天天赚 SDK";
                break;
            case myCardSDK:
				payChannelString = "MyCard SDK";
				break;
			default:
				needClose = false;
				break;
            }
          
            if (needClose)
            {
                finish();
            }
            DALLog.e((payChannelString == null ? "" : payChannelString) + "支付失败，msg=" + error.message);

            // Clearing the flag keeps the exit dialog able to report a cancel after a failed
            // attempt.
            mIsPayCompleted = false;
            if (mPayListener != null){
            	mPayListener.onPayFailed(error);
            }
        };

        @Override
        public void onPayCompleted(String flag)
        {
            String payChannelString = null;
            switch (mPayChannel)
            {
            case TWMSDK:
                payChannelString = "天天赚 SDK";
                break;
            case myCardSDK:
            	payChannelString = "MyCard SDK";
            	break;
            default:
                break;
            }
            DALLog.d((payChannelString == null ? "" : payChannelString) + "支付成功");

            // Set before finishing so the exit dialog will not also report a cancel; the caller
            // hears of success with the SDK's flag.
            mIsPayCompleted = true;
            if (mPayListener != null) mPayListener.onPayCompleted(flag);
            finish();
        };
    };
    
    /**
     * 根据支付方式设置支付类型
     * @param type 支付方式对应的类型
     */
    private void setLocalPayType(int type) {
    	
    	// Maps the codes initData stored in each row's type: 103 to myCardSDK, 104 to TWMSDK; any
    	// other value clears the choice.
    	switch (type) {
	         case 103:
	        	 DALLog.d("MyCard sdk");
	        	 mPayChannel = DALSDKPayCenter.PayChannel.myCardSDK;
	             break;
	         case 104:
	        	 DALLog.d("天天赚 sdk");
	        	 mPayChannel = DALSDKPayCenter.PayChannel.TWMSDK;
	             break;
	         default:
	        	 DALLog.d("pay null");
	        	 mPayChannel = DALSDKPayCenter.PayChannel.none;
	             break;
         }
	}
    /**
     * Draws each channel itself rather than through SimpleAdapter's from/to binding, so it can
     * recolor the label of the selected channel.
     */
    class PayChannelAdapter extends SimpleAdapter{
		
		private List<HashMap<String, Object>> data;
		public PayChannelAdapter(Context context,
				List<HashMap<String, Object>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data=data;
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; click handling reads mChannels directly.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			View view=null;
			if(convertView==null){
				holder=new ViewHolder();
				view=LayoutInflater.from(DALPayActivity.this).inflate(DALUtils.getLayoutByR(DALPayActivity.this, "dal_pay_channel_button"), null);
				holder.icon=view.findViewById(DALUtils.getViewByR(DALPayActivity.this, "btn_channel_icon"));
				holder.txt=view.findViewById(DALUtils.getViewByR(DALPayActivity.this, "txt_channel_title"));
				view.setTag(holder);
			}else{
				view=convertView;
				holder=(ViewHolder) view.getTag();
			}
			// The icon id was stored as an Integer; it goes through its string form back to an
			// int.
			holder.icon.setImageResource(Integer.parseInt(String.valueOf(data.get(position).get("image"))));
			holder.txt.setText(data.get(position).get("text").toString());
			// Selection is matched by label text, so two channels with the same label would both
			// turn orange; every other label is set back to black because row views are recycled.
			if(currentPay.equals(data.get(position).get("text").toString())){//和当前字体名称一致，颜色修改为橙色，
				holder.txt.setTextColor(Color.parseColor("#ed6001"));
			}else{
				holder.txt.setTextColor(Color.BLACK);
			}
			return view;
		}
		
		
	}
	/**
	 * Holds one channel button's icon and label in its view tag; it is separate from the private
	 * holder in DALLoginAreaAdapter.
	 */
	class ViewHolder{
		private ImageView icon;
		private TextView txt;
	}
}
