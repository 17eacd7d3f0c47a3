package com.dralatro.readboyscan.tools.base;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.dralatro.auth.Auth;
import com.dralatro.readboyscan.api.ServerConfig;
import com.dralatro.readboyscan.tools.TerminalInfo;
import com.dralatro.readboyscan.tools.network.callbacks.OnRequestListener;
import com.dralatro.readboyscan.tools.network.callbacks.OnUploadCallback;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the OkHttp network helpers (*NetTools). Requests run on {@link #mExecutor}; results are
 * posted to the listener on the main thread through {@link #mainHandler}. Every helper uses the
 * app's shared OkHttpClient (ServerConfig.client()).
 *
 * <p>GET requests carry the device signature and the token in the query:
 * {@code url + getSecretString() + "&access_token=" + token + extraQuery}; form posts carry the same
 * four values as form fields. Only an HTTP 200 answer is parsed and handed to onRequestSuccess;
 * anything else ends in onRequestFail. Errors in the envelope (errno 7200 and others) are left to
 * the listener.
 */
public abstract class BaseNetTools {

    protected final OkHttpClient mClient;
    protected final ThreadPoolExecutor mExecutor;
    protected final Handler mainHandler;
    protected Context mContext;
    protected ContentResolver mResolver;
    protected TerminalInfo userInfo;

    protected OnRequestListener requestListener;
    protected OnUploadCallback uploadCallback;

    /** The signature made by the last getSecretString() call; uploads put these in their form. */
    protected String tmpSn = "";
    protected String tmpDeviceId = "";
    protected String tmpT = "";

    public BaseNetTools(Context context) {
        mContext = context;
        mResolver = context == null ? null : context.getContentResolver();
        userInfo = TerminalInfo.getInfo(context);
        mClient = ServerConfig.client();
        mExecutor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        mExecutor.allowCoreThreadTimeOut(true);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setRequestListener(OnRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setUploadCallback(OnUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * Makes a new signature, keeps it in tmpSn/tmpDeviceId/tmpT and returns it as the start of a
     * query: {@code "?sn=…&device_id=…&t=…"}. Also reloads the signed-in account, so that the
     * token read after this call is the current one.
     */
    public synchronized String getSecretString() {
        Properties signature = Auth.getSignature();
        tmpSn = signature.getProperty("sn", "");
        tmpDeviceId = signature.getProperty("device_id", "");
        tmpT = signature.getProperty("t", "");
        if (mContext != null) {
            userInfo = TerminalInfo.getInfo(mContext);
        }
        return "?sn=" + tmpSn + "&device_id=" + tmpDeviceId + "&t=" + tmpT;
    }

    private String accessToken() {
        String token = userInfo == null ? null : userInfo.getAccess_token();
        return token == null ? "" : token;
    }

    /**
     * GET {@code url + signature + access_token + extraQuery}; extraQuery is "" or starts with
     * '&'. The HTTP 200 body is parsed into cls (a NormalResponseUtil gets flag) and passed to
     * listener.onRequestSuccess on the main thread; other outcomes call onRequestFail.
     */
    public void customGetRequest(String url, String extraQuery, Class<?> cls, int flag, OnRequestListener listener) {
        mExecutor.execute(() -> {
            String fullUrl = url.trim() + getSecretString() + "&access_token=" + accessToken()
                    + (extraQuery == null ? "" : extraQuery);
            Request request = new Request.Builder().get().url(fullUrl).build();
            execute(request, cls, flag, listener);
        });
    }

    /**
     * POST a form with access_token, sn, device_id, t and every entry of params. Results as for
     * customGetRequest.
     */
    public void customPostRequest(String url, Map<String, String> params, Class<?> cls, int flag, OnRequestListener listener) {
        mExecutor.execute(() -> {
            FormBody.Builder form;
            synchronized (this) {
                getSecretString();
                form = new FormBody.Builder()
                        .add("access_token", accessToken())
                        .add("sn", tmpSn)
                        .add("device_id", tmpDeviceId)
                        .add("t", tmpT);
            }
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null) {
                        form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
            }
            Request request = new Request.Builder().post(form.build()).url(url.trim()).build();
            execute(request, cls, flag, listener);
        });
    }

    private void execute(Request request, Class<?> cls, int flag, OnRequestListener listener) {
        Object result = null;
        try (Response response = mClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (response.code() == 200 && body != null) {
                result = new Gson().fromJson(body.string(), cls);
                if (result instanceof NormalResponseUtil) {
                    ((NormalResponseUtil) result).setFlag(flag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        if (listener == null) {
            return;
        }
        final Object answer = result;
        mainHandler.post(() -> {
            if (answer != null) {
                listener.onRequestSuccess(answer);
            } else {
                listener.onRequestFail();
            }
        });
    }

    /**
     * Lets queued requests finish but takes no new ones. The listeners stay: answers already on
     * their way read them when they are delivered on the main thread.
     */
    public void release() {
        mExecutor.shutdown();
    }

    /**
     * The plain envelope {ok, errno, msg, data}. data is whatever the JSON holds (a map, a list, a
     * string, a number). flag is not sent by the server: it is the request's flag, set by the
     * helper so that the listener can tell its requests apart.
     */
    public static class NormalResponseUtil {

        private int ok;
        private int errno;
        private String msg;
        private Object data;
        private int flag;

        public static NormalResponseUtil objectFromData(String str) {
            return new Gson().fromJson(str, NormalResponseUtil.class);
        }

        public int getOk() {
            return ok;
        }

        public void setOk(int ok) {
            this.ok = ok;
        }

        public int getErrno() {
            return errno;
        }

        public void setErrno(int errno) {
            this.errno = errno;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
