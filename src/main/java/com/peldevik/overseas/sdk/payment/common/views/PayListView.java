/*
 * Lists the available payment methods in a grid and starts the matching payment flow when one is
 * tapped. The constructor stores the caller's config, items and PayInfo, then initViews binds the
 * grid to a PayItemAdapter over the PayItem array and fills the description area. Each row's icon
 * is chosen by payment id, and a rebate label appears when the item has a rebate title. The click
 * listener reads the tapped PayItem back from the adapter and dispatches on the same ids.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.util.LogUtil;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.TriangleLabelView;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.dageda.DageDaPayment;
import com.peldevik.overseas.sdk.payment.common.entity.PayConfig;
import com.peldevik.overseas.sdk.payment.common.entity.PayInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayItem;
import com.peldevik.overseas.sdk.payment.common.entity.PayMethod;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;
import com.peldevik.overseas.sdk.payment.mycard.MyCardPayment;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 支付方式列表
 * 
 */
public class PayListView extends BaseView {

    LinearLayout helpLayout;

    TextView descView;
    PayGridView gridView;
    PayActivity activity;
    private Context context;
    private PayItem[] payItems;
    private PayConfig config;
    private PayInfo payParams;
    private PayMethod[] payChannels;

    public PayListView(Context context, PayActivity payActivity, PayConfig config, PayItem[] payItems, PayInfo param,
            PayMethod[] payChannels) {
        super(context, ResUtil
                .getLayoutId(context, "cmge_pay_paylist_view"));
        this.context = context;
        this.activity = payActivity;
        this.config = config;
        this.payParams = param;
        this.payItems = payItems;
        this.payChannels = payChannels;
        initViews();
    }

    private void initViews() {
        gridView = (PayGridView) findViewById(ResUtil
                .getId(context, "cmge_paylist"));
        // Field initializers run before the constructor body, so itemClickListener is already set
        // when initViews runs.
        gridView.setOnItemClickListener(itemClickListener);

        descView = (TextView) findViewById(ResUtil.getId(context,
                "cmge_paylist_des"));

        helpLayout = (LinearLayout) findViewById(ResUtil.getId(context,
                "cmge_pay_help"));

        PayItemAdapter adapter = new PayItemAdapter(payItems);
        gridView.setAdapter(adapter);
        // A non-empty description is passed through StringUtil.formatHtml and rendered as HTML; a
        // null or empty one hides the whole help area rather than leaving empty text.
        if (null != config.getPayDescription() && !config.getPayDescription().equals("")) {
            descView.setText(Html.fromHtml(StringUtil.formatHtml(config.getPayDescription())));
        } else {
            helpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the grid to show every row without scrolling. Each row is built through the adapter,
     * measured with unspecified size and its height summed, then getHorizontalFadingEdgeLength
     * times (count - 1) is added. For 3 rows of 80 px and a fading edge of 10 px the height is 240
     * + 20 = 260 px. The adapter must be a PayItemAdapter or the cast fails; with no adapter
     * nothing changes.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取listview的adapter
        PayItemAdapter listAdapter = (PayItemAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {  //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);    //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getHorizontalFadingEdgeLength() * (listView
                .getCount() - 1));
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Adapter over the fixed PayItem array: item ids are plain positions, and getItem returns the
     * PayItem that the click listener casts back.
     */
    class PayItemAdapter extends BaseAdapter {

        private PayItem[] items;

        public PayItemAdapter(PayItem[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is offered; a reused row is rebound
            // below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getLayoutId(context,
                                "cmge_pay_paylist_adaper"), null);
            }
            ImageView iconView = (ImageView) convertView
                    .findViewById(ResUtil.getId(context,
                            "cmge_pay_paylist_iv"));
            TextView nameView = (TextView) convertView
                    .findViewById(ResUtil.getId(context,
                            "cmge_pay_paylist_tv"));
            TriangleLabelView rebateTitleView = (TriangleLabelView) convertView
                    .findViewById(ResUtil.getId(context,
                            "cmge_pay_rebatetitle"));
            // Hidden first so a recycled row that showed a label doesn't keep it; it is made
            // visible again only for a non-blank title.
            rebateTitleView.setVisibility(View.GONE);

            PayItem item = items[position];
            String rebateTitle = item.getRebateTitle();

            if (rebateTitle != null && !rebateTitle.trim().equals("")) {//返利标题
                rebateTitleView.setPrimaryText(rebateTitle);
                rebateTitleView.setVisibility(View.VISIBLE);
            } else {
                rebateTitleView.setVisibility(View.GONE);
            }

            // The icon is picked by payment id, and several ids share a drawable: 105, 56, 55 and
            // 57 use one, and 106, 112 and 109 use another, with 109 also hiding the icon.
            if(item.getPaymentId() == 51){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_img_googleplay_icon"));
            }else if(item.getPaymentId() == 105 || item.getPaymentId() == 56 || item.getPaymentId() == 55 || item.getPaymentId() == 57){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_img_mycard_icon"));
            }else if(item.getPaymentId() == 61){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_dageda_icon"));
            }else if(item.getPaymentId() == 107){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_blue_pay"));
            }else if(item.getPaymentId() == 106){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_mol_pay"));
            }else if(item.getPaymentId() == 112){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_mol_pay"));
            }else if(item.getPaymentId() == 117){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_cherry_pay"));
            }else if(item.getPaymentId() == 111){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_gash_pay"));
            }else if(item.getPaymentId() == 110){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_img_paypal_icon"));
            }else if(item.getPaymentId() == 118){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_img_codapay_icon"));
            }else if(item.getPaymentId() == 119){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context,"cmge_img_upay_icon"));
            }else if(item.getPaymentId() == 109){
                iconView.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_mol_pay"));
                iconView.setVisibility(View.GONE);
            }
             
            // The name is set for every id, including 109 whose icon is hidden.
            nameView.setText(item.getPaymentName());
            return convertView;
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Dispatches by payment id: 61 runs DageDaPayment.pay, 51 starts PurchaseActivity, and the
     * grouped ids go to MyCardPayment.pay with the id, the name and an empty string. Any other id,
     * including 55, 56, 57 and 109, which do have icons, does nothing on tap.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Adapter adapter = parent.getAdapter();
            // The grid's adapter is a PayItemAdapter, so the item at this position is the PayItem
            // shown in the tapped row.
            PayItem item = (PayItem) adapter.getItem(position);
            LogUtil.log("paymentId: " + item.getPaymentId());
            switch (item.getPaymentId()) {
                case 61:
                    DageDaPayment dageDaPayment = new DageDaPayment(activity, payParams);
                    dageDaPayment.setActivity(activity);
                    dageDaPayment.pay();
                    break;
                case 51:
                    PurchaseActivity.start(activity, payParams);
                    break;
                case 105:
                case 106:
                case 107:
                case 110:
                case 111:
                case 112:
                case 117:
                case 118:
                case 119:
                    MyCardPayment myCardPayment = new MyCardPayment(activity, payParams);
                    myCardPayment.pay(item.getPaymentId(), item.getPaymentName(), "");
                    break;
                default:
                    break;
            }
        }

    };

}
