/*
 * Sends the app's outgoing HTTP requests. httpGet and httpPostXml each may rewrite a placeholder
 * host to serverAddress, build a new DefaultHttpClient through createHttpClient, run one request,
 * record the response length with NetTraffic, and shut the client down. createHttpClient and
 * openProxyAwareConnection both ask isCmwapNetwork about the active network from AppState.context.
 * When it reports a cmwap mobile connection, they route through a fixed HTTP proxy on port 80.
 * AppState.context must be set before either request method runs; without it they return without
 * touching the network.
 */
package com.obnorel.protocols;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.obnorel.AppState;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 这个类提供对Http请求的接口和补丁实现，
 * 如提供对彩信WAP的代理方式。
 *
 */
public final class HttpHelper
{
    // host:port that replaces the placeholder hosts server.example, registry.example and billing.example (null = unchanged)
    public static String serverAddress = null;

    /**
     * 对参数指定的url进行http GET访问
     * @param url 访问的url
     * @return 取回的Response字符串，如果失败将返回null
     */
    public static String httpGet(String url)
    {
        String strResult = null;
        if (serverAddress != null) url = url.replaceFirst("^http://(server|registry|billing)\\.example/", "http://" + serverAddress + "/");

        Log.d("v5:http", "httpGet: " + url);

        DefaultHttpClient httpClient = null;
        try
        {
            httpClient = createHttpClient();

            // createHttpClient returns null only when AppState.context is null; the method then
            // returns null without sending anything.
            if (null == httpClient)
            {
                Log.e("v5:http", "httpGet: ERROR, Context is NULL.");
            }
            else
            {
                HttpGet request = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(request);
                // Any status other than 200 leaves strResult null, the same result as an exception
                // or a missing context.
                if (200 == httpResponse.getStatusLine().getStatusCode())
                {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                    if(null != strResult)
                    {
                        // Traffic is counted as characters of the decoded string, not bytes on the
                        // wire, and an empty body is not recorded.
                        int nResponseLen = strResult.length();
                        if(nResponseLen > 0)
                        {
                            NetTraffic.recordTraffic(nResponseLen);
                        }
                    }
                }
            }
        }
        catch (ClientProtocolException e)
        {
            // ClientProtocolException is a subclass of IOException, so its clause must come before
            // the IOException one to compile; all three clauses only log.
            Log.e("v5:http", "httpGet: " + e.getMessage());
        }
        catch (IOException e)
        {
            Log.e("v5:http", "httpGet: " + e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("v5:http", "httpGet: " + e.getMessage());
        }
        finally
        {
            if (null != httpClient)
            {
                // Each call builds its own client, so shutting down its connection manager here
                // releases that call's connections; no client is shared between calls.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return strResult;
    }

    /**
     * 对给定的Url进行Http POST操作，Post的内容为Atom Xml。
     * @param url 要POST的目标地址
     * @param strPostXml    非压缩的Atom Xml字符串
     * @return POST的返回字符串。
     */
    public static String httpPostXml(String url, String strPostXml)
    {
        String strResult = null;
        if (serverAddress != null) url = url.replaceFirst("^http://(server|registry|billing)\\.example/", "http://" + serverAddress + "/");

        Log.d("v5:http", "httpPostXML: " + url);
        Log.d("v5:http", "httpPostXML: " + strPostXml);

        DefaultHttpClient httpClient = null;
        try
        {
            httpClient = createHttpClient();

            if (null == httpClient)
            {
                Log.e("v5:http", "httpPostXML: ERROR, Context is NULL.");
                // A missing context gives an empty string here, while every other failure path of
                // this method returns null, so callers see two different failure values.
                return "";
            }
            else
            {

                StringEntity xmlEntity = new StringEntity(strPostXml, HTTP.UTF_8);
                // setContentType replaces the entity's default text type, so the header carries no
                // charset parameter even though the body bytes are UTF-8.
                xmlEntity.setContentType("application/atom+xml");

                HttpPost request = new HttpPost(url);
                request.setEntity(xmlEntity);
                HttpResponse response = httpClient.execute(request);
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode())
                {
                    strResult = EntityUtils.toString(response.getEntity());
                    Log.d("v5:http", "httpPostXML: rsp-> " +strResult);
                    if(null != strResult)
                    {
                        int nResponseLen = strResult.length();
                        if(nResponseLen > 0)
                        {
                            NetTraffic.recordTraffic(nResponseLen);
                        }
                    }
                }
                else
                {
                    // A non-200 response is only logged with its status code; the body is not read
                    // and null is returned.
                    Log.e("v5:http", "httpPostXML: HTTP ERROR, " + "StatusCode is " + response.getStatusLine().getStatusCode());
                }
            }
        }
        catch (ClientProtocolException e)
        {
            Log.e("v5:http", "callHttp:ClientProtocolException:" + e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Log.e("v5:http", "callHttp:IOException:" + e.getMessage());
            e.printStackTrace();
        }
        catch (Exception e)
        {
            Log.e("v5:http", "callHttp:Exception:" + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            if (null != httpClient)
            {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return strResult;
    }

    /**
     * 根据当前网络连接方式，打开相应的URL连接。
     */
    public static HttpURLConnection openProxyAwareConnection(URL url)
            throws IOException
    {
        Context context = AppState.context;
        // Without AppState.context the cmwap check is skipped and a direct connection is opened;
        // unlike the request methods, this one applies no serverAddress rewrite and lets
        // IOException reach the caller.
        if ((null != context) && isCmwapNetwork(context))
        {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                    "10.0.0.172", 80));
            return (HttpURLConnection) url.openConnection(proxy);
        }
        return (HttpURLConnection) url.openConnection();
    }


    /**
     *  构造一个DefaultHttpClient对象，并为其配置代理
     * @return
     * DefaultHttpClient对象，如果时移动彩信网络，其已经配置了代理
     */
    private static DefaultHttpClient createHttpClient()
    {
        DefaultHttpClient httpClient = null;

        Context context = AppState.context;
        if (null != context)
        {

            httpClient = new DefaultHttpClient();
            if (isCmwapNetwork(context))
            {
                // Set as the client's default route, so every request made through this client
                // goes via the same proxy host and port used by openProxyAwareConnection.
                HttpHost httpHost = new HttpHost("10.0.0.172", 80);
                httpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, httpHost);

                Log.e("v5:http", "UsingProxy!");
            }
        }

        return httpClient;
    }


    /**
     * 判断当前协议栈是否为移动彩信协议
     * @param context
     *      系统上下文
     * @return
     *      true if cmwap, others false
     */
    private static boolean isCmwapNetwork(Context context)
    {
        if (context == null)
        {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // No active network, or one that is not yet CONNECTED, yields false, so requests go out
        // directly.
        if ((null != info) &&
            NetworkInfo.State.CONNECTED == info.getState())
        {
            // Calling equalsIgnoreCase on the literal makes a null extra info give false instead
            // of throwing; both checks ignore case, so "Mobile" and "CMWAP" also match.
            if (info.getTypeName().equalsIgnoreCase("MOBILE") &&
              "cmwap".equalsIgnoreCase(info.getExtraInfo()))
            {
                Log.v("tag", "++++ IS_CMWAP++++++++");
                return true;
            }
        }

        return false;
    }

}
