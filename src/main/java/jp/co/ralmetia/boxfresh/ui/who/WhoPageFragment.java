/*
 * Drives one result page for the current Quiz held by the host BaseActivity. Depending on the
 * "status" argument, it asks a server to judge the quiz content, offers an in-app purchase, then
 * fetches and shows dealQ.ipStr with copy and lookup buttons. ip_status is the page state that
 * showInfo maps to widget visibility, and the network and billing callbacks move it forward by
 * setting ip_status and calling showInfo or showSentiment again. dealQ.iPStatus is the numeric
 * result shared with the activity and posted to the server, while startProcess and closeProcess
 * share the bInComm flag and progress dialog around requests. The file also draws quiz card
 * bitmaps on a Canvas and requests interstitial ads, with a second ad SDK as fallback.
 */
package jp.co.ralmetia.boxfresh.ui.who;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdLoadListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ralmetia.boxfresh.BaseActivity;
import jp.co.ralmetia.boxfresh.HttpPostTask;
import jp.co.ralmetia.boxfresh.PostParaInfo;
import jp.co.ralmetia.boxfresh.Quiz;
import jp.co.ralmetia.boxfresh.R;
import jp.co.ralmetia.boxfresh.SAProgressDialog;
import jp.co.ralmetia.boxfresh.ServerCompletionTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WhoPageFragment extends Fragment {
    /**
     * Keys and values of the JSON replies; each reply handler reads JSON_RESPONSE_STATUS and
     * treats anything other than JSON_RESPONSE_STATUS_OK as a failure.
     */
    public static final String JSON_RESPONSE_RESPONSE = "response";

    public static final String JSON_RESPONSE_ERROR_CODE = "code";
    public static final String JSON_RESPONSE_ERROR_MESSAGE = "message";
    public static final String JSON_RESPONSE_STATUS = "status";
    public static final String JSON_RESPONSE_STATUS_OK = "ok";
    public static final String JSON_RESPONSE_STATUS_ERROR = "error";

    public static final int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;
    public static final int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;
    public static final int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;
    // common result code

    public static final int RESULT_NO_ERROR = 0;

    /**
     * Root view inflated in onCreateView; makeQuizBitmapOnly reads its width, so that method only
     * gives a sized result after layout.
     */
    private View view;

    /**
     * Quiz being judged, taken from oya.dealQ and re-read from the activity at the start of most
     * request methods so they work on the activity's current quiz.
     */
    public Quiz dealQ = null;
    private LinearLayout ipImg = null;
    private LinearLayout messageImg = null;
    private TextView who_info = null;
    private TextView st_info = null;
    private TextView positiveInfo = null;
    private TextView stResInfo = null;
    private LinearLayout closeMeBtn = null;
    private LinearLayout buyBtn = null;
    private TextView termsInfo = null;
    private TextView termsBtn = null;
    private TextView linkBtn = null;
    private TextView ipDetailInfo = null;
    private LinearLayout copyBtn = null;
    private LinearLayout ipSearchBtn = null;
    /**
     * Shared progress dialog, set by startProcess and cleared by closeProcess on the UI thread.
     */
    public SAProgressDialog progress = null;

    /**
     * Interstitials of the two ad SDKs, kept in fields so their load callbacks can show them.
     */
    private InterstitialAd mInterstitialAd = null;
    private FiveAdInterstitial adInterstitial = null;

    /**
     * Both come from the fragment arguments; ip_status is the page state ("checking", "positive",
     * "negative", "search", "buying", "getting", "ipshow") that showInfo switches on, and it must
     * not be null because showInfo calls equals on it.
     */
    public  String qid;
    public  String ip_status;

    /**
     * True while the progress dialog is up; startProcess and closeProcess check it so repeated
     * calls do not stack or double-dismiss the dialog.
     */
    public boolean bInComm = false;
    HttpURLConnection urlCon = null;
    InputStream in = null;

    /**
     * Host activity remembered from the last time getActivity was non-null, so getResStr,
     * startProcess, closeProcess and savePaidSentiment can still reach it when a callback arrives
     * after the fragment detached.
     */
    public BaseActivity oya = null;
    /**
     * Created anew on each buy tap; queryProductDetails, launchPurchaseFlow and handlePurchase all
     * use the instance that buyInfo connected.
     */
    private BillingClient billingClient = null;
    protected Intent instaIntent = null;
    /**
     * Handler bound to the looper of the thread that built the fragment; showSentiment posts its
     * view changes through it because it can be called from a Timer thread.
     */
    final Handler handler = new Handler();

    public WhoPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_who, container, false);

        Toolbar toolbar = this.view.findViewById(R.id.my_toolbar);
        TextView backBtn = view.findViewById(R.id.back_button);
        backBtn.setClickable(true);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and close both just pop the page through the activity's back handling.
                getActivity().onBackPressed();
            }
        });

        qid = this.getArguments().getString("qid");
        ip_status = this.getArguments().getString("status");

        // The cast assumes the host is a BaseActivity; with no activity, oya and dealQ stay null.
        BaseActivity thisBase = (BaseActivity)getActivity();
        if(thisBase != null) {
            this.oya = thisBase;
            dealQ = oya.dealQ;
        }

        ipImg = this.view.findViewById(R.id.aiImg);
        messageImg = this.view.findViewById(R.id.message);
        who_info = this.view.findViewById(R.id.who_info);
        st_info = this.view.findViewById(R.id.st_info);
        positiveInfo = this.view.findViewById(R.id.positiveInfo);
        stResInfo = this.view.findViewById(R.id.stResInfo);
        linkBtn = this.view.findViewById(R.id.linkBtn);
        closeMeBtn = this.view.findViewById(R.id.closeMeBtn);
        buyBtn = this.view.findViewById(R.id.buyBtn);
        termsInfo = this.view.findViewById(R.id.termsInfo);
        termsBtn = this.view.findViewById(R.id.termsBtn);
        ipDetailInfo = this.view.findViewById(R.id.ipDetailInfo);
        copyBtn = this.view.findViewById(R.id.copyBtn);
        ipSearchBtn = this.view.findViewById(R.id.ipSearchBtn);

        // The link button and the IP search button open the same external page.
        linkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTolinkSite();
            }
        });
        closeMeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyInfo();
            }
        });
        termsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToTermsSite();
            }
        });
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyInfo();
            }
        });
        ipSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTolinkSite();
            }
        });

        // Runs last so every widget field is already bound when showInfo changes visibility or
        // starts a request.
        showInfo(); // ip_statusにより表示を変更する

        return this.view;
    }

    /**
     * GONE removes a view from layout, while INVISIBLE keeps its space, so "buying" and "getting"
     * hide the purchase controls without shifting the text. Two states also start work: "checking"
     * calls judgeSentiment and "getting" calls getIP, so calling showInfo again in those states
     * starts another request. "negative" changes nothing here, and showSentiment turns it into
     * "search" instead.
     */
    public void showInfo() {
        if(ip_status.equals("checking")) {
            who_info.setText(R.string.who_info);
            st_info.setVisibility(View.VISIBLE);
            positiveInfo.setVisibility(View.INVISIBLE);
            stResInfo.setVisibility(View.INVISIBLE);
            linkBtn.setVisibility(View.GONE);
            closeMeBtn.setVisibility(View.GONE);
            buyBtn.setVisibility(View.GONE);
            termsInfo.setVisibility(View.GONE);
            termsBtn.setVisibility(View.GONE);
            ipDetailInfo.setVisibility(View.GONE);
            copyBtn.setVisibility(View.GONE);
            ipSearchBtn.setVisibility(View.GONE);

            judgeSentiment();
        }
        else if(ip_status.equals("positive")) {
            // The positive state keeps who_info as it is and only reveals the result line and
            // close button.
            stResInfo.setText(R.string.positive_info);
            st_info.setVisibility(View.VISIBLE);
            linkBtn.setVisibility(View.GONE);
            buyBtn.setVisibility(View.GONE);
            termsInfo.setVisibility(View.GONE);
            termsBtn.setVisibility(View.GONE);
            ipDetailInfo.setVisibility(View.GONE);
            copyBtn.setVisibility(View.GONE);
            ipSearchBtn.setVisibility(View.GONE);

            positiveInfo.setVisibility(View.VISIBLE);
            stResInfo.setVisibility(View.VISIBLE);
            closeMeBtn.setVisibility(View.VISIBLE);
        }
        else if(ip_status.equals("negative")) {
            // 一旦、なにもしない
        }
        else if(ip_status.equals("search")) {
            // Search state offers the purchase; the aiImg block is swapped for the message block.
            who_info.setText(R.string.who_search);
            st_info.setText(R.string.ip_info);
            messageImg.setVisibility(View.VISIBLE);
            ipImg.setVisibility(View.GONE);
            st_info.setVisibility(View.VISIBLE);
            linkBtn.setVisibility(View.VISIBLE);
            buyBtn.setVisibility(View.VISIBLE);
            termsInfo.setVisibility(View.VISIBLE);
            termsBtn.setVisibility(View.VISIBLE);
            positiveInfo.setVisibility(View.GONE);
            stResInfo.setVisibility(View.GONE);
            closeMeBtn.setVisibility(View.GONE);
            ipDetailInfo.setVisibility(View.GONE);
            copyBtn.setVisibility(View.GONE);
            ipSearchBtn.setVisibility(View.GONE);
        }
        else if(ip_status.equals("buying")) {
            who_info.setText(R.string.who_search);
            st_info.setText(R.string.ip_info);
            messageImg.setVisibility(View.VISIBLE);
            ipImg.setVisibility(View.GONE);
            st_info.setVisibility(View.VISIBLE);
            linkBtn.setVisibility(View.INVISIBLE);
            buyBtn.setVisibility(View.INVISIBLE);
            termsInfo.setVisibility(View.INVISIBLE);
            termsBtn.setVisibility(View.INVISIBLE);
            positiveInfo.setVisibility(View.GONE);
            stResInfo.setVisibility(View.GONE);
            closeMeBtn.setVisibility(View.GONE);
            ipDetailInfo.setVisibility(View.GONE);
            copyBtn.setVisibility(View.GONE);
            ipSearchBtn.setVisibility(View.GONE);
        }
        else if(ip_status.equals("getting")) {
            who_info.setText(R.string.who_payed);
            st_info.setText(R.string.ipadr_info);
            messageImg.setVisibility(View.VISIBLE);
            ipImg.setVisibility(View.GONE);
            st_info.setVisibility(View.VISIBLE);
            linkBtn.setVisibility(View.INVISIBLE);
            buyBtn.setVisibility(View.INVISIBLE);
            termsInfo.setVisibility(View.INVISIBLE);
            termsBtn.setVisibility(View.INVISIBLE);
            positiveInfo.setVisibility(View.GONE);
            stResInfo.setVisibility(View.GONE);
            closeMeBtn.setVisibility(View.GONE);
            ipDetailInfo.setVisibility(View.GONE);
            copyBtn.setVisibility(View.GONE);
            ipSearchBtn.setVisibility(View.GONE);
            getIP();
        }
        else if(ip_status.equals("ipshow")) {
            who_info.setText(R.string.who_payed);
            st_info.setText(R.string.ipadr_info);
            // dealQ must be non-null with ipStr set, which geIPDataFromSrvRoot or getIP does
            // before switching to this state.
            ipDetailInfo.setText(dealQ.ipStr);
            messageImg.setVisibility(View.VISIBLE);
            ipImg.setVisibility(View.GONE);
            st_info.setVisibility(View.VISIBLE);
            linkBtn.setVisibility(View.GONE);
            buyBtn.setVisibility(View.GONE);
            termsInfo.setVisibility(View.GONE);
            termsBtn.setVisibility(View.GONE);
            positiveInfo.setVisibility(View.GONE);
            stResInfo.setVisibility(View.GONE);
            closeMeBtn.setVisibility(View.GONE);
            ipDetailInfo.setVisibility(View.VISIBLE);
            copyBtn.setVisibility(View.VISIBLE);
            ipSearchBtn.setVisibility(View.VISIBLE);
        }
    }

    // iPStatus: 1 = positive, 2 = negative, 3 = paid / address obtained
    public void judgeSentiment() {
        // Shows the progress dialog first; each branch either calls showSentiment at once, which
        // closes it, or after 2000 ms on a Timer thread. An admin flag or a stored 1 skips the
        // server, a stored 2 goes to the search state, and any other value, for example 0 or 3,
        // runs doJudgeSentiment.
        startProcess();
        if( dealQ != null ) {
            // Admins always get a positive result, written into dealQ so later steps and the save
            // read 1.
            if( dealQ.be_admin ) {
                dealQ.iPStatus = 1;
                ip_status = "positive";
                // nextInt(2) returns 0 or 1, so the interstitial is requested on about half of the
                // runs.
                int rand = new Random().nextInt(2);
                if(rand == 1)
                    requestPungleRefreshFullScreenAd();
                // TimerTask runs on the Timer's own thread, which is why showSentiment posts its
                // view work to handler rather than touching views directly.
                Timer delay = new Timer();
                delay.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        showSentiment();
                    }
                }, 2000);
            } else if( dealQ.iPStatus == 1) {
                ip_status = "positive";
                int rand = new Random().nextInt(2);
                if(rand == 1)
                    requestPungleRefreshFullScreenAd();
                Timer delay = new Timer();
                delay.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        showSentiment();
                    }
                }, 2000);
            } else if(dealQ.iPStatus == 2) {
                // A stored negative result needs no delay or ad and goes straight to the purchase
                // offer.
                ip_status = "search";
                showSentiment();
            } else {
                int rand = new Random().nextInt(2);
                if(rand == 1)
                    requestPungleRefreshFullScreenAd();
                // Here the delayed task sends the content to the server instead of reading a
                // stored result.
                Timer delay = new Timer();
                delay.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        doJudgeSentiment();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Opens the lookup site through the activity's goWeb; nothing happens when the fragment is
     * detached.
     */
    public void goTolinkSite() {
        BaseActivity BA = (BaseActivity)getActivity();
        if(BA != null)
            BA.goWeb("https://www.iputilities.net/");
    }

    /**
     * Opens the commercial-transactions terms page shown next to the buy button.
     */
    public void goToTermsSite() {
        BaseActivity BA = (BaseActivity)getActivity();
        if(BA != null)
            BA.goWeb("https://www.shop.example/act-on-specified-commercial-transactions/");
    }

    /**
     * Starts the purchase chain: connect the billing client, query the product, launch the
     * purchase sheet, then handlePurchase consumes the purchase and savePaidSentiment records it
     * on the server. A cancel, any other error and a dropped connection all set "search" so the
     * buy button shows again.
     */
    public void buyInfo() {
        BaseActivity BA = (BaseActivity)getActivity();
        if(BA == null)
            return;
        billingClient = BillingClient.newBuilder(BA)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        // Each returned purchase goes through handlePurchase, so a result carrying
                        // several purchases consumes and records each one.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                // 購入処理
                                // 購入トランザクションを処理し、ユーザーに権利を付与する。
                                handlePurchase(purchase);
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            // ユーザーのキャンセル
                            // 購入をキャンセルした際の処理
                            oya.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ip_status = "search";
                                    showInfo();
                                }
                            });
                        } else {
                            // 何らかの他のエラーが発生した場合の処理
                            oya.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ip_status = "search";
                                    showInfo();
                                }
                            });
                        }
                    }
                })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup moves on; a failed setup code leaves the page as it is.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 商品情報のクエリ
                    queryProductDetails();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                oya.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ip_status = "search";
                        showInfo();
                    }
                });
            }
        });
    }

    /**
     * Consumes the purchase by its token, so the same product can be bought again later. Only a
     * successful consume leads to savePaidSentiment; a failed consume leaves the page unchanged.
     */
    private void handlePurchase(Purchase purchase) {
        // 消費型アイテムはここで消費
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // ユーザーにコンテンツ\機能を付与
                    oya.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            savePaidSentiment();
                        }
                    });
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Asks for the single in-app product "boxfreshinfo" and launches the purchase flow for the
     * first result; an empty list ends the chain with no message.
     */
    private void queryProductDetails() {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("boxfreshinfo")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        if (list.size() > 0) {
                            // 商品をユーザーに購入するUIを表示する
                            launchPurchaseFlow(list.get(0));
                        }
                    }
                }
        );
    }

    /**
     * Opens the purchase sheet on the current activity; the outcome arrives at the
     * PurchasesUpdatedListener set in buyInfo, not here.
     */
    private void launchPurchaseFlow(ProductDetails productDetails) {
        BaseActivity BA = (BaseActivity)getActivity();
        if(BA == null)
            return;
        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(
                                Collections.singletonList(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()))
                        .build();
        billingClient.launchBillingFlow(BA, billingFlowParams);
    }

    /**
     * Refreshes oya and dealQ from the activity, copies dealQ.ipStr to the clipboard and confirms
     * with a dialog. A detached fragment, a null mine, a null dealQ or an empty ipStr does
     * nothing, and the dialog appears only when SetClipData reports success.
     */
    public void copyInfo() {
        BaseActivity BA = (BaseActivity)getActivity();
        if(BA != null) {
            oya = BA;
            dealQ = BA.dealQ;
        } else
            return;
        if(oya.mine == null)
            return;

        if (dealQ != null) {
            if(!dealQ.ipStr.isEmpty()){
                boolean bRet = SetClipData(dealQ.ipStr);
                if(bRet) {
                    showCopiedDialog();
                }
            }
        }
    }

    /**
     * Requests a full-screen ad from AdMob first, with showFiveInterstitial as the fallback when
     * loading fails.
     */
    public void requestPungleRefreshFullScreenAd() {
        // Admobの場合
        showAdmobInterstitial();
    }

    /**
     * Loading and showing happen in one step. onAdLoaded shows the ad at once on getActivity(),
     * and onAdFailedToLoad hands over to the fallback SDK, so at most one of the two ads is shown
     * per request.
     */
    private void showAdmobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this.getContext(),
                "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.show(getActivity());
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Admobが失敗したらFiveを表示
                        mInterstitialAd = null;
                        showFiveInterstitial();
                    }
                });
    }

    /**
     * Creates a new interstitial on each call and shows it from onFiveAdLoad. A load error is only
     * logged, so the page continues without an ad, and the other listener methods are left empty.
     */
    private void showFiveInterstitial() {
        // インタースティシャル広告のインスタンスを生成する（fiveAdSlotIdは管理画面から取得可能）
        this.adInterstitial = new FiveAdInterstitial(this.getActivity(), "YOUR_FIVE_SLOT_ID");
        this.adInterstitial.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(FiveAdInterface fiveAd) {
                adInterstitial.show();
            }
            @Override
            public void onFiveAdLoadError(FiveAdInterface fiveAd, FiveAdErrorCode errorCode) {
                Log.e(getClass().getName(), "Five ad error: " + errorCode);
            }
            public void onFiveAdStart(FiveAdInterface fai) {
            }
            public void onFiveAdImpressionImage(FiveAdInterface fai) {
            }
            public void onFiveAdClick(FiveAdInterface fai) {
            }
            public void onFiveAdPause(FiveAdInterface fai) {
            }
            public void onFiveAdResume(FiveAdInterface fai) {
            }
            public void onFiveAdStall(FiveAdInterface fai) {
            }
            public void onFiveAdRecover(FiveAdInterface fai) {
            }
            public void onFiveAdReplay(FiveAdInterface fai) {
            }
            public void onFiveAdViewThrough(FiveAdInterface fai) {
            }
            public void onFiveAdClose(FiveAdInterface fai) {
            }
        });
        // インタースティシャル広告をロードする
        this.adInterstitial.loadAdAsync();
    }

    /**
     * Sends the quiz content to the sentiment endpoint; exec_post_sentiment and getDataFromSrvRoot
     * handle the reply, set iPStatus and save it. With no content the quiz counts as negative (2)
     * and is saved without contacting the sentiment server.
     */
    public void doJudgeSentiment() {
        // dealQ is read here before it is refreshed from the activity below; judgeSentiment has
        // already checked that it is non-null.
        if(dealQ.content == null) {
            // 判定できないときは判定に失敗したときと同じ
            closeProcess();
            dealQ.iPStatus = 2;
            saveSentiment();
            return;
        }
        BaseActivity BA = (BaseActivity)getActivity();
        if(BA != null) {
            oya = BA;
            dealQ = BA.dealQ;
        } else
            return;
        // Without a logged-in user (mine), the judgement stops here and iPStatus and the page stay
        // as they were.
        if(oya.mine == null) {
            closeProcess();
            return;
        }
        ArrayList<PostParaInfo> POSTparams = new ArrayList<PostParaInfo>();
        POSTparams.add(new PostParaInfo("chk", "YOUR_SENTIMENT_CHECK_KEY"));
        POSTparams.add(new PostParaInfo("id", BA.mine.id));
        POSTparams.add(new PostParaInfo("slug", BA.mine.slug));
        POSTparams.add(new PostParaInfo("ct", this.urlEncode(dealQ.content)));
        // If judgeSentiment's dialog is still up, bInComm makes this call return at once.
        exec_post_sentiment(getResStr(R.string.sentimentlink), POSTparams);
        startProcess();
    }

    /**
     * Not percent-encoding: each "&" is replaced by a fixed marker string and each backslash is
     * doubled, so a&b\c becomes a, the marker, b, two backslashes, c. The marker holds no
     * backslash, so the order of the two replacements does not change the result.
     */
    public String urlEncode(String src) {
        src = src.replace("&", "＆jms＆");
        src = src.replace("\\", "\\\\");
        return src;
    }

    /**
     * Copies the parameter list into a map, where a repeated key keeps its last value, and posts
     * it. Any failure, whether a connection error, a non-ok status or unreadable JSON, is saved as
     * a negative result (2), so a failed judgement leads the same way as a negative one.
     */
    public void exec_post_sentiment(String src, @Nullable ArrayList<PostParaInfo> postParam){
        Map<String, String> params = new HashMap<String, String>();
        // サーバーに送りたい値をセット
        if(postParam != null){
            for (int i = 0; i < postParam.size(); i++) {
                PostParaInfo pkD = postParam.get(i);
                params.put(pkD.getKey(), pkD.getValue());
            }
        }
        HttpPostTask task = new HttpPostTask(src, params);
        task.execute(new ServerCompletionTask() {
            @Override
            public void done(int responseCode, String responseBody) {
                // done receives RESULT_NO_ERROR (0) when the request went through; any other code,
                // such as no connection, is a failure here.
                if (responseCode == RESULT_NO_ERROR) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(responseBody);
                        String sts = json.getString(JSON_RESPONSE_STATUS);
                        if(sts.equals(JSON_RESPONSE_STATUS_OK)) {
                            getDataFromSrvRoot(json);
                        } else {
                            closeProcess();
                            dealQ.iPStatus = 2;
                            saveSentiment();
                        }
                    } catch (JSONException e) {
                        // JSONデータを読み込めなかった
                        closeProcess();
                        dealQ.iPStatus = 2;
                        saveSentiment();
                    }
                } else {
                    closeProcess();     // 繋がらないとき
                    dealQ.iPStatus = 2;
                    saveSentiment();
                }
            }
        });
    }

    /**
     * Starts from negative and upgrades to positive only when "score" is a plain decimal above
     * 0.3: "0.45" gives 1, "0.2" gives 2, and ".5" also matches the pattern. A score that fails
     * the pattern, such as "1e3", or a missing key skips saveSentiment: the dialog closes and
     * showSentiment shows the negative path without posting the result.
     */
    public void getDataFromSrvRoot(JSONObject json) {
        dealQ.iPStatus = 2;
        try {
            String sts = json.getString(JSON_RESPONSE_STATUS);
            if(sts.equals(JSON_RESPONSE_STATUS_OK)) {
                String score = json.getString("score");
                if (score.matches("[+-]?(\\d+|\\d*\\.\\d+)")) {
                    float s = Float.parseFloat(score);
                    if(s > 0.3)
                        dealQ.iPStatus = 1;
                    BaseActivity BA = (BaseActivity)getActivity();
                    if(BA != null) {
                        // The save runs on the UI thread because it can call showSentiment and
                        // showInfo.
                        BA.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveSentiment();
                            }
                        });
                    }
                    return;
                }
            }
        } catch (JSONException e) {
        }
        BaseActivity BA = (BaseActivity)getActivity();
        if(BA != null) {
            BA.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeProcess();
                    showSentiment();
                }
            });
        }
    }

    /**
     * Turns iPStatus into the page state and closes the progress dialog: 1 reveals the positive
     * result, 2 switches to "search" through showInfo, and any other value keeps the current
     * ip_status. View changes go through handler, so this method can be called from the Timer
     * thread.
     */
    public void showSentiment() {
        if(dealQ != null) {
            if(dealQ.iPStatus == 1)
                ip_status = "positive";
            if(dealQ.iPStatus == 2)
                ip_status = "negative";
        }
        closeProcess();
        if(ip_status.equals("positive")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stResInfo.setText(R.string.positive_info);
                    positiveInfo.setVisibility(View.VISIBLE);
                    stResInfo.setVisibility(View.VISIBLE);
                    closeMeBtn.setVisibility(View.VISIBLE);
                }
            });
        } else if(ip_status.equals("negative")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ip_status = "search";
                    showInfo();
                }
            });
        }
    }

    /**
     * Posts the current iPStatus for the quiz with the stored user id. The page updates only after
     * the server answers ok, through getSendWhoDataFromSrvRoot. When the stored uid is the default
     * "0", nothing is sent and the result is shown at once, while a detached fragment or a null
     * mine returns without showing anything.
     */
    public void saveSentiment(){
        BaseActivity BA = (BaseActivity)getActivity();
        if(BA != null) {
            oya = BA;
            dealQ = BA.dealQ;
        } else
            return;
        if(oya.mine == null)
            return;

        String uu = BA.getUserData("uid", "0");
        if(uu.equals("0")) {
            showSentiment();
            return;
        }

        ArrayList<PostParaInfo> POSTparams = new ArrayList<PostParaInfo>();
        POSTparams.add(new PostParaInfo("chk", "YOUR_QUIZ_CHECK_KEY"));
        POSTparams.add(new PostParaInfo("q", dealQ.id));
        POSTparams.add(new PostParaInfo("s", dealQ.slug));

        // The status is sent as its decimal text, for example 2 becomes "2".
        String strData = String.format("%d", dealQ.iPStatus);
        POSTparams.add(new PostParaInfo("p", strData));
        POSTparams.add(new PostParaInfo("u", uu));

        exec_post_send_who(getResStr(R.string.qslink), POSTparams);
    }
    /**
     * Same posting pattern as exec_post_sentiment, but a failed save only closes the dialog, so
     * the result is not shown and the page keeps its current state.
     */
    public void exec_post_send_who(String src, @Nullable ArrayList<PostParaInfo> postParam){
        Map<String, String> params = new HashMap<String, String>();
        // サーバーに送りたい値をセット
        if(postParam != null){
            for (int i = 0; i < postParam.size(); i++) {
                PostParaInfo pkD = postParam.get(i);
                params.put(pkD.getKey(), pkD.getValue());
            }
        }
        HttpPostTask task = new HttpPostTask(src, params);
        task.execute(new ServerCompletionTask() {
            @Override
            public void done(int responseCode, String responseBody) {
                if (responseCode == RESULT_NO_ERROR) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(responseBody);
                        String sts = json.getString(JSON_RESPONSE_STATUS);
                        if(sts.equals(JSON_RESPONSE_STATUS_OK)) {
                            getSendWhoDataFromSrvRoot(json);
                        } else {
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        closeProcess();
                    }
                } else {
                    closeProcess();     // 繋がらないとき
                }
            }
        });
    }

    /**
     * The reply body is not read; an ok status is enough to show the saved result.
     */
    public void getSendWhoDataFromSrvRoot(JSONObject json) {
        closeProcess();
        showSentiment();
    }

    /**
     * Records the purchase as iPStatus 3 on the server and, on an ok reply, moves the page to
     * "getting". When detached it falls back to the remembered oya, since the consume callback can
     * call it after the fragment left its activity. With uid "0" or no mine the purchase is not
     * posted, and iPStatus is left as it was because it is set only after those checks.
     */
    public void savePaidSentiment() {
        BaseActivity BA = (BaseActivity)getActivity();
        if(BA != null) {
            oya = BA;
            dealQ = BA.dealQ;
        } else if(oya != null) {
            dealQ = oya.dealQ;
            BA = oya;
        }
        if(BA.mine == null)
            return;

        String uu = BA.getUserData("uid", "0");
        if(uu.equals("0"))
            return;

        dealQ.iPStatus = 3;
        ArrayList<PostParaInfo> POSTparams = new ArrayList<PostParaInfo>();
        POSTparams.add(new PostParaInfo("chk", "YOUR_QUIZ_CHECK_KEY"));
        POSTparams.add(new PostParaInfo("q", dealQ.id));
        POSTparams.add(new PostParaInfo("s", dealQ.slug));

        String strData = String.format("%d", dealQ.iPStatus);
        POSTparams.add(new PostParaInfo("p", strData));
        POSTparams.add(new PostParaInfo("u", uu));

        exec_post_paid(getResStr(R.string.qslink), POSTparams);
        startProcess();
    }
    /**
     * A failed post only closes the dialog and leaves the page where it is.
     */
    public void exec_post_paid(String src, @Nullable ArrayList<PostParaInfo> postParam){
        Map<String, String> params = new HashMap<String, String>();
        // サーバーに送りたい値をセット
        if(postParam != null){
            for (int i = 0; i < postParam.size(); i++) {
                PostParaInfo pkD = postParam.get(i);
                params.put(pkD.getKey(), pkD.getValue());
            }
        }
        HttpPostTask task = new HttpPostTask(src, params);
        task.execute(new ServerCompletionTask() {
            @Override
            public void done(int responseCode, String responseBody) {
                if (responseCode == RESULT_NO_ERROR) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(responseBody);
                        String sts = json.getString(JSON_RESPONSE_STATUS);
                        if(sts.equals(JSON_RESPONSE_STATUS_OK)) {
                            getPaidDataFromSrvRoot(json);
                        } else {
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        closeProcess();
                    }
                } else {
                    closeProcess();     // 繋がらないとき
                }
            }
        });
    }
    /**
     * An ok reply switches to "getting", and showInfo then calls getIP to fetch ipStr.
     */
    public void getPaidDataFromSrvRoot(JSONObject json) {
        try {
            String sts = json.getString(JSON_RESPONSE_STATUS);
            BaseActivity BA = (BaseActivity)getActivity();
            if(sts.equals(JSON_RESPONSE_STATUS_OK)) {
                ip_status = "getting";

                showInfo();
            }
        } catch (JSONException e) {
            showSentiment();
        }
        closeProcess();
    }

    /**
     * Builds an alert with an OK button only when ok is non-empty; its listener is empty because
     * an AlertDialog button click already dismisses the dialog.
     */
    public void showDialog(String title, String message, String ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        if(!isNullOrZeroLength(ok)) {
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        builder.show();
    }

    /**
     * Fetches dealQ.ipStr from the server unless it is already filled; in that case it marks
     * iPStatus 3 and switches straight to "ipshow". ipStr must be non-null because isEmpty is
     * called on it. Nothing is requested when detached, without mine or dealQ, or for uid "0".
     */
    public void getIP() {
        BaseActivity BA = (BaseActivity)getActivity();
        if(BA != null) {
            oya = BA;
            dealQ = oya.dealQ;
        } else
            return;
        if(oya.mine == null)
            return;
        if(dealQ == null)
            return;
        if(!dealQ.ipStr.isEmpty()){
            dealQ.iPStatus = 3;
            ip_status = "ipshow";
            showInfo();
            return;
        }

        String uu = BA.getUserData("uid", "0");
        if(uu.equals("0"))
            return;

        ArrayList<PostParaInfo> POSTparams = new ArrayList<PostParaInfo>();
        POSTparams.add(new PostParaInfo("chk", "YOUR_QUIZ_CHECK_KEY"));
        POSTparams.add(new PostParaInfo("q", dealQ.id));
        POSTparams.add(new PostParaInfo("s", dealQ.slug));

        // iPStatus is sent as it stands, which is 3 after savePaidSentiment.
        String strData = String.format("%d", dealQ.iPStatus);
        POSTparams.add(new PostParaInfo("p", strData));
        POSTparams.add(new PostParaInfo("u", uu));

        exec_post_ip(getResStr(R.string.qilink), POSTparams);
        startProcess();
    }
    /**
     * A failed request only closes the dialog, leaving the page in "getting" with ipStr still
     * empty.
     */
    public void exec_post_ip(String src, @Nullable ArrayList<PostParaInfo> postParam){
        Map<String, String> params = new HashMap<String, String>();
        // サーバーに送りたい値をセット
        if(postParam != null){
            for (int i = 0; i < postParam.size(); i++) {
                PostParaInfo pkD = postParam.get(i);
                params.put(pkD.getKey(), pkD.getValue());
            }
        }
        HttpPostTask task = new HttpPostTask(src, params);
        task.execute(new ServerCompletionTask() {
            @Override
            public void done(int responseCode, String responseBody) {
                if (responseCode == RESULT_NO_ERROR) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(responseBody);
                        String sts = json.getString(JSON_RESPONSE_STATUS);
                        if(sts.equals(JSON_RESPONSE_STATUS_OK)) {
                            geIPDataFromSrvRoot(json);
                        } else {
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        closeProcess();
                    }
                } else {
                    closeProcess();     // 繋がらないとき
                }
            }
        });
    }
    /**
     * Only an ok reply with the "qi" key updates the quiz: ipStr takes its value, iPStatus becomes
     * 3 and the page switches to "ipshow". Any other reply leaves the page as it was; the trailing
     * closeProcess covers those paths.
     */
    public void geIPDataFromSrvRoot(JSONObject json) {
        try {
            String sts = json.getString(JSON_RESPONSE_STATUS);
            BaseActivity BA = (BaseActivity)getActivity();
            if(sts.equals(JSON_RESPONSE_STATUS_OK)) {
                if( json.has("qi") ) {
                    String str = json.getString("qi");
                    dealQ.iPStatus = 3;
                    dealQ.ipStr = str;
                    ip_status = "ipshow";

                    closeProcess();
                    showInfo();
                }
            }
        } catch (JSONException e) {
        }
        closeProcess();
    }

    /**
     * Puts the text on the system clipboard as one plain-text item labelled "text_data". Any
     * exception, including the null activity of a detached fragment, returns false so no
     * confirmation is shown.
     */
    private boolean SetClipData(String code){
        try{
            ClipData.Item item = new ClipData.Item( code );
            String[] mimeType = { ClipDescription.MIMETYPE_TEXT_PLAIN };
            ClipData clipData = new ClipData("text_data", mimeType ,item);
            BaseActivity BA = (BaseActivity)getActivity();
            ClipboardManager manager = (ClipboardManager)BA.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip( clipData );
            return true;
        }catch ( Exception e ){ }
        return false;
    }

    /**
     * Returns false and shows nothing when detached; otherwise it shows the copied message with an
     * OK button that only dismisses.
     */
    public boolean showCopiedDialog() {
        BaseActivity BA = (BaseActivity)getActivity();
        if(BA == null)
            return false;
        AlertDialog.Builder builder = new AlertDialog.Builder(BA);
        builder.setTitle("");
        builder.setMessage(getResStr(R.string.ip_copied));
        builder.setPositiveButton(getResStr(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
        return true;
    }

    /**
     * Resolves a string through the activity, using oya when detached and returning "" when
     * neither exists.
     */
    public String getResStr(int resid) {
        Context context = getActivity();
        if(context == null) {
            if(oya == null)
                return "";
            context = oya;
        }
        BaseActivity BA = (BaseActivity)context;
        return BA.getResStr(resid);
    }

    /**
     * Renders str as a card as wide as the page view by scaling a 600-unit design by
     * viewWidth/600: with viewWidth 1200 the scale is 2, text wraps at 984 px, the border is 8 px
     * and the default height is 600 px. Text is word-wrapped by adjustContent, measured, drawn
     * centered line by line, and the question_bottom image is placed at the bottom center.
     */
    public Bitmap makeQuizBitmapOnly(String str) {
        int viewWidth = this.view.getWidth();
        double scaler = (double) viewWidth/(double)600;

        Paint paint_ov = null;
        Paint paint_ow = null;
        Paint paint_tx = null;
        Canvas canvas = null;

        paint_ov = new Paint();
        paint_ov.setStyle(Paint.Style.FILL);
        paint_ov.setColor(Color.WHITE);
        // 枠色
        paint_ow = new Paint();
        paint_ow.setStyle(Paint.Style.FILL);
        paint_ow.setColor(Color.rgb(253, 162, 87));
        // テキスト色
        paint_tx = new Paint();
        paint_tx.setColor(Color.rgb(0, 0, 0));
        paint_tx.setTextSize(42);
        paint_tx.setAntiAlias(true);
        paint_tx.setStrokeJoin(Paint.Join.ROUND);
        paint_tx.setStrokeCap(Paint.Cap.ROUND);
        paint_tx.setStyle(Paint.Style.FILL_AND_STROKE);
        paint_tx.setTextAlign(Paint.Align.CENTER);
        // Resources.getFont exists only from API 26, so older devices keep the default typeface
        // and can wrap differently.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            paint_tx.setTypeface(getActivity().getResources().getFont(R.font.hiragino_w4));

        //テキストビットマップ作成
        int txt_max_wide = (int)(492.0 * scaler);
        String txt = adjustContent(str, paint_tx, txt_max_wide);
        int txt_length = getQuizLineCount(txt, paint_tx, txt_max_wide);     //長さ測定
        Rect bounds_A = new Rect();
        // Line height comes from the bounds of one full-width character, so every wrapped line
        // advances by the same amount whatever it contains.
        String temp = "あ";//半角英数以外の全角文字を利用
        paint_tx.getTextBounds(temp, 0, temp.length(), bounds_A);
        int cellHi = (int)(4 * scaler);
        int hi = bounds_A.height();
        int wd = (int)(600 * scaler);
        int txtArea = (int)(300 * scaler); // デフォルトの背景の高さ
        int offH = (int)(49 * scaler); // デフォルトのオフセット（テキストの背景内での高さ位置）
        // At scale 1 with hi 30, three lines give 3*30 + 2*4 = 98, which is not below the
        // threshold, so txtArea = 98 + 202 = 300, the same as the default. Two lines give 64, so
        // offH = (196 - 64) / 2 = 66 centers the text and txtArea stays 300.
        double lineArea = txt_length * hi + (txt_length - 1) * cellHi;
        // 高さを広げる
        if(lineArea < 98 * scaler) {
            offH = (int)((196 * scaler - lineArea) / 2);
        } else {
            txtArea = (int)(lineArea + 202 * scaler);
        }

        Bitmap question_bottom = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.question_bottom);
        int ww = question_bottom.getWidth();
        int hh = question_bottom.getHeight();

        Bitmap quizEndimg = Bitmap.createBitmap(viewWidth, txtArea, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(quizEndimg);
        canvas.drawColor(Color.rgb(245,209,178));
        float corner = (int)(50 * scaler);
        // The orange rect fills the card, and the white one inset by cellHi leaves a border of
        // that width.
        canvas.drawRoundRect(0, 0, wd, txtArea, corner, corner, paint_ow);
        canvas.drawRoundRect(cellHi, cellHi, wd - cellHi, txtArea - cellHi, corner, corner, paint_ov);

        String[] strLine = txt.split("\\n");
        int index = 1;
        for (String c : strLine) {
            int start = 0;
            int k = c.length();
            while (start < k) {
                final int len = paint_tx.breakText(c, start, k, true, txt_max_wide, null);
                // The baseline of line index (counted from 1) is offH + cellHi + index*hi +
                // (index-1)*cellHi, and x is wd/2 because the paint centers text. breakText wraps
                // again here, so a word adjustContent left wider than the limit is still cut to
                // fit.
                canvas.drawText(c.substring(start, start + len), wd / 2, offH + cellHi + index * hi + (index - 1) * cellHi, paint_tx);
                start += len;
                index++;
            }
        }

        int half = wd / 2;
        // The image is scaled into a 192 by 92 unit box centered horizontally, resting on the
        // inner edge of the border.
        Rect picRect = new Rect((int)(half - 96 * scaler), (int)(txtArea - 92 * scaler - cellHi), (int)(half + 96 * scaler), txtArea - cellHi);
        Rect inputPicRect = new Rect(0,0, ww, hh);
        canvas.drawBitmap(question_bottom,  inputPicRect, picRect, null);

        return quizEndimg;
    }

    /**
     * Fixed 600 by 1162 variant: 25 px text is cut at 492 px by breakText alone, without word
     * wrapping, and the card is centered vertically. For example, 4 lines of height 18 give 4*18 +
     * 3*4 = 84, below 98, so offH = (196 - 84) / 2 = 56, txtArea = 300, top = (1162 - 300) / 2 =
     * 431 and bottom = 731.
     */
    public Bitmap makeQuizBitmap(String str) {
        Paint paint_ov = null;
        Paint paint_ow = null;
        Paint paint_tx = null;
        Canvas canvas = null;

        paint_ov = new Paint();
        paint_ov.setStyle(Paint.Style.FILL);
        paint_ov.setColor(Color.WHITE);
        // 枠色
        paint_ow = new Paint();
        paint_ow.setStyle(Paint.Style.FILL);
        paint_ow.setColor(Color.rgb(253, 162, 87));
        // テキスト色
        paint_tx = new Paint();
        paint_tx.setColor(Color.rgb(0, 0, 0));
        paint_tx.setTextSize(25);
        paint_tx.setAntiAlias(true);
        paint_tx.setStrokeJoin(Paint.Join.ROUND);
        paint_tx.setStrokeCap(Paint.Cap.ROUND);
        paint_tx.setStyle(Paint.Style.FILL_AND_STROKE);
        paint_tx.setTextAlign(Paint.Align.CENTER);
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            paint_tx.setTypeface(getActivity().getResources().getFont(R.font.hiragino_w4));

        //テキストビットマップ作成
        int txt_length = getQuizLineCount(str, paint_tx, 492);
        Rect bounds_A = new Rect();
        String temp = "あ";//半角英数以外の全角文字を利用
        paint_tx.getTextBounds(temp, 0, temp.length(), bounds_A);
        int hi = bounds_A.height();
        int txtArea = txt_length * hi + (txt_length - 1) * 4;
        int offH;
        // 高さを広げる
        if(txtArea < 98) {
            offH = (196 - txtArea) / 2;
            txtArea = 300;
        } else {
            txtArea += 202;
            offH = 49;
        }
        // 縦1162の画像の中央に配置
        int top = (1162 - txtArea) / 2;

        Bitmap question_bottom = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.question_bottom);
        int ww = question_bottom.getWidth();
        int hh = question_bottom.getHeight();

        Bitmap quizEndimg = Bitmap.createBitmap(600, 1162, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(quizEndimg);
        canvas.drawColor(Color.rgb(245,209,178));
        int bottom = txtArea + top;
        // The outer rect has square corners (radius 0), and the white inner rect has corners of
        // radius 49, inset by 5 px.
        canvas.drawRoundRect(0, top, 600, bottom, 0, 0, paint_ow);
        canvas.drawRoundRect(5, top + 5, 595, bottom - 5, 49, 49, paint_ov);

        String[] strLine = str.split("\\n");
        int index = 1;
        for (String c : strLine) {
            int start = 0;
            int k = c.length();
            while (start < k) {
                final int len = paint_tx.breakText(c, start, k, true, 492, null);
                canvas.drawText(c.substring(start, start + len), 300, top + offH + 5 + index * hi + (index - 1) * 4, paint_tx);
                start += len;
                index++;
            }
        }

        // The 192 by 92 image box spans x 204 to 396, centered on x 300, and ends 5 px above the
        // bottom of the card.
        Rect picRect = new Rect(204, bottom - 92 - 5, 396, bottom - 5);
        Rect inputPicRect = new Rect(0,0, ww, hh);
        canvas.drawBitmap(question_bottom,  inputPicRect, picRect, null);

        return quizEndimg;
    }

    /**
     * Counts lines as they will be drawn: each "\n"-separated line is cut by breakText into pieces
     * no wider than requestpx, with one count per piece. Empty lines add nothing, matching the
     * draw loops, which advance index only for drawn pieces, so "ab\n\ncd" with both parts fitting
     * counts 2.
     */
    private int getQuizLineCount(String str, Paint sTextpaint, int requestpx) {
        int line_count = 0;
        String[] linesArr = str.split("\n");

        for(String line: linesArr) {
            int k = line.length();
            int i = 0;
            while (i < k) {
                final int textwidth = sTextpaint.breakText(line, i, k, true, requestpx, null);
                ++line_count;
                i += textwidth;
            }
        }
        return line_count;
    }

    /**
     * Word-wraps at spaces each line that is at least requestpx wide, keeping words whole;
     * narrower lines pass through. Every output line ends in "\n", and lines built from words keep
     * a trailing space. Example: if "aa bb cc" is too wide but "aa bb " fits, adding "cc "
     * overflows, so "aa bb " is emitted and "cc " starts the next line.
     */
    private String adjustContent(String content, Paint sTextPaint, int requestpx) {
        String[] arr = content.split("\n");
        String value = "";
        for(String text: arr) {
            float measuretextWidth = sTextPaint.measureText(text);
            if(measuretextWidth < (float)requestpx) {
                value += text + "\n";
            } else {
                String[] words = text.split(" ");
                String temptext = "";
                for (String single: words) {
                    String store = temptext;
                    temptext += single + " ";
                    measuretextWidth = sTextPaint.measureText(temptext);
                    // store holds the line as it was before the current word, so the word that
                    // overflows moves whole to the next line.
                    if(measuretextWidth > (float)requestpx) {
                        value += store+"\n";
                        temptext = single + " ";
                    }
                }
                value += temptext+"\n";
            }
        }
        return value;
    }

    public boolean isNullOrZeroLength(String str) {
        if (str == null) return true;
        if (str.length() == 0) return true;
        return false;
    }

    /**
     * Shows the shared progress dialog on the UI thread unless one is already marked as up, using
     * oya when detached and doing nothing when neither exists. bInComm is checked on the calling
     * thread but set inside the posted Runnable, so the flag reflects the dialog only after that
     * Runnable has run.
     */
    public void startProcess() {
        if( bInComm )
            return;

        Context context = getActivity();
        if(context == null) {
            if(oya == null)
                return;
            context = oya;
        }
        BaseActivity BA = (BaseActivity)context;

        BA.runOnUiThread(new Runnable() {
            public void run() {
                bInComm = true;
                progress = SAProgressDialog.getSharedObject(getActivity());
                // プログレス表示開始の処理
                progress.show(R.string.progress_title, R.string.downloading, false);
            }
        });
    }

    /**
     * Counterpart of startProcess: while bInComm is set it dismisses and clears progress on the UI
     * thread, and once the flag is cleared further calls do nothing.
     */
    public void closeProcess() {
        if( !bInComm )
            return;

        Context context = getActivity();
        if(context == null) {
            if(oya == null)
                return;
            context = oya;
        }
        BaseActivity BA = (BaseActivity)context;

        BA.runOnUiThread(new Runnable() {
            public void run() {
                progress.dismiss();
                progress = null;
                bInComm = false;
            }
        });
    }

    /**
     * Writes the bitmap as a PNG named img_ plus the current milliseconds into the app's external
     * cache directory. It returns null when external storage is not mounted or the write throws,
     * and the quality value 100 has no effect because PNG is lossless.
     */
    private File saveItemImage(Bitmap bmp){
        File file = null;
        String fileName = "img_" + System.currentTimeMillis() + ".png";
        FileOutputStream outputStream;
        String state = Environment.getExternalStorageState();
        if(!state.equals(Environment.MEDIA_MOUNTED)) {
            file = null;
            return null;
        }
        File path = getActivity().getExternalCacheDir();
        file = new File(path, fileName);
        try {
            outputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Forwards an event name to the activity's logEvent; the fragment must be attached.
     */
    public void logEvent(String eventStr) {
        BaseActivity BA = (BaseActivity)getActivity();
        BA.logEvent(eventStr);
    }

    /**
     * Closes any progress dialog before popping the page, so it does not stay over the previous
     * screen.
     */
    public void backToQuizPage() {
        closeProcess();
        getActivity().onBackPressed();
    }
}
