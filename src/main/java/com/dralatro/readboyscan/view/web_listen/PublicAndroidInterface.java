/*
 * Connects a web page shown in an AgentWeb WebView to native Android features. The page calls the
 * @JavascriptInterface methods, and replies go back through quickCallJs to named page functions:
 * callJsToGetAPPMsg, callJsToGetUserMsg, callJsToGetLocationMsg and callJsPayResult. Most methods
 * parse a JSON string from the page with Gson, then move to the main thread through the shared
 * deliver handler before touching UI; the rest act on the thread that called them. The host
 * activity provides the Activity and an OnDialogCallbackListener, which is told about popups and
 * handles scanning, calls, photos and page info. Payment runs callAndroidToPay, toLoadPayMessage,
 * a server fetch, toWXPay or toAliPay, then callWebPayResult.
 */
package com.dralatro.readboyscan.view.web_listen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.blankj.utilcode.util.BarUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.just.agentweb.AgentWeb;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.dralatro.readboyscan.activity.base.BaseActivity;
import com.dralatro.readboyscan.api.BaseEvent;
import com.dralatro.readboyscan.api.HttpResultFunc;
import com.dralatro.readboyscan.api.RetrofitWrapper;
import com.dralatro.readboyscan.api.netInterface.PublicApiInterface;
import com.dralatro.readboyscan.api.result.BaseObjectResult;
import com.dralatro.readboyscan.api.subscriber.HUDLoadDataSubscriber;
import com.dralatro.readboyscan.data_center.LoginDataCenter;
import com.dralatro.readboyscan.dialogs.PayDialog;
import com.dralatro.readboyscan.dialogs.PublicShareWebDialog;
import com.dralatro.readboyscan.function.AppletUtil;
import com.dralatro.readboyscan.function.BaiduLocationUtil;
import com.dralatro.readboyscan.function.WebHelper;
import com.dralatro.readboyscan.model.PayEntity;
import com.dralatro.readboyscan.model.UserMessageEntity;
import com.dralatro.readboyscan.model.WXPayEntity;
import com.dralatro.readboyscan.model.WebUrlEntity;
import com.dralatro.readboyscan.myinterface.MyXPopupCallback;
import com.dralatro.readboyscan.tools.TerminalInfo;
import com.dralatro.readboyscan.tools.ToastTools;
import com.dralatro.readboyscan.utils.GsonUtils;
import com.dralatro.readboyscan.utils.MyUtils;
import com.dralatro.readboyscan.view.pay.Alipay;
import com.dralatro.readboyscan.view.pay.WXPay;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance is built per web page with its AgentWeb and hosting Activity; every reply to the
 * page depends on agent staying attached to that WebView.
 */
