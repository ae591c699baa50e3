/*
 * Shows a payment receipt built from the JSON order passed in the "json" intent extra. onCreate
 * sets up the back button, parses the order, and inflates one receipt row per entry of
 * propertyCostOrderProVoList into the parent layout. Only the first row keeps its title block.
 * Every row shows the order number from the top-level object, the pay type from the "type" extra
 * and the device time at display. Amounts pass through twoDecimalPlaces, which uses the shared
 * DecimalFormat.
 */
package com.beltario.user.module.property.bill.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.toast.ToastUtils;
import com.beltario.user.base.activity.UserVolleyBaseActivity;
import com.ralmelor.user.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物业：支付成功凭证页面
 *
 */
public class BillPaySuccessActivity extends UserVolleyBaseActivity {
    private ImageView img_back;
    private JSONObject order;
    private LayoutInflater inflate;
    /**
     * These fields are reassigned for each row, so after the loop they point at the views of the
     * last row added.
     */
    private TextView tx_ordertime,tx_orderid,tx_smallcommunity,tx_month,tx_room,tx_type,tx_paytype,tx_totalprice,tx_realprice;
    private LinearLayout ll_billpaysuccess_parent;
    /**
     * The pattern always gives two fraction digits. For example, 12.5 becomes "12.50" and 3
     * becomes "3.00".
     */
    DecimalFormat myformat = new DecimalFormat("0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_pay_success);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                exitActivity();
            }

        });
        inflate = LayoutInflater.from(mContext);
        try{
            // If the "json" extra is absent or not valid JSON, the exception lands in the catch
            // below, which tells the user, and the page shows no rows.
            order=new JSONObject(getIntent().getStringExtra("json"));
            JSONArray array = order.getJSONArray("propertyCostOrderProVoList");
            ll_billpaysuccess_parent=(LinearLayout)findViewById(R.id.ll_billpaysuccess_parent);
            // One item view per entry of propertyCostOrderProVoList. A missing field in entry i
            // ends the loop with the same tip, and rows added before it stay on screen.
            for(int i=0;i<array.length();i++){
                // With a null root the item's own layout_* attributes are not applied, and addView
                // below gives the row the parent's default layout params.
                View view = inflate.inflate(R.layout.layout_billpaysuccess_item, null);
                LinearLayout ll_title=(LinearLayout)view.findViewById(R.id.ll_title);
                // Rows after the first hide their title section, so the header appears once above
                // the whole list.
                if(i>0){
                    ll_title.setVisibility(View.GONE);
                }
                JSONObject childobj = array.getJSONObject(i);
                {
                    tx_ordertime=(TextView)view.findViewById(R.id.tx_ordertime);
                    // This is the time the page is built, not a time read from the order.
                    tx_ordertime.setText(getCurrentTime());

                    tx_orderid=(TextView)view.findViewById(R.id.tx_orderid);
                    // orderNo comes from the top-level order, so every row shows the same number.
                    tx_orderid.setText(order.getString("orderNo"));

                    tx_smallcommunity=(TextView)view.findViewById(R.id.tx_smallcommunity);
                    tx_smallcommunity.setText(childobj.getString("xiaoquName"));

                    tx_month=(TextView)view.findViewById(R.id.tx_month);
                    tx_month.setText(childobj.getString("paymentMonth"));

                    tx_room=(TextView)view.findViewById(R.id.tx_room);
                    tx_room.setText(childobj.getString("roomName"));

                    tx_type=(TextView)view.findViewById(R.id.tx_type);
                    tx_type.setText(childobj.getString("costName"));

                    tx_paytype=(TextView)view.findViewById(R.id.tx_paytype);
                    tx_paytype.setText(getIntent().getStringExtra("type"));

                    tx_totalprice=(TextView)view.findViewById(R.id.tx_totalprice);
                    // costMoney is parsed with Double.valueOf. A non-numeric value throws
                    // NumberFormatException, which lands in the catch below.
                    tx_totalprice.setText(twoDecimalPlaces(childobj.getString("costMoney")) + "元");

                    tx_realprice=(TextView)view.findViewById(R.id.tx_realprice);
                    tx_realprice.setText(twoDecimalPlaces(childobj.getString("costMoney")) + "元");

                    // The row is added only after all of its fields are filled, so a row that
                    // throws partway never appears.
                    ll_billpaysuccess_parent.addView(view);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            ToastUtils.showToast(mContext, R.string.str_get_data_failed);
        }
    }

    /**
     * 金钱保留二位小数
     */
    private String twoDecimalPlaces(double number) {

        return myformat.format(number);
    }

    /**
     * Parses the string before formatting, so "7" gives "7.00". A null string throws
     * NullPointerException and "abc" throws NumberFormatException.
     */
    private String twoDecimalPlaces(String str) {
        double number = Double.valueOf(str);
        return myformat.format(number);
    }

    private String getCurrentTime(){
        //获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy'年'MM'月'dd'日' HH:mm", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }
}
