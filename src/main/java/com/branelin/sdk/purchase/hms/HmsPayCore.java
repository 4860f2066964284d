/*
 * Wraps the HMS in-app purchase client in callback form: checking the environment, looking up
 * product info, listing owned purchases, starting a purchase and consuming one. Each asynchronous
 * Task ends in a listener derived from BaseHmsResultListener. An IapApiException becomes an
 * HmsPayResult with the status code and message and goes to onFail, and any other exception goes
 * to onException. Sign-in and purchase screens are opened with startResolutionForResult, so the
 * host Activity must forward its results to onActivityResult here. That method routes them by
 * request code to the setup listener or to the listener kept from the latest launchPurchaseFlow.
 */
package com.branelin.sdk.purchase.hms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import androidx.annotation.NonNull;

public class HmsPayCore {

  /**
   * onActivityResult uses these request codes to tell a sign-in result from a purchase result, so
   * they must differ from each other and from any other request code the host Activity uses.
   */
  private static final int LOGIN_HMS_REQUEST_CODE = 6666;
  private static final int PURCHASE_HMS_REQUEST_CODE = 7777;

  private final OnSetupListener onSetupListener;
  /**
   * Replaced by each launchPurchaseFlow call and read when the purchase result arrives in
   * onActivityResult, so only the most recent flow gets the outcome.
   */
  private OnLaunchPurchaseFinishedListener onLaunchPurchaseFinishedListener;

