/*
 * Shows a third-party payment page inside a WebView and turns its result pages into a payment
 * outcome. The constructor sets up the WebView, then, if the network is up, runs a background task
 * that creates an order through LoginService and loads the pay URL from the reply. Navigation is
 * intercepted: pages on a fixed host under /wap/success or /wap/failed post a PayRecord through
 * OrderSubmitTask and report to PayActivity. orderId and payOrder are filled in by the order task
 * and shared with the URL handler, so result pages only carry a real order after that reply.
 * Attaching and detaching switch the activity's web mode, and detaching destroys the WebView.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.peldevik.overseas.sdk.common.data.BaseResponse;
import com.peldevik.overseas.sdk.common.util.ActivityTask;
import com.peldevik.overseas.sdk.common.util.JsonUtil;
import com.peldevik.overseas.sdk.common.util.LogUtil;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextResUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.DialogHelper;
import com.peldevik.overseas.sdk.login.flow.LoginService;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.task.OrderSubmitTask;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointInfo;
import com.peldevik.overseas.sdk.payment.common.entity.OrderEntity;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayItem;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 第三方支付WebView页面
 * 
 */
@SuppressLint("NewApi")
public class CmgeWebView extends BaseView{
    public static final int VIEW_TYPE = 1;
    
    /**
     * The hosting activity; it supplies toasts, title-bar and web-mode changes, and receives pay
     * results only when it is a PayActivity.
     */
    private BaseActivity activity = null;
    private PayInfo payParams = null;
    /**
     * Created by getDataAndDoTrans just before the task runs and closed in onPostExecute.
     */
    private Dialog progressDialog;
    
    /**
     * Kept so the progress dialog's cancel listener and finalize can cancel the order request.
     */
    private ActivityTask<String> payTask = null;
    /**
     * Built on the background thread in buildOrderParams and later handed to OrderSubmitTask when
     * a result page is reached.
     */
    private OrderEntity payOrder;
    private PayItem payItem = null;
    
    /**
     * Filled from the server's OrderInfo before the pay page loads; it stays null until then and
     * is copied into every PayRecord.
     */
    private String orderId = null;
    //布局相关
    LayoutInflater inflater;
    public LinearLayout container;
    public WebView webView;
    public ProgressBar progressBar;
    
    public CmgeWebView(BaseActivity payActivity, PayInfo payParam, int viewType, PayItem payItem) {
        super(payActivity);
        
        this.payItem = payItem;
        this.activity = payActivity;
        this.payParams = payParam;
        
        inflater = LayoutInflater.from(getContext());
        
        container = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(getContext(), "cmge_bbs_view"), null);
        webView = (WebView) container.findViewById(ResUtil.getId(getContext(), "cmge_bbs_webview"));
        webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        progressBar = (ProgressBar) container.findViewById(ResUtil.getId(getContext(), "cmge_bbs_pbar"));

        // Empties the inflated layout, so the WebView and progress bar no longer have a parent and
        // can be placed in another view group; the container holds nothing afterwards.
        container.removeAllViews();
        
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setAllowFileAccess(true);
        ws.setAllowContentAccess(true);
        
