package com.valnonor.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class  NetUtil {
    public static NetUtil instance;
    private static Handler handler;

    /**
     * On first call creates the instance together with the main-looper `Handler` that `success`
     * and `fail` post to; later calls return the stored instance.
     */
    public static NetUtil getInstance() {
        if (instance == null) {
            synchronized (NetUtil.class) {
                instance = new NetUtil();
                handler = new Handler(Looper.getMainLooper());
            }

        }
        return instance;
    }

    /**
     * Plain form body; the reply is passed back as text or parsed by Gson into the callback's
     * `mType`.
     */
    public <T> void request(final String url, final Map<String, Object> params, ValnonorCallback<T> callback) {
        post(false,false,url, params, false, callback);
    }

    /**
     * Same reply handling as `request`, but the body is `Encrypt`-encoded JSON compressed before
     * sending, and the reply is unzipped.
     */
    public <T> void requestEncrypt(final String url, final Map<String, Object> params, ValnonorCallback<T> callback) {
        post(false, false, url, params, true, callback);
    }

    /**
     * Writes user, device, game, app and agent identifiers into the caller's map under short keys,
     * so `params` must be mutable and `userinfo` and `dm` non-null. It then sends encrypted and
     * parses the reply as a `ResultCode`.
     */
    public void pay(final boolean isAlipay, final String url, final Map<String, Object> params, ValnonorCallback<ResultCode> callback) {
        params.put("c", ValnonorSDKAppService.userinfo.username);
        params.put("h", ValnonorSDKAppService.dm.imeil);
        params.put("f", ValnonorSDKAppService.gameid);
        params.put("j", ValnonorSDKAppService.appid);
        params.put("k", ValnonorSDKAppService.agentid);
        params.put("tr", ValnonorSDKAppService.userinfo.trumpetusername);
        params.put("os", "an");
        post(true, isAlipay, url, params, true, callback);
    }

    /**
     * Same as `pay` but adds no identifiers, so the caller's map must already hold whatever the
     * server expects.
     */
    public void payOrigin(final boolean isAlipay, final String url, final Map<String, Object> params, ValnonorCallback<ResultCode> callback) {
        post(true, isAlipay, url, params, true, callback);
    }

    /**
     * `isPay` selects `ResultCode` parsing, with `isAlipay` choosing the parser; otherwise the
     * callback's `mType` decides. All work, including errors, runs inside the pool task.
     */
    private <T> void post(final boolean isPay, final boolean isAlipay, final String url, final Map<String, Object> params, final boolean isencrypt, final ValnonorCallback<T> callback) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    URL requestUrl = new URL(url);
                    HttpURLConnection conn = null;
                    // `https` URLs are cast to `HttpsURLConnection`; both branches are then used
                    // through the common `HttpURLConnection` type.
                    if (url.startsWith("https"))
                        conn = (HttpsURLConnection) requestUrl.openConnection();
                    else
                        conn = (HttpURLConnection) requestUrl.openConnection();

                    // Only the read timeout is set, at 5000 ms; the connect timeout keeps the
                    // connection's default.
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setDoOutput(true);
                    conn.connect();
                    // 参数拼接（加密时为 Encrypt 编码的 JSON）
                    String data = getParam(params, isencrypt);

                    OutputStream out = conn.getOutputStream();

                    //是否进行gzip压缩
                    if (isencrypt) {
                        out.write(GetDataImpl.compress(data.getBytes()));//数据压缩
                    } else {
                        out.write(data.getBytes());
                    }

                    // 流用完后要关闭
                    out.flush();
                    // `start` is taken after the body is written, so `consumeTime` spans closing
                    // the stream and waiting for the response code, not sending or reading the
                    // body.
                    long start = System.currentTimeMillis();
                    out.close();

                    // A non-200 code leaves `result` null, which later routes to `fail` with the
                    // empty-reply exception.
                    int code = conn.getResponseCode();
                    String result = null;
                    long time = 0;
                    if (code == HttpURLConnection.HTTP_OK) {
                        time = System.currentTimeMillis();
                        String content = "";
                        // 如果没有压缩 用BufferedReader 如果被压缩过 用 unzip方法
                        if (!isencrypt) {
                            BufferedReader readerStream = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String line;
                            while ((line = readerStream.readLine()) != null) {
                                // Every line, including the last, gets a trailing newline
                                // appended.
                                content += line + "\n";
                            }
                            readerStream.close();
                        } else {
                            content = GetDataImpl.unzip(conn.getInputStream());
                        }
                        // Restores escaped characters in both the plain and the unzipped branch
                        // before any parsing.
                        result = decode(content);
                    } else {
                        time = System.currentTimeMillis();
                    }
                    if (conn != null)
                        conn.disconnect();
                    long consumeTime = time - start;


                    // Encrypted bodies are unreadable, so the log shows the original params as
                    // JSON; plain requests log the URL with the form string appended as a query.
                    if (isencrypt)
                        Logger.msg(" \nValnonor connect result\n" + url + "\nparams = " + new JSONObject(params).toString() + "\ncode = " + code + "\nresult = " + result + "\n耗时 = " + consumeTime + "ms");
                    else
                        Logger.msg(" \nValnonor connect result\n" + url + "?" + data + "\ncode = " + code + "\nresult = " + result + "\n耗时 = " + consumeTime + "ms");
                    // Covers both a null result (non-200) and an empty body.
                    if (TextUtils.isEmpty(result)) {
                        fail(new Exception("返回为空"), callback);
                    } else {
                        if (isPay) {
                            try {
                                JSONObject object = new JSONObject(result);
                                ResultCode resultObj = new ResultCode();
                                if (isAlipay) {
                                    resultObj.parseAlipayJson(object);
                                } else {
                                    resultObj.parsePayJson(object);
                                }
                                success(resultObj, callback);
                            } catch (JSONException e) {
                                fail(e, callback);
                                e.printStackTrace();
                            }
                        } else {
                            // Any other type goes through Gson; a malformed reply throws
                            // `JsonParseException`, caught below and reported through `fail`.
                            if (callback.mType == String.class) {
                                success(result, callback);
                            } else {
                                Gson gson = new Gson();
                                success(gson.fromJson(result, callback.mType), callback);
                            }
                        }

                    }
                } catch (MalformedURLException e) {
                    // Each caught failure is delivered through `fail`, so the callback still runs
                    // on the main thread.
                    fail(e, callback);
                } catch (IOException e) {
                    fail(e, callback);
                } catch (JsonParseException e) {
                    fail(e, callback);
                }
            }
        });
    }

    /**
     * A null map yields "". In encrypted mode the map becomes a JSON string passed to
     * `Encrypt.encode`. Otherwise each entry is appended as `key=value&` in the map's iteration
     * order, so {a=1, b=x} gives "a=1&b=x&" with a trailing ampersand.
     */
    public static String getParam(Map<String, Object> value, boolean isEncrypt) {
        String param = "";
        if (value != null) {
            if (isEncrypt) {
                JSONObject jsonObject = new JSONObject(value);
                param = Encrypt.encode(jsonObject.toString());
            } else {
                for (Map.Entry<String, Object> entry : value.entrySet()) {
                    param = param + entry.getKey() + "=" + entry.getValue() + "&";
                }
            }
        }
        return param;
    }

    /**
     * Posts to the main-looper handler so `onSuccess` runs on the UI thread; the raw callback type
     * means `msg` is not type-checked.
     */
    private void success(final Object msg, final ValnonorCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(msg);
            }
        });
    }

    /**
     * Mirrors `success`, delivering `onFail` on the main thread.
     */
    private void fail(final Exception exception, final ValnonorCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(exception);
            }
        });
    }

    // 将 \\uXXXX 转义序列还原为字符
    private String decode(String content) {
        if (content == null)
            return null;
        StringBuffer tmp = new StringBuffer();
        int i = 0;
        int len = content.length();
        while (i < len) {
            if (content.charAt(i) == '\\') {
                if ((i < len - 5) && ((content.charAt(i + 1) == 'u') || (content.charAt(i + 1) == 'U')))
                {
                    try {
                        tmp.append((char) Integer.parseInt(content.substring(i + 2, i + 6), 16));
                        i += 6;
                        continue;
                    } catch (NumberFormatException e) {
                        tmp.append(content.charAt(i));
                    }
                } else
                    tmp.append(content.charAt(i));
            } else
                tmp.append(content.charAt(i));
            i++;
        }
        return tmp.toString();
    }
}