  /**
   * Setup starts as soon as the object is built: isEnvReady runs asynchronously. Success calls
   * listener.onSuccess. A signed-out account with a resolution opens the sign-in screen, whose
   * outcome returns through onActivityResult. Every other outcome ends in onFail or onException.
   */
  public HmsPayCore(@NonNull final Activity activity, @NonNull final OnSetupListener listener) {
    this.onSetupListener = listener;

    Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
    task.addOnSuccessListener(
            new OnSuccessListener<IsEnvReadyResult>() {
              @Override
              public void onSuccess(IsEnvReadyResult result) {
                listener.onSuccess();
              }
            })
        .addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                  LogUtil.e("HmsPayCore error:" + e.toString());
                  Status status = ((IapApiException) e).getStatus();
                  int returnCode = status.getStatusCode();
                  // Only the not-signed-in code gets a resolution attempt; every other
                  // IapApiException code is reported at once with its status code and message.
                  if (returnCode == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                    if (status.hasResolution()) {
                      try {
                        // No listener fires here; setup completes only when the host forwards the
                        // LOGIN_HMS_REQUEST_CODE result to onActivityResult.
                        status.startResolutionForResult(activity, LOGIN_HMS_REQUEST_CODE);
                      } catch (IntentSender.SendIntentException exp) {
                        // A launch failure is wrapped with the exception alone, so that
                        // HmsPayResult has statusCode 0 and statusMsg null.
                        listener.onFail(new HmsPayResult(exp));
                      }
                    } else {
                      listener.onFail(
                          new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                    }
                  } else {
                    listener.onFail(
                        new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                  }
                } else {
                  listener.onException(e);
                }
              }
            });
  }

  /**
   * Results are routed by request code. Results with any other code are left untouched, so the
   * host can pass every result here.
   */
  public void onActivityResult(
      @NonNull Activity activity, int requestCode, int resultCode, Intent data) {
    if (requestCode == LOGIN_HMS_REQUEST_CODE) {
      if (data == null) {
        onSetupListener.onFail(new HmsPayResult(new Exception("login return data is null")));
        return;
      }
      // The parsed response and carrier codes are discarded and resultCode is not consulted, so
      // setup succeeds for any non-null sign-in data.
      IapClientHelper.parseRespCodeFromIntent(data);
      IapClientHelper.parseCarrierIdFromIntent(data);
      onSetupListener.onSuccess();
    } else if (requestCode == PURCHASE_HMS_REQUEST_CODE) {
      if (data == null) {
        onLaunchPurchaseFinishedListener.onFail(
            new HmsPayResult(new Exception("purchase return data is null")));
        return;
      }
      IapClient iapClient = Iap.getIapClient(activity);
      PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);
      // The outcome comes from the return code inside the returned data, not from resultCode.
      // Cancel, failed, already-owned and any unlisted code all go to onFail with that code and
      // the error message.
      switch (purchaseResultInfo.getReturnCode()) {
        case OrderStatusCode.ORDER_STATE_CANCEL:
        case OrderStatusCode.ORDER_STATE_FAILED:
        case OrderStatusCode.ORDER_PRODUCT_OWNED:
          onLaunchPurchaseFinishedListener.onFail(
              new HmsPayResult(
                  purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
          break;
        case OrderStatusCode.ORDER_STATE_SUCCESS:
          String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
          String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
          String signatureAlgorithm = purchaseResultInfo.getSignatureAlgorithm();
          // Only the success code builds an HmsPayBean from the signed purchase JSON. If that JSON
          // cannot be parsed, onException is called instead of onLaunchPurchaseFinished.
          try {
            HmsPayBean payBean =
                new HmsPayBean(inAppPurchaseData, inAppPurchaseDataSignature, signatureAlgorithm);
            onLaunchPurchaseFinishedListener.onLaunchPurchaseFinished(payBean);
          } catch (JSONException e) {
            onLaunchPurchaseFinishedListener.onException(e);
          }
          break;
        default:
          onLaunchPurchaseFinishedListener.onFail(
              new HmsPayResult(
                  purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg()));
      }
    }
  }

  /**
   * Lists owned purchases for one price type and delivers them as HmsPayBeans with null as the
   * second list. The caller decides what the list means from the priceType it passed.
   */
  private void innerQueryNotConsumedPurchase(
      final Activity activity,
      int priceType,
      final OnQueryPurchaseFinishedListener listener) {
    OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
    ownedPurchasesReq.setPriceType(priceType);
    Task<OwnedPurchasesResult> task =
        Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
    task.addOnSuccessListener(
            new OnSuccessListener<OwnedPurchasesResult>() {
              @Override
              public void onSuccess(OwnedPurchasesResult result) {
                // If the result or its data list is null, neither a finished nor a failure
                // callback is made.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                  List<HmsPayBean> purchasesList = new ArrayList<>();
                  for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    // Data and signature lists are paired by index, so entry i of each describes
                    // the same purchase, and all entries share one signature algorithm.
                    String inAppPurchaseDataSignature = result.getInAppSignature().get(i);
                    try {
                      HmsPayBean payBean =
                          new HmsPayBean(
                              inAppPurchaseData,
                              inAppPurchaseDataSignature,
                              result.getSignatureAlgorithm());
                      purchasesList.add(payBean);
                    } catch (JSONException e) {
                      // A malformed entry is reported and skipped, and the loop continues.
                      // Example: with three entries where the second fails to parse, the listener
                      // gets one onException and then onQueryPurchaseFinished with a list of two.
                      listener.onException(e);
                    }
                  }
                  listener.onQueryPurchaseFinished(activity, purchasesList, null);
                }
              }
            })
        .addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                  Status status = ((IapApiException) e).getStatus();
                  listener.onFail(new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                } else {
                  listener.onException(e);
                }
              }
            });
  }

  /**
   * Consumption is keyed by the purchase token parsed into the bean. On success the same bean is
   * passed back, so the caller knows which purchase was consumed.
   */
  public void consumePurchases(
      final Activity activity,
      final HmsPayBean bean,
      @NonNull final OnConsumeFinishedListener listener) {
    ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
    consumeOwnedPurchaseReq.setPurchaseToken(bean.getData().getPurchaseToken());
    Task<ConsumeOwnedPurchaseResult> task =
        Iap.getIapClient(activity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
    task.addOnSuccessListener(
            new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
              @Override
              public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                listener.onConsumeFinished(bean);
              }
            })
        .addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                  Status status = ((IapApiException) e).getStatus();
                  listener.onFail(new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                } else {
                  listener.onException(e);
                }
              }
            });
  }

  /**
   * The listener is stored before the request is made, so the later resolution result in
   * onActivityResult reaches this call's listener. payload is sent as the developer payload and
   * the item id as the product id.
   */
  public void launchPurchaseFlow(
      final Activity activity,
      int priceType,
      BranelinPayInfo payInfo,
      String payload,
      OnLaunchPurchaseFinishedListener listener) {
    onLaunchPurchaseFinishedListener = listener;
    PurchaseIntentReq req = new PurchaseIntentReq();
    req.setProductId(payInfo.getItemId());
    req.setPriceType(priceType);
    req.setDeveloperPayload(payload);
    Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
    task.addOnSuccessListener(
            new OnSuccessListener<PurchaseIntentResult>() {
              @Override
              public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                // A created purchase intent is usable only through its resolution. Without one,
                // the status code and message go to onFail and no screen opens.
                if (status.hasResolution()) {
                  try {
                    // The purchase outcome arrives later in onActivityResult under
                    // PURCHASE_HMS_REQUEST_CODE, not in this callback.
                    status.startResolutionForResult(activity, PURCHASE_HMS_REQUEST_CODE);
                  } catch (IntentSender.SendIntentException exp) {
                    listener.onFail(new HmsPayResult(exp));
                  }
                } else {
                  listener.onFail(
                      new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                }
              }
            })
        .addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                  Status status = ((IapApiException) e).getStatus();
                  listener.onFail(new HmsPayResult(status.getStatusCode(), status.getStatusMessage()));
                } else {
                  listener.onException(e);
                }
              }
            });
  }

  /**
   * Looks up product info for the ids in skuList at one price type. skuType is passed back on
   * success with the product list as returned, so a caller that queries several types can tell the
   * answers apart.
   */
  public void querySkuDetails(
      final Activity activity,
      final int skuType,
      List<String> skuList,
      @NonNull
      final OnQuerySkuDetailsFinishedListener
          listener) {
    ProductInfoReq req = new ProductInfoReq();
    req.setPriceType(skuType);
    req.setProductIds(skuList);
    Task<ProductInfoResult> task = Iap.getIapClient(activity).obtainProductInfo(req);
    task.addOnSuccessListener(
            new OnSuccessListener<ProductInfoResult>() {
              @Override
              public void onSuccess(ProductInfoResult result) {
                List<ProductInfo> skuDetails = result.getProductInfoList();
                listener.onQuerySkuDetailsFinished(skuType, skuDetails);
              }
            })
        .addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                  IapApiException apiException = (IapApiException) e;
                  apiException.getStatusCode();
                  listener.onFail(
                      new HmsPayResult(
                          apiException.getStatus().getStatusCode(),
                          apiException.getStatus().getStatusMessage()));
                } else {
                  listener.onException(e);
                }
              }
            });
  }

  /**
   * Runs the two price-type queries one after the other: the subscription query starts only after
   * the in-app query finishes. The caller then gets both lists in one onQueryPurchaseFinished. Any
   * onFail or onException from either stage is forwarded directly; a failure in the second stage
   * means the in-app list is never delivered.
   */
  public void queryPurchasesAll(
      @NonNull final Activity activity, @NonNull final OnQueryPurchaseFinishedListener listener) {
    // price type 0: in-app products, 2: subscriptions
    innerQueryNotConsumedPurchase(
        activity,
        0,
        new OnQueryPurchaseFinishedListener() {
          @Override
          public void onException(Throwable throwable) {
            listener.onException(throwable);
          }

          @Override
          public void onFail(HmsPayResult payResult) {
            listener.onFail(payResult);
          }

          @Override
          public void onQueryPurchaseFinished(
              Activity activityInner,
              final List<HmsPayBean> purchasesListInApp,
              List<HmsPayBean> purchasesListSubs) {
            innerQueryNotConsumedPurchase(
                activity,
                2,
                new OnQueryPurchaseFinishedListener() {
                  @Override
                  public void onException(Throwable throwable) {
                    listener.onException(throwable);
                  }

                  @Override
                  public void onFail(HmsPayResult payResult) {
                    listener.onFail(payResult);
                  }

                  @Override
                  public void onQueryPurchaseFinished(
                      Activity activity,
                      final List<HmsPayBean> purchasesListSubs,
                      List<HmsPayBean> purchasesListOthers) {
                    // The in-app list is captured from the first stage's callback. The second
                    // stage's own second argument is always null here and is dropped.
                    listener.onQueryPurchaseFinished(
                        activity, purchasesListInApp, purchasesListSubs);
                  }
                });
          }
        });
  }

  /**
   * onFail carries either an HMS status code and message or a wrapped launch exception;
   * onException receives other exceptions, including JSON parse errors in purchase data.
   */
  interface BaseHmsResultListener {
    void onException(Throwable throwable);

    void onFail(HmsPayResult payResult);
  }

  interface OnSetupListener extends BaseHmsResultListener {
    void onSuccess();
  }

  /**
   * The subscriptions list is null when this comes straight from innerQueryNotConsumedPurchase and
   * is filled only by queryPurchasesAll.
   */
  interface OnQueryPurchaseFinishedListener extends BaseHmsResultListener {
    void onQueryPurchaseFinished(
        Activity activity,
        List<HmsPayBean> purchasesListInApp,
        List<HmsPayBean> purchasesListSubs);
  }

  interface OnLaunchPurchaseFinishedListener extends BaseHmsResultListener {
    void onLaunchPurchaseFinished(HmsPayBean result);
  }

  interface OnQuerySkuDetailsFinishedListener extends BaseHmsResultListener {
    void onQuerySkuDetailsFinished(int skuType, List<ProductInfo> skuDetails);
  }

  interface OnConsumeFinishedListener extends BaseHmsResultListener {
    void onConsumeFinished(HmsPayBean purchaseBean);
  }

  /**
   * Pairs one purchase's JSON with its signature and algorithm. The constructor parses the JSON
   * immediately, so malformed input throws JSONException and no bean is created.
   */
  static class HmsPayBean {
    private String signature;
    private String signatureAlgorithm;
    private InAppPurchaseData data;
    /**
     * The unparsed JSON string is kept exactly as received, next to its parsed form in data.
     */
    private String purchaseOriginData;

    HmsPayBean(String purchaseOriginData, String signature, String signatureAlgorithm)
        throws JSONException {
      this.purchaseOriginData = purchaseOriginData;
      this.data = new InAppPurchaseData(purchaseOriginData);
      this.signature = signature;
      this.signatureAlgorithm = signatureAlgorithm;
    }

    public InAppPurchaseData getData() {
      return data;
    }

    public String getPurchaseOriginData() {
      return purchaseOriginData;
    }

    public String getSignature() {
      return signature;
    }

    public String getSignatureAlgorithm() {
      return signatureAlgorithm;
    }

    @Override
    public String toString() {
      // Prints the raw JSON, signature and algorithm but not the parsed data object.
      return "HmsPayBean{"
          + "purchaseOriginData='"
          + purchaseOriginData
          + '\''
          + ", signature='"
          + signature
          + '\''
          + ", signatureAlgorithm='"
          + signatureAlgorithm
          + '\''
          + '}';
    }
  }
}