public class PublicAndroidInterface {
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread; bridge calls arrive
     * on a WebView background thread, where dialogs, toasts and JS callbacks must not run
     * directly.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());
    /**
     * Used as a plain Context for toasts and dialogs, but also cast to BaseActivity in
     * callAndroidTokenInvalid and finished in callAndroidToFinish, so it must be an Activity and,
     * for the token path, a BaseActivity.
     */
    private Activity context;
    private AgentWeb agent;
    /**
     * Called without a null check in most methods (popup callbacks, scan, page info, host check,
     * more-dialog), so it must be set before the page can call in; only the photo and phone calls
     * check for null.
     */
    private OnDialogCallbackListener listener;

    /**
     * Read by AppMsgBean when it is built, so it decides whether the page is told the real status
     * bar height or 0.
     */
    private boolean isFullScreenMode;

    private IWXAPI api;

    /**
     * Keeps the last PayDialog shown so the WXPay and Alipay success callbacks can dismiss it;
     * cancel and error paths leave it open so the user can try again.
     */
    private PayDialog payDialog;

    public OnDialogCallbackListener getListener() {
        return listener;
    }

    public void setListener(OnDialogCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Returns this so the call can be chained after the constructor; it must be called before the
     * page asks for app info to affect the reported status bar height.
     */
    public PublicAndroidInterface setFullScreenMode(boolean fullScreenMode) {
        isFullScreenMode = fullScreenMode;
        return this;
    }

    public PublicAndroidInterface(AgentWeb agent, Activity context, OnDialogCallbackListener listener) {
        this.agent = agent;
        this.context = context;
        this.listener = listener;
        // The IWXAPI is created and registered with the app id once per instance, when the bridge
        // is built, before any payment call can happen.
        api = WXAPIFactory.createWXAPI(this.context, "WX_APP_ID_PLACEHOLDER", false);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * Takes a WebMessageEntity JSON. A control value of 0 opens the share popup built from the
     * whole entity; any other value treats value as image data and saves it to the gallery.
     */
    @JavascriptInterface
    public void callAndroid(final String Msg) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                //获得H5传入数据
                WebMessageEntity entity = new Gson().fromJson(Msg, WebMessageEntity.class);
                if (entity.getControl() == 0) {
                    // The popup callback forwards show and dismiss to the listener so the host can
                    // track an open dialog; returning false from onBackPressed leaves the back key
                    // to XPopup's default handling.
                    new XPopup.Builder(context).setPopupCallback(new MyXPopupCallback() {
                        @Override
                        public void onShow(BasePopupView popupView) {
                            listener.onShow();
                        }

                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            listener.onDismiss();
                        }

                        @Override
                        public boolean onBackPressed(BasePopupView popupView) {
                            return false;
                        }
                    }).asCustom(new PublicShareWebDialog(context, entity)).show();
                } else {
                    // The first 22 characters of value are skipped before Base64 decoding, so a
                    // value of 22 characters or fewer can hold no image data; it gets the failure
                    // toast and is logged instead.
                    if (entity.getValue().length() > 22) {
                        // If the decoded bytes are not a valid image, BitmapFactory returns null
                        // and that null goes to saveImageToGallery.
                        byte[] bitmapArray = Base64.decode(entity.getValue().substring(22), Base64.DEFAULT);
                        Bitmap bit = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                        //保存图片到指定文件夹
                        boolean saved = MyUtils.saveImageToGallery(context, bit);
                        // The outcome is shown only as a toast; nothing is reported back to the
                        // page.
                        if (saved) {
                            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                        Log.e("PublicAndroidInterface", "run: ------ 保存图片失败 ---" + entity.getValue());
                    }
                }
            }
        });
    }

    /**
     * 给web传递APP信息
     */
    @JavascriptInterface
    public void callAndroidToGetAPPMsg() {
        // Builds AppMsgBean on the main thread, attaches the listener's current page entry as
        // h5msg, and sends the serialized bean to callJsToGetAPPMsg.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                AppMsgBean appMsgBean = new AppMsgBean(context);
                appMsgBean.h5msg = listener.getH5Msg();
                agent.getJsAccessEntrace().quickCallJs("callJsToGetAPPMsg", GsonUtils.toJsonString(appMsgBean));
            }
        });
    }

    /**
     * 给web传递用户信息
     */
    @JavascriptInterface
    public void callAndroidToGetUserMsg() {
        // The host check below compares only the host parts of the URL now loaded in the WebView
        // and the URL from listener.getH5Msg(). If they differ, the method returns and the page
        // gets no callback at all. For example, a page on a.example.com under an entry for
        // b.example.com gets no reply.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // 只交给与本页面打开地址同一站点的页面
                if (!TextUtils.equals(Uri.parse(agent.getWebCreator().getWebView().getUrl()).getHost(), Uri.parse(listener.getH5Msg().getUrl()).getHost())) {
                    return;
                }
                // Stored login JSON is sent unchanged when present; only when it is null or empty
                // is a UserMessageEntity built field by field from TerminalInfo and serialized
                // instead.
                String MessageJson = LoginDataCenter.getUserLoginData(context);
                if (TextUtils.isEmpty(MessageJson)) {
                    UserMessageEntity userMessageEntity = new UserMessageEntity();
                    userMessageEntity.setUsername(TerminalInfo.getInfo(context).getUsername());
                    userMessageEntity.setEndpoint(TerminalInfo.getInfo(context).getEndpoint());
                    userMessageEntity.setName(TerminalInfo.getInfo(context).getName());
                    userMessageEntity.setEndpoint_name(TerminalInfo.getInfo(context).getEndpoint_name());
                    userMessageEntity.setPermissions(TerminalInfo.getInfo(context).getPermissions());
                    userMessageEntity.setAccess_token(TerminalInfo.getInfo(context).getAccess_token());
                    userMessageEntity.setAccess_expire(TerminalInfo.getInfo(context).getAccess_expire());
                    userMessageEntity.setEndpoint_phone(TerminalInfo.getInfo(context).getEndpoint_phone());
                    userMessageEntity.setEndpoint_manager(TerminalInfo.getInfo(context).getEndpoint_manager());
                    userMessageEntity.setRole(TerminalInfo.getInfo(context).getRole());
                    userMessageEntity.setAvatar(TerminalInfo.getInfo(context).getAvatar());
                    userMessageEntity.setEndpoint_address(TerminalInfo.getInfo(context).getEndpoint_address());
                    userMessageEntity.setRole_name(TerminalInfo.getInfo(context).getRole_name());
                    userMessageEntity.setUid(TerminalInfo.getInfo(context).getUid());
                    userMessageEntity.setPassword_stat(TerminalInfo.getInfo(context).getPassword_stat());
                    userMessageEntity.setPhone(TerminalInfo.getInfo(context).getPhone());
                    userMessageEntity.setLoginState(TerminalInfo.getInfo(context).getLoginState());
                    userMessageEntity.setPassword(TerminalInfo.getInfo(context).getPassword());
                    userMessageEntity.setType(TerminalInfo.getInfo(context).getType());

                    MessageJson = GsonUtils.toJsonString(userMessageEntity);
                }
                agent.getJsAccessEntrace().quickCallJs("callJsToGetUserMsg", MessageJson);
            }
        });
    }

    /**
     * 登录账号失效，重新登录
     */
    @JavascriptInterface
    public void callAndroidTokenInvalid() {
        // Shows the expiry toast and then hands over to BaseActivity.tokenError, so context must
        // be a BaseActivity or the cast throws on the main thread.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                ToastTools.makeText(context, "登录账号已失效", Toast.LENGTH_SHORT).show();
                ((BaseActivity) context).tokenError();
            }
        });
    }

    /**
     * scanStyle is passed through unchanged to listener.onScan; the page decides its meaning.
     */
    @JavascriptInterface
    public void callAndroidToScan(final String scanStyle) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                // The input decor view is closed first. The inner Handler is created on the main
                // thread, so it also posts there, and onScan runs 100 ms after that close.
                MyUtils.closeInoutDecorView(context);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScan(scanStyle);
                    }
                }, 100);
            }
        });
    }

    /**
     * Parses the page's order JSON into WebPayEntity and opens the pay dialog for it; the selected
     * channel and result are reported later through callJsPayResult.
     */
    @JavascriptInterface
    public void callAndroidToPay(final String MessageJson) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                WebPayEntity webPayEntity = new Gson().fromJson(MessageJson, WebPayEntity.class);
                toLoadPayMessage(webPayEntity);
            }
        });
    }

    /**
     * H5调用安卓发送短信
     */
    @JavascriptInterface
    public void callAndroidToSendSMS(final String msg) {
        // Delayed 100 ms on the main thread. Parsing, building the smsto: intent and starting the
        // activity are all inside the try, so a bad JSON or a missing SMS app both end in the
        // failure toast.
        deliver.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    //这里打开的意图要加上smsto
                    SendSmsBean entity = new Gson().fromJson(msg, SendSmsBean.class);
                    // people is appended as given to the smsto: URI, and content goes in the
                    // sms_body extra that the messaging app reads to prefill the text.
                    Uri uri = Uri.parse("smsto:" + entity.getPeople());
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    sendIntent.putExtra("sms_body", entity.getContent());
                    context.startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }, 100);
    }

    /**
     * Runs directly on the bridge thread, not through deliver; a null context is ignored.
     */
    @JavascriptInterface
    public void callAndroidToFinish() {
        if (context != null) context.finish();
    }

    /**
     * Expects a JSON object with a boolean isDark; a missing key makes get return null and the
     * call fails. The value rides on the BAR_COLOR enum constant, so it stays on that shared
     * constant until the next set.
     */
    @JavascriptInterface
    public void callAndroidSetBarColor(String msg) {
        JsonObject object = JsonParser.parseString(msg).getAsJsonObject();
        boolean isDark = object.get("isDark").getAsBoolean();
        BaseEvent.CommonEvent event = BaseEvent.CommonEvent.BAR_COLOR;
        event.setObject(isDark);
        EventBus.getDefault().post(event);
    }

    /**
     * Only forwards to the listener; any result reaches the page by whatever path the host uses.
     */
    @JavascriptInterface
    public void callAndroidToPhotoWithLocation() {
        if (listener != null) {
            listener.photoWithLocation();
        }
    }

    @JavascriptInterface
    public void callAndroidToGetLocationMsg() {
        // BaiduLocationUtil reports asynchronously; whatever location string its callback gives is
        // passed unchanged to callJsToGetLocationMsg.
        deliver.post(new Runnable() {
            @Override
            public void run() {
                BaiduLocationUtil util = new BaiduLocationUtil();
                util.getLocationInfo(context, false, location -> {
                    agent.getJsAccessEntrace().quickCallJs("callJsToGetLocationMsg", location);
                });
            }
        });
    }

    /**
     * Expects a JSON object with a string phone field. It is parsed before the listener check, so
     * bad JSON fails even when no listener is set.
     */
    @JavascriptInterface
    public void callAndroidToCallUp(String callMsg) {
        JsonObject object = JsonParser.parseString(callMsg).getAsJsonObject();
        String phone = object.get("phone").getAsString();
        if (listener != null) {
            listener.callPhone(phone);
        }
    }

    /**
     * The raw info string is passed unparsed to AppletUtil, which decides whether to open or
     * share.
     */
    @JavascriptInterface
    public void callAndroidToOpenOrShareSmallProgram(String info) {
        AppletUtil.solveAppletMsg(context, info);
    }

    /**
     * The URL is passed as given to WebHelper.openNewH5 on the bridge thread.
     */
    @JavascriptInterface
    public void callAndroidToOpenNewPage(String url) {
        new WebHelper().openNewH5(url, context);
    }

    /**
     * Called directly, with no null check, so a listener must be present.
     */
    @JavascriptInterface
    public void callAndroidToShowMoreDialog() {
        listener.toShowWebMore();
    }

    /**
     * 加载支付信息
     *
     * @param entity 加载出的支付配置
     */
    private void toLoadPayMessage(final WebPayEntity entity) {
        // asCustom returns a BasePopupView, and here it is the PayDialog passed in, so the cast
        // holds; the result is kept in payDialog for the success callbacks.
        payDialog = (PayDialog) new XPopup.Builder(context).setPopupCallback(new MyXPopupCallback() {
            @Override
            public void onShow(BasePopupView popupView) {
                listener.onShow();
            }

            @Override
            public void onDismiss(BasePopupView popupView) {
                listener.onDismiss();
            }

            @Override
            public boolean onBackPressed(BasePopupView popupView) {
                return false;
            }
        }).asCustom(new PayDialog(context, entity, new PayDialog.OnClickItemListener() {
            @Override
            public void onClick(int type) {
                // type 1 fetches WXPay parameters and type 2 fetches Alipay order info, both for
                // the order number. Network work runs on the io scheduler and results come back on
                // the main thread. HttpResultFunc unwraps the response, and any other type does
                // nothing.
                if (type == 1) {
                    RetrofitWrapper.getInstance()
                            .create(PublicApiInterface.class)
                            .getWXPayMessage("app", "wxpay", entity.getOrderNumber())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(new HttpResultFunc<>())
                            .subscribe(new HUDLoadDataSubscriber<BaseObjectResult<WXPayEntity>>(context) {
                                @Override
                                public void onNext(BaseObjectResult<WXPayEntity> baseObjectResult) {
                                    // The WXPay result is serialized to a JSON object, and its
                                    // closing brace is cut off so one more field can be added.
                                    String gson = GsonUtils.toJsonString(baseObjectResult.getData().getResult());
                                    //调起支付接口
                                    String payInfo = gson.substring(0, gson.length() - 1) + ",\"package\": \"Sign=WXPay\"}";
                                    toWXPay(entity, payInfo);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Only the HUD subscriber's own error handling runs; the page
                                    // is not sent a pay result when the server request fails.
                                    super.onError(e);
                                }
                            });
                } else if (type == 2) {
                    RetrofitWrapper.getInstance()
                            .create(PublicApiInterface.class)
                            .getPayMessage("app", "alipay", entity.getOrderNumber())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(new HttpResultFunc<>())
                            .subscribe(new HUDLoadDataSubscriber<BaseObjectResult<PayEntity>>(context) {
                                @Override
                                public void onNext(BaseObjectResult<PayEntity> baseObjectResult) {
                                    // The Alipay result string is passed straight to toAliPay with
                                    // no changes, unlike the WXPay path.
                                    toAliPay(entity, baseObjectResult.getData().getResult());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });
                }
            }
        }));

        payDialog.show();
    }

    /**
     * 微信支付
     */
    private void toWXPay(WebPayEntity entity, String msg) {
        // WXPay is set up with the app id right before each payment, then its shared instance
        // starts the payment.
        WXPay.init(context, "WX_APP_ID_PLACEHOLDER");
        WXPay.getInstance().doPay(msg, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                // Every WXPay outcome reports type 1. Success sends result 0, cancel sends 1, and
                // error codes 1 to 3 send 2. Any other error code shows no toast and sends nothing
                // to the page.
                callWebPayResult(entity.orderNumber, 1, 0);
            }

            @Override
            public void onError(int errCode) {
                switch (errCode) {
                    case 1:
                        Toast.makeText(context, "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
                        callWebPayResult(entity.orderNumber, 1, 2);
                        break;

                    case 2:
                        Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
                        callWebPayResult(entity.orderNumber, 1, 2);
                        break;

                    case 3:
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        callWebPayResult(entity.orderNumber, 1, 2);
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
                callWebPayResult(entity.orderNumber, 1, 1);
            }
        });
    }

    /**
     * 阿里支付
     */
    private void toAliPay(WebPayEntity entity, String msg) {
        // Alipay callbacks report type 0. Success sends 0, cancel sends 1, and all error codes
        // send 2 through the default branch. onDealing only shows a toast and sends no result, so
        // the page waits for a later callback.
        Alipay aliPay = new Alipay(context, msg, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                callWebPayResult(entity.orderNumber, 0, 0);
            }

            @Override
            public void onDealing() {
                Toast.makeText(context, "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int error_code) {
                switch (error_code) {
                    case 1:
                        Toast.makeText(context, "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                        callWebPayResult(entity.orderNumber, 0, 2);
                        break;

                    case 3:
                        Toast.makeText(context, "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                        callWebPayResult(entity.orderNumber, 0, 2);
                        break;

                    case 2:
                        Toast.makeText(context, "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
                        callWebPayResult(entity.orderNumber, 0, 2);
                        break;

                    default:
                        Toast.makeText(context, "支付错误", Toast.LENGTH_SHORT).show();
                        callWebPayResult(entity.orderNumber, 0, 2);
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
                callWebPayResult(entity.orderNumber, 0, 1);
            }
        });
        aliPay.doPay();
    }

    /**
     * 调用web的支付结果
     *
     * @param orderNumber 服务器生成的订单号
     * @param type        支付方式：0阿里支付，1微信支付
     * @param result      支付结果:0支付成功，1支付取消，2支付错误
     */
    private void callWebPayResult(String orderNumber, int type, int result) {
        // Gson quotes and escapes the order number, or writes null if it is null; type and result
        // are plain ints. For example, order A1 paid by Alipay successfully gives
        // {"orderNumber":"A1","type":0,"result":0}.
        String msg = "{\"orderNumber\":" + new Gson().toJson(orderNumber) + ",\"type\":" + type + ",\"result\":" + result + "}";
        agent.getJsAccessEntrace().quickCallJs("callJsPayResult", msg);
    }

    /**
     * Filled by Gson from the page message in callAndroid. control picks share or save, value
     * holds the image text when saving, and the whole object is handed to PublicShareWebDialog for
     * sharing.
     */
    public class WebMessageEntity {
        private Integer control;
        private String type;
        private String value;
        private String valueType;
        private String iconImg;

        public Integer getControl() {
            return control;
        }

        public void setControl(Integer control) {
            this.control = control;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getValueType() {
            return valueType;
        }

        public void setValueType(String valueType) {
            this.valueType = valueType;
        }

        public String getIconImg() {
            return iconImg;
        }

        public void setIconImg(String iconImg) {
            this.iconImg = iconImg;
        }
    }

    /**
     * Serialized as the app info reply. It is an inner class so its constructor can read the outer
     * isFullScreenMode, and h5msg is set by the caller after construction.
     */
    public class AppMsgBean {
        private String app_id = "com.dralatro.readboyscan";
        private String version_name = "v1.0.3";
        private String version_code = "421081206";
        private int status_bar_height;
        public WebUrlEntity.WebUrlItemEntity h5msg;

        public AppMsgBean(Context context) {
            // In full-screen mode the page draws under the status bar and gets its real height;
            // otherwise it gets 0.
            if (isFullScreenMode) {
                status_bar_height = BarUtils.getStatusBarHeight();
            } else {
                status_bar_height = 0;
            }
        }

    }

    /**
     * Parsed from the callAndroidToPay message. orderNumber is sent to the server for both
     * channels and echoed back in callJsPayResult; money is carried into PayDialog.
     */
    public class WebPayEntity {
        private String orderNumber;
        private float money;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }
    }

    /**
     * Parsed from the page's SMS request: people becomes the smsto: recipient and content the
     * prefilled body.
     */
    public class SendSmsBean {
        private String people;
        private String content;

        public String getPeople() {
            return people;
        }

        public void setPeople(String people) {
            this.people = people;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Implemented by the host screen. onShow and onDismiss bracket each popup this bridge opens.
     * getH5Msg supplies the page entry used for both the app info reply and the user info host
     * check.
     */
    public interface OnDialogCallbackListener {
        void onShow();

        void onDismiss();

        void onScan(String scanStyle);

        WebUrlEntity.WebUrlItemEntity getH5Msg();

        void photoWithLocation();

        void callPhone(String phone);

        void toShowWebMore();
    }
}
