/*
 * Runs one Google Play in-app purchase for a fee point. It first asks the server for an order,
 * then sets up the billing helper, clears any owned copy of the product, and launches the purchase
 * flow. The static start method stores the pay info and the calling activity before this screen
 * opens, so onCreate can read them. onCreate's background task supplies the order number, public
 * key and SKU to initIabHelper, whose setup callback queries inventory; the inventory, purchase
 * and consume listeners then chain into each other through the shared purchaseStarted flag. Every
 * outcome is reported through OrderSubmitTask, and failures end in an error dialog that closes the
 * screen.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.peldevik.overseas.sdk.common.data.BaseResponse;
import com.peldevik.overseas.sdk.common.data.AccountUtil;
import com.peldevik.overseas.sdk.common.util.ActivityTask;
import com.peldevik.overseas.sdk.common.util.ConfigManager;
import com.peldevik.overseas.sdk.common.util.JsonUtil;
import com.peldevik.overseas.sdk.common.util.LogUtil;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.common.views.DialogHelper;
import com.peldevik.overseas.sdk.login.flow.LoginService;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.task.OrderSubmitTask;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointInfo;
import com.peldevik.overseas.sdk.payment.common.entity.OrderEntity;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;
import com.peldevik.overseas.sdk.payment.common.entity.ProductInfo;
import com.peldevik.overseas.sdk.payment.common.views.PayDialog;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabHelper;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabResult;
import com.peldevik.overseas.sdk.payment.googleplay.util.Inventory;
import com.peldevik.overseas.sdk.payment.googleplay.util.Purchase;
import com.peldevik.overseas.sdk.payment.googleplay.util.SkuDetails;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 【使用google play进行支付】
 */
public class PurchaseActivity extends Activity {
    /**
     * Static, so the caller set in start is still there when the new instance runs; it receives
     * onPayResult only after a successful purchase of the requested SKU.
     */
    public static PayActivity payActivity;
    // 调试TAG
    private static final String LOG_TAG = "inApp";
    // 支付详细信息
    private static PayInfo payInfo;
    // 订单信息
    private OrderEntity payRequest;
    // 唯一支付请求CODE(单例客户端)
    public static final int REQUEST_CODE_PURCHASE = 10001;
    // google play内购帮助类
    private IabHelper iabHelper;
    // 上下文
    private Activity activity;
    // 加载状态对话框
    private Dialog loadingDialog;
    // 购买是否开始
    private boolean purchaseStarted = false;
    // 订单号，作为购买的developerPayload
    private String developerPayload = "";
    // 传给IabHelper的公钥
    private String publicKey = "";
    // 内购产品id
    private String skuId = "";

    /**
     * Set when the loading dialog is cancelled, so a late order response from backgroundTask is
     * ignored instead of starting billing on a closing screen.
     */
    private boolean cancelled = false;

    /**
     * Fetches the order off the main thread; kept in a field so the loading dialog's cancel
     * handler can stop it.
     */
    ActivityTask<String> backgroundTask = null;

    /**
     * 启动支付界面
     *
     * @param payActivity
     * @param payInfo
     */
    public static void start(PayActivity payActivity, PayInfo payInfo) {
        Intent intent = new Intent();
        // The statics must be assigned before startActivity, because the new instance reads them
        // in onCreate and in its background task rather than from the intent.
        PurchaseActivity.payInfo = payInfo;
        PurchaseActivity.payActivity = payActivity;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(payActivity, PurchaseActivity.class);
        payActivity.startActivity(intent);
    }