        webView.requestFocus();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A PayRecord is built for every navigation but used only for result pages; it
                // pairs the order id with the chosen payment id.
                PayRecord subOrder = new PayRecord();
                subOrder.setOrderId(orderId);
                subOrder.setPaymentId(payItem.getPaymentId());
                // Success page: the record gets status SUCCESS and code 0, is submitted in the
                // background, and the activity gets statusCode 0. Returning false lets the WebView
                // load the result page itself.
                if(isPayResultUrl(url, "/wap/success")){
                    subOrder.setStatus("SUCCESS");
                    subOrder.setCode("0");
                    
                    PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
                    payCallbackInfo.statusCode = 0;
                    payCallbackInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
                    OrderSubmitTask payRecordTask = new OrderSubmitTask(activity, payOrder, subOrder);
                    payRecordTask.start();
                    
                    if(activity instanceof PayActivity){
                        ((PayActivity)activity).onPayResult(payCallbackInfo, true);
                    }
                    return false;
                }else if(isPayResultUrl(url, "/wap/failed")){
                    subOrder.setStatus("FAILED");
                    subOrder.setCode("-1");
                    
                    PayCallbackInfo payCallbackInfo = new PayCallbackInfo();
                    payCallbackInfo.statusCode = -1;
                    payCallbackInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_fail"));
                    OrderSubmitTask payRecordTask = new OrderSubmitTask(activity, payOrder, subOrder);
                    payRecordTask.start();
                    
                    if(activity instanceof PayActivity){
                        ((PayActivity)activity).onPayResult(payCallbackInfo, true);
                    }
                    return false;
                }else{
                    view.loadUrl(url);
                    return true;
                }
                
            }
        
        });
        
        webView.setWebChromeClient(new SslChromeClient());
        
        bindProgressBar(progressBar, webView);
        
        // With no network only a toast is shown: no order is created, the page stays empty and no
        // pay result is sent.
        if(!NetworkUtil.isNetworkAvailable(getContext())){
            activity.showToast(TextResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "slyx_no_netwrok_connected")));
        }else{
            getDataAndDoTrans();
        }
        
    }
    
    /**
     * True only when the host equals the fixed host, ignoring case, and the path starts with
     * resultPath; the query is not part of the path. For example, a URL on that host with path
     * /wap/success/123 matches "/wap/success", while the same path on any other host, a URL with
     * no host, or a null URL gives false.
     */
    private static boolean isPayResultUrl(String url, String resultPath) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        return host != null && host.equalsIgnoreCase("kf.gamevendor.example")
                && path != null && path.startsWith(resultPath);
    }
    
    /**
     * Chrome client whose progress callback drives the progress bar and enlarges the WebView once
     * loading starts.
     */
    class SslChromeClient extends WebChromeClient{
        
        public void showSslErrorDialog(WebView view, final SslErrorHandler handler, SslError error) {  
            error.getCertificate();  

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String title = TextResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_ssl_err_title"));
            String content = TextResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_ssl_err_content"));
            String confirmText = TextResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_continue"));
            String cancelText = TextResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "cmge_cancel"));
            
            
            builder.setTitle(title);  
            builder.setMessage(content);  
            builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                    handler.proceed();  
                }  
            });  
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                    handler.cancel();  
                }  
            });  
            AlertDialog dialog = builder.create();  
            dialog.show();  
        }
    
    
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is made visible on every callback, so a later page load shows it again after
            // it was hidden at 100.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (webView.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                // Stretch the WebView to fill its parent once loading begins
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                webView.setLayoutParams(layoutParams);
            }
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        if(payTask!=null){
            payTask.cancel(true);
        }
        super.finalize();
    }
    
    /**
     * 获取订单数据并进行交易
     */
    public void getDataAndDoTrans() {
        // The order is created off the UI thread in doInBackground, and the JSON reply is handled
        // in onPostExecute; each call replaces payTask with a new task.
        payTask = new ActivityTask<String>(){

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            protected void onPostExecute(String orderJson) {
                // The dialog is closed first so it is gone whatever the outcome below.
                if (progressDialog != null && progressDialog.isShowing() ) {
                    progressDialog.cancel();
                }

                PayCallbackInfo payCallbackInfo = null;
                // Default failure text; it is replaced by the server's message only when the reply
                // has a non-zero code and a non-empty message.
                String errorMsg = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
                // A null or empty reply reports failure at once, without parsing.
                if(orderJson == null || orderJson.equals("")){
                    payCallbackInfo = new PayCallbackInfo();
                    payCallbackInfo.statusCode = -1;
                    payCallbackInfo.desc = errorMsg;
                    if(activity instanceof PayActivity){
                        ((PayActivity)activity).onPayResult(payCallbackInfo);
                    }
                    return;
                }

                LogUtil.log(orderJson);
                BaseResponse rsp = JsonUtil.fromJson(BaseResponse.class, orderJson);
                // Code 0 with an OrderInfo that has a non-empty pay URL loads the page and
                // returns. Code 0 without a usable OrderInfo or URL, a reply that gives no
                // BaseResponse, or a non-zero code all fall through to the failure report below.
                if(rsp != null){
                    if(rsp.code == 0){
                        OrderInfo orderInfo = JsonUtil.fromJsonData(OrderInfo.class, orderJson);

                        LogUtil.log(rsp.message);
                        if(orderInfo != null){
                            // Stored before the page loads so the URL handler can put it in the
                            // PayRecord.
                            CmgeWebView.this.orderId = orderInfo.getOrderId();
                            String paymentUrl = orderInfo.getPayUrl();
                            if(paymentUrl!=null && !"".equals(paymentUrl)){
                                webView.loadUrl(paymentUrl);
                                return;
                            }
                        }
                    }else{
                        if(rsp.message != null && !"".equals(rsp.message)){
                            errorMsg = rsp.message;
                        }
                    }
                }
                payCallbackInfo = new PayCallbackInfo();
                payCallbackInfo.statusCode = -1;
                payCallbackInfo.desc = errorMsg;
                if(activity instanceof PayActivity){
                    ((PayActivity)activity).onPayResult(payCallbackInfo);
                }
            }

            @Override
            protected Object doInBackground() {
                // The String from buildOrderParams becomes the argument of onPostExecute.
                return buildOrderParams();
            }

            @Override
            protected void onPreExecute() {
            }
            
            /**
             * 构建支付的订单和对应的参数
             */
            protected String buildOrderParams(){
                // Copies role, server, goods and callback fields from the caller's PayInfo and the
                // chosen payment id, while the fee point travels in a separate FeePointInfo.
                // payOrder is written here on the background thread and read later by the URL
                // handler.
                payOrder = new OrderEntity();
                payOrder.setRole(payParams.getRole());
                payOrder.setRoleId(payParams.getRoleId());
                payOrder.setServer(payParams.getServer());
                payOrder.setServerId(payParams.getServerId());
                payOrder.setGoodsName(payParams.getGoodsName());
                payOrder.setGoodsDes(payParams.getGoodsDes());
                payOrder.setPaymentId(payItem.getPaymentId());
                payOrder.setCallBackInfo(payParams.getCallBackInfo());
                FeePointInfo point = new FeePointInfo();
                point.setFeePointId(payParams.getFeePointId());
                return LoginService.getInstance(activity).createOrder(payOrder, point);
            }
        };


        // Shown before execute; if the user cancels the dialog, payTask is cancelled.
        progressDialog = DialogHelper.showProgressDialog(activity, new DialogInterface.OnCancelListener() {  
            @Override  
            public void onCancel(DialogInterface dialog) {  
                if(payTask!=null){
                    payTask.cancel(true);
                }
            }  
        });
        payTask.execute();
    }
    
    @Override
    public void onClick(View v) {
        
    }
    
    @Override
    protected void onAttachedToWindow() {
        // Puts the activity into web mode with the title bar's right element shown while this view
        // is on screen; onDetachedFromWindow undoes both.
        activity.setWebMode(true);
        activity.setTitleBarRight(View.VISIBLE, null);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Sets the full-screen flag on the window before leaving web mode and hiding the title
        // bar's right element.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        activity.setWebMode(false);
        activity.setTitleBarRight(View.GONE, "");
        
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        
        // Clears the cache and the two WebView databases, then destroys the WebView; after this it
        // can load no pages, so another payment needs a new CmgeWebView.
        webView.clearCache(true);
        this.getContext().deleteDatabase("webview.db" );
        this.getContext().deleteDatabase("webviewCache.db" );
        webView.destroy();
        
        super.onDetachedFromWindow();
    }

}//end class