    /**
     * 初始化IAB
     */
    private void initIabHelper() {
        activity = this;
        Log.d(LOG_TAG, "创建IAB helper...");
        // publicKey and skuId must already be filled from the order response; initIabHelper is
        // called only from handleResult, after both have been read.
        iabHelper = new IabHelper(this, publicKey);
        iabHelper.enableDebugLogging(ConfigManager.getInstance().isDebug());
        LogUtil.log("google play开始初始化数据...");
        iabHelper.startSetup(new IabHelper.SetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(LOG_TAG, "初化完成.");
                // On setup failure the message depends on whether the device holds any account of
                // type com.google: with none, the account-specific string replaces the generic
                // setup failure text.
                if (!result.isSuccess()) {
                    boolean hasGoogle = false;
                    AccountManager accountManager = AccountManager.get(activity);
                    Account[] accounts = accountManager.getAccounts();
                    for (Account account : accounts) {
                        if ("com.google".equals(account.type))
                            hasGoogle = true;
                    }
                    String message = getResources().getString(ResUtil.getStringId(activity, "cmge_pay_googleplay_initfail"));
                    if (!hasGoogle)
                        message = getResources().getString(ResUtil.getStringId(activity, "cmge_pay_googleplay_initfail_account"));
                    showError(message);
                } else {
                    LogUtil.log("初始化in-app biling成功. 查询我们已购买的物品..");
                    try {
                        // Setup succeeded, so the next step is an asynchronous inventory query
                        // whose result lands in queryInventoryListener; the helper refuses to
                        // start it while another async call is running.
                        iabHelper.queryInventoryAsync(queryInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        showError("Error querying inventory. Another async operation in progress.");
                    }
                }
            }
        });
    }

    /**
     * 上下文相关的listener访问类
     */
    IabHelper.QueryInventoryListener queryInventoryListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtil.log("查询操作完成");
            if (result.isFailure()) {
                showError(getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure")));
                return;
            } else {
                LogUtil.log("查询成功！");
                final SkuDetails skuDetails = inventory.getSkuDetails(skuId);
                if (skuDetails != null) {
                    System.out.println("skuDetails my:" + skuDetails);
                }
                // An owned, unconsumed copy of the same SKU is handled before any new purchase is
                // launched.
                Purchase ownedPurchase = inventory.getPurchase(skuId);
                // 判断已经购买的物品是否属于同一次会话并且可以被消耗掉
                if (ownedPurchase != null && isPayloadValid(ownedPurchase)) {
                    LogUtil.log("属于SKU_GAS");
                    // The leftover purchase is reported under the order number stored in its own
                    // developer payload, not under the order just created.
                    PayRecord payRecord = new PayRecord();
                    payRecord.setOrderNo(ownedPurchase.getDeveloperPayload());
                    payRecord.setPayType(51);
                    payRecord.setStatus("0");
                    payRecord.setResultCode(String.valueOf(result.getResponse()));
                    payRecord.setDetail(ownedPurchase.getOriginalJson());
                    OrderSubmitTask submitTask = new OrderSubmitTask(activity, payRequest, payRecord);
                    submitTask.start();
                    try {
                        // Consuming it hands control to consumeListener, which launches the new
                        // purchase afterwards because purchaseStarted is still false.
                        iabHelper.consumeAsync(inventory.getPurchase(skuId), consumeListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        showError("Error consuming gas. Another async operation in progress.");
                    }
                } else {
                    LogUtil.log("查询完成;购买");
                    // Nothing owned: hide the loader and set purchaseStarted before launching, so
                    // the later consume callback for this purchase will not launch a second flow.
                    DialogHelper.dismiss(loadingDialog);
                    purchaseStarted = true;
                    try {
                        // The new order number is passed as developer payload; the result comes
                        // back through onActivityResult with REQUEST_CODE_PURCHASE and then
                        // reaches purchaseListener.
                        iabHelper.launchPurchaseFlow(activity, skuId, REQUEST_CODE_PURCHASE, purchaseListener, developerPayload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        showError("Error launching purchase flow. Another async operation in progress.");
                    }
                }
            }
        }
    };

    /**
     * 上下文相关的listener访问类
     */
    IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtil.log("购买操作完成: " + result + ", 购买的产品: " + purchase);
            // A record is built for every outcome, success or failure, and is submitted before the
            // branch decides what to show.
            PayRecord payRecord = new PayRecord();
            payRecord.setOrderNo(developerPayload);
            payRecord.setPayType(51);
            payRecord.setStatus("0");
            payRecord.setResultCode(String.valueOf(result.getResponse()));
            if (purchase != null) {
                String purchaseId = purchase.getToken();
                try {
                    // Keeps only the part of the token before the first dot, so "abc.def" becomes
                    // "abc"; a token without a dot makes indexOf return -1, substring throws, and
                    // the whole token is stored instead.
                    payRecord.setToken(purchaseId.substring(0, purchaseId.indexOf(".")));
                } catch (Exception e) {
                    payRecord.setToken(purchaseId);
                }
                payRecord.setDetail(purchase.getOriginalJson());
            }
            int responseCode = result.getResponse();
            if (result.isFailure()) {
                // On failure the status becomes -1 and the detail is replaced by the helper's
                // message, overwriting any purchase JSON set above.
                payRecord.setStatus("-1");
                payRecord.setDetail(result.getMessage());
                OrderSubmitTask submitTask = new OrderSubmitTask(activity, payRequest, payRecord);
                submitTask.start();
                // 用户手动取消
                if (responseCode == -1005) {
                    DialogHelper.dismiss(loadingDialog);
                    finish();
                    return;
                }
                showError(getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure")));
                return;
            } else {
                LogUtil.log("购买成功.");
                OrderSubmitTask submitTask = new OrderSubmitTask(activity, payRequest, payRecord);
                submitTask.start();
                // Only a purchase of the requested SKU is consumed and then reported to
                // payActivity as success.
                if (purchase.getSku().equals(skuId)) {
                    LogUtil.log("购买的产品是金币， 执行消耗操作。");
                    try {
                        // Consumption runs asynchronously; since purchaseStarted is already true,
                        // consumeListener does nothing further when it completes, and any
                        // exception here is only printed.
                        iabHelper.consumeAsync(purchase, consumeListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogHelper.dismiss(loadingDialog);
                    // finish() only schedules the close, so the success callback below still runs
                    // on this instance, reading the static payInfo and payActivity.
                    finish();
                    PayCallbackInfo payResult = new PayCallbackInfo();
                    payResult.statusCode = 0;
                    payResult.feePointId = payInfo.getFeePointId();
                    payResult.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
                    payActivity.onPayResult(payResult);
                }
            }
        }

    };

    /**
     * 上下文相关的listener访问类
     */
    IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.log("消耗操作完成. 产品为: " + purchase + ", 结果: " + result);
            if (result.isSuccess()) {
                // purchaseStarted false means this consume was for a leftover purchase found in
                // inventory, so the real purchase is launched now; when true, it was the consume
                // after a new purchase and needs no follow-up.
                if (!purchaseStarted) {
                    purchaseStarted = true;
                    DialogHelper.dismiss(loadingDialog);
                    try {
                        iabHelper.launchPurchaseFlow(activity, skuId, REQUEST_CODE_PURCHASE, purchaseListener, developerPayload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        showError("Error launching purchase flow. Another async operation in progress.");
                    }
                }
            } else {
                // A failed consume of a leftover stops the flow before any purchase, so the
                // failure dialog is shown; after a completed purchase the failure is only logged.
                if (!purchaseStarted) {
                    DialogHelper.dismiss(loadingDialog);
                    showError(getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure")));
                    return;
                }
            }

        }
    };

    /**
     * 弹出错误对话框,结束context
     *
     * @param message
     */
    void showError(String message) {
        DialogHelper.dismiss(loadingDialog);
        LogUtil.log("**** complain: " + message);
        // 获取账号
        String userName = AccountUtil.getAccountName(getBaseContext());
        if (userName != null) {
            if (userName.trim().length() != 0) {
                userName = ": <font color=\"#ce8373\">" + userName + "</font>";
            } else {
                userName = "";
            }
            message = String.format(message, userName);
        } else {
            message = String.format(message, "");
        }
        showPayDialog(message);
    }

    /**
     * 校验付款请求ID
     *
     * @param purchase
     * @return
     */
    boolean isPayloadValid(Purchase purchase) {
        // Logs the payload of an owned purchase; the returned value decides whether
        // queryInventoryListener submits and consumes that purchase.
        System.out.println("p.getDeveloperPayload(): " + purchase.getDeveloperPayload());
        return true;
    }

    /**
     * 显示支付失败后的操作对话框
     *
     * @param errorString
     */
    void showPayDialog(final String errorString) {
        // Closing the dialog also finishes the activity, so every error path ends the purchase
        // screen.
        payDialog = new PayDialog(this, errorString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.cancel();
                finish();
            }
        });
        payDialog.show();
    }

    /**
     * Kept in a field so the click listener created in showPayDialog can cancel the dialog it
     * belongs to.
     */
    PayDialog payDialog;

    /**
     * 支付完毕回调操作(注意,该接口是上下文相关的)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logText("LX:PurchaseActivity:onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            showError(getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure")));
        } else {
            LogUtil.log("onActivityResult结果已被IABUtil处理.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(ResUtil.getLayoutId(activity, "cmge_pay_activity_googleplay"));
        // Cancelling the loader marks the screen cancelled, stops the order task with
        // interruption, and closes the activity.
        loadingDialog = DialogHelper.showLoading(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
                cancelled = true;
                if (backgroundTask != null) {
                    backgroundTask.cancel(true);
                }
                finish();
            }
        });

        backgroundTask = new ActivityTask() {
            @Override
            public Activity getActivity() {
                return PurchaseActivity.this;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Runs on the main thread after doInBackground; the result is the raw server
                // response, or null when no request was made.
                handleResult((String) result);
            }

            protected void handleResult(String result) {
                if (!cancelled) {
                    String errorMsg = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
                    // An empty or null response, unparsable JSON, or an order without usable
                    // product data all fall through to the generic failure message; a non-zero
                    // code shows the server's own message instead.
                    if (!StringUtil.isEmpty(result)) {
                        BaseResponse response = JsonUtil.fromJson(BaseResponse.class, result);
                        if (response != null) {
                            if (response.code == 0) {
                                final OrderInfo orderInfo = JsonUtil.fromJsonData(OrderInfo.class, result);
                                LogUtil.log("获取订单号成功:" + result);
                                if (orderInfo != null) {
                                    LogUtil.log(orderInfo);
                                    // The order number becomes the developer payload and, together
                                    // with the product's key and SKU, must be set before
                                    // initIabHelper runs.
                                    developerPayload = orderInfo.getOrderNo();
                                    final ProductInfo productInfo = JsonUtil.fromJson(ProductInfo.class, orderInfo.getProductData());
                                    if (productInfo != null) {
                                        publicKey = productInfo.getPublicKey();
                                        skuId = productInfo.getSkuId();
                                        initIabHelper();
                                        return;
                                    }
                                }
                            } else {
                                errorMsg = response.message;
                            }
                        }
                    }
                    showError(errorMsg);
                }
            }

            @Override
            protected void onPreExecute() {

            }

            protected String fetchOrderNo() {
                String responseData = null;
                // Without pay info no request is made and null is returned, which handleResult
                // turns into the failure dialog.
                if (payInfo != null) {
                    payRequest = new OrderEntity();
                    payRequest.setCallBackInfo(payInfo.getCallBackInfo());
                    payRequest.setPayType(51);
                    payRequest.setRole(payInfo.getRole());
                    payRequest.setRoleId(payInfo.getRoleId());
                    payRequest.setServer(payInfo.getServer());
                    payRequest.setServerId(payInfo.getServerId());

                    FeePointInfo feePointInfo = new FeePointInfo();
                    feePointInfo.setFeePointId(payInfo.getFeePointId());
                    LogUtil.logText("--Start to doing 获取GOOGLE订单号--");
                    LoginService loginService = LoginService.getInstance(activity);
                    // A blocking network call, made here because this runs inside doInBackground;
                    // payRequest is also kept for the OrderSubmitTask records built later.
                    responseData = loginService.createOrder(payRequest, feePointInfo);
                }
                return responseData;
            }

            @Override
            protected Object doInBackground() {
                return fetchOrderNo();
            }
        };
        backgroundTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only if the order step succeeded, so the null check covers screens
        // closed before initIabHelper ran.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

}
