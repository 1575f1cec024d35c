/*
 * Implements a client for a music content service that speaks XML over HTTP. Each public call
 * fills a HashMap of request keys; `buildXmlString` turns it into an XML document and
 * `sendRequest` posts it. The reply is walked with a pull parser into HashMaps whose "code" entry
 * is "true" or "false". The server list, session id, device id, project id and model are cached in
 * static fields and shared by all instances. The first call on a fresh process chains three
 * network steps as side effects: device registration in `getDeviceId`, the server list fetch in
 * `loadServerAddresses` (reached from `getServerUrl`), and login in `loadSessionFromServer`
 * (reached from `getSessionId`). Fee rules go to a separate billing URL with their own XML layout,
 * and cover and lyrics lookups use plain GET query strings.
 */
package com.obnorel.protocols;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Xml;

import com.obnorel.AppState;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds no per-call state except the `smsc` field. Every other cache is static, so separate
 * instances share the same device id, session and server list.
 */
public final class V5ProtocolClient {
	private static Vector serverList = new Vector();
	/**
	 * Stays null until a login reply carries a sessionid element. While it is null, every
	 * `getSessionId` call repeats the login request.
	 */
	private static String sessionId = null;
	/**
	 * An empty value or the sentinel "999999999999" both count as not registered. `getDeviceId`
	 * retries its lookups and the registration request on every call while either holds.
	 */
	private static String deviceId = "";
	/**
	 * Filled lazily by `getProjectId`. If `AppState` returns an empty string, it is asked again on
	 * the next call.
	 */
	private static String projectId = "";
	/**
	 * Instance field, unlike the other caches, so each new client object asks `AppState` for the
	 * service center number again the first time `getSmsc` runs.
	 */
	private String smsc = "";

	/**
	 * Filled the first time `buildXmlString` runs, then reused for every later request body.
	 */
	private static String model = "";
	
	/**
	 * Posts the XML built from `args` to the URL stored under "server". The "server" key is never
	 * written into the body, because `buildXmlString` only reads the keys it names.
	 */
	private static String sendRequest(HashMap args)
	{
		// Callers that got a null URL from `getServerUrl` still reach here; the null is passed on
		// unchanged.
		String sserver = (String)args.get("server");
		// If serialization threw, this is the empty string and an empty body is posted.
		String sxmlRequest = buildXmlString(args);
		
		// Callers treat a null or empty return as a failed request.
		return HttpHelper.httpPostXml(sserver, sxmlRequest);
	}
	
	
	/**
	 * Always writes the element, even when the key is missing. A request with no "request.cid"
	 * entry still carries an empty cid element.
	 */
	private static void writeTextTag(XmlSerializer xs, String tagName, HashMap args, String key) throws IOException
	{
		xs.startTag("", tagName);
		// The cast means every value put into a request map must be a String or null; anything
		// else throws ClassCastException here.
		String s = (String)args.get(key);
		if (s != null) xs.text(s);
		xs.endTag("", tagName);
	}
	
	/**
	 * Writes the element only when the key maps to a non-null value. Both an absent key and an
	 * explicit null leave it out, while an empty string still produces an empty element.
	 */
	private static void writeOptionalTag(XmlSerializer xs, String tagName, HashMap args, String key) throws IOException
	{
		String s = (String)args.get(key);
		if (s != null) {
			xs.startTag("", tagName);
			xs.text(s);
			xs.endTag("", tagName);
		}
	}
	/**
	 * Produces `<xml><action/><deviceId/><appId/><request projectid=".." page=".."><cid/>`
	 * followed by the optional children, `<projectid/>` and `<model/>`, then `</request></xml>`.
	 * The project id is sent both as an attribute and as a child element. Returns "" on any
	 * exception, so a half-built document is never returned.
	 */
	private static String buildXmlString(HashMap args)
	{
		String ret = "";
		// Uses a fresh serializer and writer per call, so concurrent requests do not share output
		// buffers.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// Declares UTF-8 and standalone="yes" in the XML prolog.
			serializer.startDocument("UTF-8", true);
			// The three top-level elements before request are always present, empty when their
			// keys are missing.
			serializer.startTag("", "xml");
			
			writeTextTag(serializer, "action", args, "action");
		    writeTextTag(serializer, "deviceId", args, "deviceId");
		    writeTextTag(serializer, "appId", args, "appId");
			
		    // The request element always carries a projectid attribute, even when `getProjectId`
		    // returns "".
		    serializer.startTag("", "request");
			serializer.attribute("", "projectid", getProjectId());
			// The page attribute appears only for callers that set "request.page". The update,
			// suggest, logout, hotsearch, address, login and featured-resource requests go without
			// it.
			String spage = (String)args.get("request.page");
			if (spage != null) serializer.attribute("", "page", spage);
			
			// cid is mandatory in the layout. Address and login requests made before a session
			// exists still send it, empty for the address request and set to the current time for
			// login.
			writeTextTag(serializer, "cid", args, "request.cid");
			// Optional children appear in this fixed order whatever order the caller put keys in
			// the map.
			writeOptionalTag(serializer, "type", args, "request.type");
			writeOptionalTag(serializer, "content", args, "request.content");
			writeOptionalTag(serializer, "flush", args, "request.flush");
			writeOptionalTag(serializer, "version", args, "request.version");
			writeOptionalTag(serializer, "md5", args, "request.md5");
			writeOptionalTag(serializer, "sense", args, "request.sense");
			writeOptionalTag(serializer, "serverid", args, "request.serverid");
			writeOptionalTag(serializer, "contact", args, "request.contact");
			writeOptionalTag(serializer, "clientversion", args, "request.clientversion");			
			writeOptionalTag(serializer, "imsi", args, "request.imsi");
			writeOptionalTag(serializer, "imei", args, "request.imei");
			writeOptionalTag(serializer, "plmn", args, "request.plmn");
			writeOptionalTag(serializer, "scn", args, "request.scn");
			writeOptionalTag(serializer, "ua", args, "request.ua");
			writeOptionalTag(serializer, "plmn", args, "request.plmn");
			
			//add projectid
			serializer.startTag("", "projectid");				
			// Same value as the projectid attribute written above.
			serializer.text(getProjectId());
			serializer.endTag("", "projectid");
			
			// send model info
			serializer.startTag("", "model");
			// The model is read once and cached statically. An empty result from `AppState` is
			// re-read on the next request.
			if (model == null || model.length() == 0) model = AppState.getDeviceModel();
			serializer.text(model);
			serializer.endTag("", "model");

			
			// Tags must close in reverse order of opening; an unbalanced close throws and makes
			// the whole method return "".
			serializer.endTag("", "request");		  
			serializer.endTag("", "xml");
			
			serializer.endDocument();
			
			// Logs the full request body at debug level before it is returned.
			Log.d("buildXMLString: xml->", writer.toString());
			ret = writer.toString();
		}
		catch (Exception e) {
			// IOException, IllegalArgumentException and IllegalStateException from the serializer
			// all land here, leaving `ret` as "".
			e.printStackTrace();
		}
		
		// Either the complete document or "", never null.
		return ret;
	}
	
	/**
	 * Builds the billing request: `<xml><smsc/><imsi/><imei/><pmno/>` followed by exactly five fpr
	 * blocks, each holding an appid and an fpid. Every top-level element is always written, empty
	 * when its key is missing.
	 */
	private static String buildFeeRulerXml(HashMap args)
	{
		String ret = "";
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "xml");
			// These four keys are filled by `requestFeeRuler`; the serializer escapes any markup
			// characters in them.
			writeTextTag(serializer, "smsc", args, "smsc");
		    writeTextTag(serializer, "imsi", args, "imsi");
		    writeTextTag(serializer, "imei", args, "imei");
		    writeTextTag(serializer, "pmno", args, "pmno");
		    // The count is fixed at five. With two ids in the map, blocks 0 and 1 carry fpids and
		    // blocks 2 to 4 carry empty fpid elements. Keys past fpid4 are never read.
		    for (int i = 0; i < 5; i++) {
		    	serializer.startTag("", "fpr");

	    	    // The same appid goes into all five blocks. If the caller's id list was empty,
	    	    // "fpr.appid" was never set and every appid element is empty.
	    	    writeTextTag(serializer, "appid", args, "fpr.appid");
	    	    // Key is built from the loop index, so block 3 reads "fpr.fpid3".
	    	    writeTextTag(serializer, "fpid", args, "fpr.fpid" + i);
		    	serializer.endTag("", "fpr");
		    }
			
			serializer.endTag("", "xml");
			serializer.endDocument();
			
			ret = writer.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	// init
	public static void init() {

	}
	
	/**
	 * Returns true as soon as any network reported by `getAllNetworkInfo` is in the CONNECTED
	 * state. It returns false when the array is null or no entry is connected. It uses none of the
	 * cached client state.
	 */
	public static boolean isNetworkConnected(Context context){
		
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(context.CONNECTIVITY_SERVICE);
		// The returned array may hold one entry per network type the device knows, connected or
		// not, so the loop checks each state.
		NetworkInfo info[] = cm.getAllNetworkInfo();
		if(info != null){
			for(int i = 0; i < info.length; i++){
				if(info[i].getState() == NetworkInfo.State.CONNECTED){
					return true;
				}
			}
		}
		
		return false;
	}

	// -- functions
	public final HashMap getTaoGeData(String bf, int pageNum)
	{
		// Fetches one page of "find" results with request type "1". The result map holds "code",
		// plus "response_items" (a Vector of song maps) and "response_property" (attributes of the
		// response element) only on success. The URL and session are both looked up even when the
		// first fails; either being null short-circuits to code "false".
		String serverURL = getServerUrl();
		String sID = getSessionId();
		HashMap ret = new HashMap();
		HashMap resProperty = new HashMap();
		Vector resItems = new Vector();
		
		// Reached when server list loading or login failed. No request is sent in that case.
		if (serverURL == null || sID == null) {
			Log.e("v5:client", "getTaoGeData: serverURL or SessionID is null: " + serverURL + ", " + sID);
			ret.put("code", "false");
		}
		else {
			// The `do { } while (false)` block lets each failure `break` straight to the return
			// with code already set.
			do {
				HashMap sreq = new HashMap();
				sreq.put("server", serverURL);
				sreq.put("action", "find");
				sreq.put("deviceId", getDeviceId());
				sreq.put("appId", "100140002");
				// The page number goes out as a decimal string in the page attribute; `pageNum` 3
				// becomes page="3".
				sreq.put("request.page", "" + pageNum);
				sreq.put("request.cid", sID);
				sreq.put("request.type", "1");
				// `String.valueOf(true)` sends the literal text "true" in the flush element.
				sreq.put("request.flush", String.valueOf(true));
				sreq.put("request.version", bf);
				
				// This is a blocking network call, made on the caller's thread.
				String httpRes = sendRequest(sreq);
				// An empty body counts the same as no response.
				if (httpRes == null || "".equals(httpRes)) {
					Log.e("v5:client", "getTaoGeData: httpRes is null");
					ret.put("code", "false");
					break;
				}
				
				try {
					// A null parser only means setup failed. Malformed XML is reported later by
					// `next()` as an `XmlPullParserException`.
					XmlPullParser xpp = createParser(httpRes);
					if (xpp == null) {
						Log.e("v5:client", "getTaoGeData: getXmlParser failed.");
						ret.put("code", "false");
						break;
					}
					else {
						// The loop advances with `next()` until END_DOCUMENT. Only start tags
						// carry data here, because every field is read from attributes.
						int eventType = xpp.getEventType();
						String data = null;
						// Whitespace between elements arrives as TEXT events and only updates the
						// local `data` string.
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
								{
									String tagName = xpp.getName();
									// Tag names are matched without regard to case. An attribute
									// absent from the element makes `getAttributeValue` return
									// null, which is stored as a null value under its key.
									if ("response".equalsIgnoreCase(tagName)) {
										resProperty.put("newversion", xpp.getAttributeValue("", "newversion"));
										resProperty.put("page", xpp.getAttributeValue("", "page"));
										resProperty.put("total", xpp.getAttributeValue("", "total"));
										resProperty.put("count", xpp.getAttributeValue("", "count"));
										resProperty.put("version", xpp.getAttributeValue("", "version"));
										resProperty.put("type", xpp.getAttributeValue("", "type"));
										resProperty.put("pay", xpp.getAttributeValue("", "pay"));
										resProperty.put("paytype", xpp.getAttributeValue("", "paytype"));
										resProperty.put("price", xpp.getAttributeValue("", "price"));
									}
									else if ("song".equalsIgnoreCase(tagName)) {
										HashMap song = new HashMap();
										song.put("id", xpp.getAttributeValue("", "id"));
										song.put("name", xpp.getAttributeValue("", "name"));
										song.put("artist", xpp.getAttributeValue("", "artist"));
										song.put("url", xpp.getAttributeValue("", "url"));
										song.put("aacurl", xpp.getAttributeValue("", "aacurl"));
										song.put("aacsize", xpp.getAttributeValue("", "aacsize"));
										song.put("lyrics", xpp.getAttributeValue("", "lyrics"));
										song.put("cover", xpp.getAttributeValue("", "cover"));
										song.put("size", xpp.getAttributeValue("", "size"));
										// The server's "kbps" attribute is stored under the key
										// "bitrate".
										song.put("bitrate", xpp.getAttributeValue("", "kbps"));
										song.put("crurl", xpp.getAttributeValue("", "crurl"));
										resItems.add(song);
									}
									break;
								}
								case XmlPullParser.END_TAG:
								{
									String tagName = xpp.getName();
									if ("song".equalsIgnoreCase(tagName)) {
										
									}
									data = null;
									break;
								}
								case XmlPullParser.TEXT:
									data = xpp.getText();
									if (data != null) data = data.trim();
									break;
							}
							
							eventType = xpp.next();
						}
						
						// Success means the whole document parsed. A reply holding only a response
						// element gives code "true" with an empty items Vector.
						ret.put("code", "true");
						ret.put("response_items", resItems);
						ret.put("response_property", resProperty);
					}
				} catch (XmlPullParserException e) {
					// A parse error midway drops any songs already collected, because the items
					// Vector is only attached on success.
					e.printStackTrace();
					ret.put("code", "false");
				} catch (IOException e) {
					e.printStackTrace();
					ret.put("code", "false");
				} 
			} while (false);
		}
		
		return ret;
	}
	
	public final String appendCommonParams(String url)
	{
		// Any "?" in the string counts, including one inside a fragment.
		if (url.indexOf("?") >= 0) {
			url = url + 
					"&android_projectid=" + getProjectId() +
					"&android_deviceid=" + getDeviceId() +
					"&android_imei=" + AppState.getDeviceId2() +
					"&android_imsi=" + AppState.getSubscriberId2();
		}
		else {
			// `getDeviceId` here may trigger the registration request if no device id is cached
			// yet.
			url = url + 
			"?android_projectid=" + getProjectId() +
			"&android_deviceid=" + getDeviceId() +
			"&android_imei=" + AppState.getDeviceId2() +
			"&android_imsi=" + AppState.getSubscriberId2();
		}
		
		return url;
	}
	
	/**
	 * Shared GET lookup behind the cover and lyrics calls. It needs only the server URL, not a
	 * session. `stype` is the type parameter; `sar`, `sal` and `ss` become the artist, album and
	 * song parameters. The result holds the text of the status, name, lyrics, album and cover
	 * elements, and code is "true" only when status is "200".
	 */
	private HashMap getAlbumOrLyrics(String stype, String sar, String sal, String ss)
	{
		String serverURL = getServerUrl();
		HashMap ret = new HashMap();
		
		// No request is made without a server URL. The map then holds only code "false".
		if (serverURL == null) {
			Log.e("v5:client", "__getAlbumOrLyrics: serverURL: " + serverURL);
			ret.put("code", "false");
		}
		else {
			do {
				// `getServerUrl` is called again; the list is already loaded by then, so this
				// costs no network request. Only the three text arguments are URL-encoded; "A B"
				// becomes "A+B".
				String httpGetURL = getServerUrl() + "?deviceid=" + getDeviceId() + "&projectid=" + getProjectId() + "&type=" + stype + "&artist=" + URLEncoder.encode(sar) + "&album=" + URLEncoder.encode(sal) + "&song=" + URLEncoder.encode(ss);
				
				// Unlike the other calls, this one uses GET, so the reply is parsed the same way
				// but no XML body is sent.
				String httpRes = HttpHelper.httpGet(httpGetURL);
				if (httpRes == null || "".equals(httpRes)) {
					ret.put("code", "false");
					break;
				}
				
				try {				
					XmlPullParser xpp = createParser(httpRes);
					if (xpp == null) {
						ret.put("code", "false");
						break;
					}
					else {
						int eventType = xpp.getEventType();
						// `data` holds the trimmed text of the latest TEXT event. An END_TAG
						// consumes it and then resets it to null, so `<cover></cover>` after
						// another element stores null, while `<status> 200 </status>` stores
						// "200".
						String data = "";
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
								case XmlPullParser.END_TAG:
								{
									String tagName = xpp.getName();

									// Values are taken at the closing tag, so for nested elements
									// the innermost text is what gets stored.
									if ("status".equalsIgnoreCase(tagName)) {
										ret.put("status", data);
									}
									else if ("name".equalsIgnoreCase(tagName)) {
										ret.put("name", data);
									}
									else if ("lyrics".equalsIgnoreCase(tagName)) {
										ret.put("lyrics", data);
									}
									else if ("album".equalsIgnoreCase(tagName)) {
										ret.put("album", data);
									}
									else if ("cover".equalsIgnoreCase(tagName)) {
										ret.put("cover", data);
									}
									// The reset keeps text from one element from leaking into the
									// next closing tag that has no text of its own.
									data = null;
									break;
								}
								case XmlPullParser.TEXT:
									data = xpp.getText();
									if (data != null) data = data.trim();
									break;
							}
							
							eventType = xpp.next();
						}
						
						// The comparison is exact on the trimmed text. A missing status element
						// gives null and so code "false".
						if ("200".equals((String)ret.get("status"))) ret.put("code", "true");
						else ret.put("code", "false");
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					ret.put("code", "false");
				} catch (IOException e) {
					e.printStackTrace();
					ret.put("code", "false");
				} 
			} while (false);
		}
		
		return ret;
	}
	
	
	/**
	 * Resolves the device id in three steps: the static cache, then the value kept through
	 * `AppState`, then a registration GET. A non-empty reply other than "error" (ignoring case)
	 * becomes the id and is stored back through `AppState.setProjectId`, so the second step finds
	 * it next time. Any failure caches the sentinel, so every later call repeats the whole
	 * sequence, including the network request.
	 */
	private String getDeviceId() 
	{
		// The sentinel counts as missing, so a previously failed registration is retried rather
		// than reused.
		if ( deviceId != null && deviceId.length() > 0 
				&& !"999999999999".equalsIgnoreCase(deviceId)) return deviceId;
		// Overwrites the static cache with the `AppState` value before checking it, so an empty
		// result leaves `deviceId` holding that empty value until registration below sets it.
		deviceId = AppState.getProjectId();
		if ( deviceId != null && deviceId.length() > 0 
				&& !"999999999999".equalsIgnoreCase(deviceId)) return deviceId;
		
		Log.i("", ">>>>First login, Register DeviceId first!");
		//do register
		String imsi = AppState.getSubscriberId2();
		String imei = AppState.getDeviceId2();
		String smsc = getSmsc();
		// When the subscriber id is null or empty, the device identifier is sent in its place, so
		// both imsi and imei parameters carry the same value.
		if (imsi == null || imsi.length() == 0) imsi = imei;
		
		String rst = null;
		// The smsc parameter is added only when `getSmsc` gives a non-empty value; the two URLs
		// are otherwise identical.
		if(smsc != null && smsc.length() != 0){
			String httpGetURL = "http://registry.example/getDeviceId?platform=android&projectId=" + URLEncoder.encode(getProjectId()) + "&screen=" + URLEncoder.encode(AppState.getScreenResolution()) +  "&imsi=" + URLEncoder.encode(imsi) + "&imei=" + URLEncoder.encode(imei) + "&deviceId=999999999999" + "&smsc=" + URLEncoder.encode(smsc);
			rst = HttpHelper.httpGet(httpGetURL);
		}else{
			String httpGetURL = "http://registry.example/getDeviceId?platform=android&projectId=" + URLEncoder.encode(getProjectId()) + "&screen=" + URLEncoder.encode(AppState.getScreenResolution()) +  "&imsi=" + URLEncoder.encode(imsi) + "&imei=" + URLEncoder.encode(imei) + "&deviceId=999999999999";
			rst = HttpHelper.httpGet(httpGetURL);
		}
		
		
		// A null or empty body is normalized to null so that the single check below decides the
		// outcome.
		if (rst == null || "".equals(rst)) {
			rst = null;
			Log.e("", "registerDeviceId failed, No data return.");
		}
		else {
			Log.i("", "@@@@registerDeviceId OK, rsp=" + rst);
			
			//do verify
			if ("error".equalsIgnoreCase(rst)) {
				// An "error" reply, compared without case, is treated like no reply.
				rst = null;
			}
		}
		
		if (rst == null || rst.length() < 0) {
			// Caching the sentinel means `isRegistered`-style checks elsewhere must treat it like
			// empty, as the two tests above do.
			deviceId = "999999999999";
		}
		else {
			// The raw reply body is used as the id without trimming, so any surrounding whitespace
			// from the server is kept.
			deviceId = rst;
			
			// Persists the new id, so a restarted process finds it at the second lookup step
			// without calling the registry again.
			AppState.setProjectId(deviceId);
		}
		
		return deviceId;
	}
	
	/**
	 * Static because `buildXmlString` needs it. An empty result from `AppState` is re-read on each
	 * call, and a non-empty one is cached for the process lifetime.
	 */
	private static String getProjectId() 
	{
		if (projectId == null || projectId.length() == 0) projectId = AppState.getProjectIdOrEmpty();
		return projectId;
	}
	
	private String getSmsc()
	{
		// Cached per instance; an empty value is re-read on every call.
		if (smsc == null || smsc.length() == 0) smsc = AppState.getServiceCenter();
		return smsc;
	}
	
	/**
	 * Wraps the response string in a UTF-8 byte stream and tells the parser the same encoding.
	 * Returns null only if setup throws. Errors inside the document surface later from `next()` or
	 * `nextText()` in the callers.
	 */
	private static XmlPullParser createParser(String sxmlData)
	{
		XmlPullParser ret = null;
		
    	ByteArrayInputStream ba = null;
    	try {
			// Re-encoding to bytes and declaring UTF-8 keeps the parser from guessing an encoding
			// that differs from the bytes produced here.
			ba = new ByteArrayInputStream(sxmlData.getBytes("UTF-8"));
		    XmlPullParser parser = Xml.newPullParser();
		    parser.setInput(ba, "UTF-8");
		    ret = parser;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	    // Null means no parser; callers set code "false" or return false.
	    return ret;
	}
	
	// server urls
	private synchronized String getServerUrl()
	{
		// The lock is this instance while `serverList` is static, so two client objects may load
		// the list at the same time.
		String ret = null;
		
		if (serverList.size() == 0) {
			// Loading happens only while the list is empty. After a successful load, the same
			// first entry is used for the rest of the process.
			if (!loadServerAddresses()) return ret;
		}
		
		if (serverList.size() > 0) {
			String[] sinfo = (String[])serverList.get(0);
			ret = "http://" + sinfo[0] + ":" + sinfo[1] + "/firebirdAndroid/xmlrpc";
		}
		else {
			ret = "http://server.example/firebirdAndroid/xmlrpc";
		}
		
		return ret;
	}
	
	// get the server id
	private synchronized String getServerId()
	{
		// Same loading rule as `getServerUrl`, returning the id attribute of the first server
		// instead of its URL.
		String ret = null;
		
		if (serverList.size() == 0) {
			if (!loadServerAddresses()) return ret;
		}
		
		if (serverList.size() > 0) {
			String[] sinfo = (String[])serverList.get(0);
			// Null when that server element had no id attribute; the serverid element is then left
			// out of the request.
			ret = sinfo[2];			
		}
		else {
			ret = "101";
		}
		
		return ret;
	}
	
	// init server list.
	private boolean loadServerAddresses()
	{
		boolean ret = false;
		
		do {
			HashMap sreq = new HashMap();
			// The bootstrap URL is fixed, since no server list exists yet to choose from.
			sreq.put("server", "http://server.example/firebirdAndroid/xmlrpc");		// base url
			sreq.put("action", "address");
			// `getDeviceId` runs before the list exists, so device registration always precedes
			// the first address request.
			sreq.put("deviceId", getDeviceId());
			sreq.put("appId", "100140002");
			
			// The address request is sent without a session, so its cid element is empty.
			String httpRes = sendRequest(sreq);
			if (httpRes == null || "".equals(httpRes)) {
				break;
			}
			
			// Clearing happens only after a non-empty reply, so a failed HTTP call keeps any old
			// entries. A reply that then fails to parse leaves the list empty.
			serverList.clear();
			
			try {
				String data = "";
				XmlPullParser xpp = createParser(httpRes);
				if (xpp == null) {
					Log.e("v5:client", "getServerAddress: getXmlParser failed.");
					break;
				}
				
				String host = null;
				String port = null;
				String sserverId = null;
				String copyright = null;
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
						{
							String tagName = xpp.getName();
							if ("server".equalsIgnoreCase(tagName)) {
								// The id is read at the opening tag because it is an attribute. It
								// stays set until the next server element replaces it.
								sserverId = xpp.getAttributeValue("", "id");
							}
							break;
						}
						case XmlPullParser.END_TAG:
						{
							String tagName = xpp.getName();
							if ("server".equalsIgnoreCase(tagName)) {
								if (host != null && port != null) {
									String[] spad = new String[4];
									spad[0] = host;
									spad[1] = port;
									spad[2] = sserverId;
									spad[3] = copyright;
									serverList.add(spad);
								}
								else {
									Log.i("v5:client", "getServerAddress: host or port is null: " + host + "," + port);
								}
								
								// Clearing the fields stops a later server that lacks a host from
								// reusing the previous server's value.
								host = null;
								port = null;
								copyright=null;
							}
							else if ("host".equalsIgnoreCase(tagName)) {
								host = data;
							}
							else if ("port".equalsIgnoreCase(tagName)) {
								port = data;
							}else if("copyright".equalsIgnoreCase(tagName)){
								copyright = data;
							}
							data = null;
							break;
						}
						case XmlPullParser.TEXT:
							data = xpp.getText();
							if (data != null) data = data.trim();
							break;
					}
					
					eventType = xpp.next();
				}
				
				// Parsing without exceptions is not enough; a reply with no complete server still
				// returns false.
				ret = (serverList.size() > 0);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} while (false);
		
		return ret;
	}

	// get session id
	private String getSessionId()
	{
		// get session
		if (sessionId == null) loadSessionFromServer();
		
		// Null when login failed. Because each call retries login while null, callers' null checks
		// cover both a missing server list and a refused login.
		return sessionId;
	}
	
	// get the session id
	private boolean loadSessionFromServer()
	{
		// Sends a "login" request and stores the trimmed text of the last sessionid closing tag in
		// the static `sessionId`. Returns true when that value is non-null. An empty sessionid
		// element yields null, which counts as failure.
		boolean ret = false;
		
		do {
			HashMap sreq = new HashMap();
			// `getServerUrl` is resolved here again, so login works even if the caller never
			// resolved the URL first.
			sreq.put("server", getServerUrl());
			sreq.put("action", "login");
			sreq.put("deviceId", getDeviceId());
			sreq.put("appId", "100140002");
			// Tells the server which entry of the address list this client chose.
			sreq.put("request.serverid", getServerId());
			// The cid is the current time in milliseconds as a decimal string, so each login sends
			// a different cid.
			sreq.put("request.cid", "" + new Date().getTime());
			
			String httpRes = sendRequest(sreq);
			if (httpRes == null || "".equals(httpRes)) {
				break;
			}
			
			// The old session is dropped only after a non-empty reply, so a network failure keeps
			// the previous id.
			sessionId = null;
			
			try {
				String data = "";
				XmlPullParser xpp = createParser(httpRes);
				if (xpp == null) {
					Log.e("v5:client", "getSessionIdFromServer: getXmlParser failed.");
					break;
				}
		
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							break;
						case XmlPullParser.END_TAG:
						{
							String tagName = xpp.getName();
							if ("sessionid".equalsIgnoreCase(tagName)) {
								// If several sessionid elements appear, the last one wins.
								sessionId = data;
							}
							data = null;
							break;
						}
						case XmlPullParser.TEXT:
							data = xpp.getText();
							if (data != null) data = data.trim();
							break;
					}
					
					eventType = xpp.next();
				}
				
				// A reply that parses but has no sessionid leaves `sessionId` null, and the next
				// `getSessionId` call logs in again.
				ret = (sessionId != null);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} while (false);
		
		return ret;
	}

	private HashMap getResourceList(String resType, String com_type, String newVersion, String md5, String sense, int page)
	{
		// Issues a "v5resource" request and returns the same map shape as `getTaoGeData`, with
		// items built from resource elements. `getSongsByCategory` is its only caller here,
		// passing type "1", content "7" and an empty md5.
		String serverURL = getServerUrl();
		String sID = getSessionId();
		HashMap ret = new HashMap();
		HashMap resProperty = new HashMap();
		Vector resItems = new Vector();
		
		Log.d("v5:client", "__getResourceList: type is: " + resType);

		// Either the server list or the login being unavailable stops the request before anything
		// is sent.
		if (serverURL == null || sID == null) {
			Log.e("v5:client", "__getResourceList: serverURL or SessionID is null: " + serverURL + ", " + sID);
			ret.put("code", "false");
		}
		else {
			do {
				HashMap sreq = new HashMap();
				sreq.put("server", serverURL);
				sreq.put("action", "v5resource");
				sreq.put("deviceId", getDeviceId());
				sreq.put("appId", "100140002");
				// `page` goes out as a decimal string in the page attribute, e.g. 2 becomes
				// page="2".
				sreq.put("request.page", page + "");
				sreq.put("request.cid", sID);
				sreq.put("request.type", resType);
				// The content is URL-encoded before the serializer escapes it for XML, so "a b" is
				// sent as "a+b".
				sreq.put("request.content", URLEncoder.encode(com_type));
				sreq.put("request.flush", String.valueOf(true));
				sreq.put("request.version", newVersion);
				// An empty md5 still produces an empty md5 element, because only null values are
				// left out.
				sreq.put("request.md5", md5);
				sreq.put("request.sense", sense);
				
				String httpRes = sendRequest(sreq);
				if (httpRes == null || "".equals(httpRes)) {
					Log.e("v5:client", "__getResourceList: httpRes is null");
					ret.put("code", "false");
					break;
				}
				
				try {
					XmlPullParser xpp = createParser(httpRes);
					if (xpp == null) {
						ret.put("code", "false");
						break;
					}
					else {
						int eventType = xpp.getEventType();
						String data = null;
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
								{
									String tagName = xpp.getName();
									if ("response".equalsIgnoreCase(tagName)) {
										resProperty.put("newversion", xpp.getAttributeValue("", "newversion"));
										resProperty.put("page", xpp.getAttributeValue("", "page"));
										resProperty.put("total", xpp.getAttributeValue("", "total"));
										resProperty.put("count", xpp.getAttributeValue("", "count"));
										resProperty.put("version", xpp.getAttributeValue("", "version"));
										resProperty.put("type", xpp.getAttributeValue("", "type"));
									}
									else if ("resource".equalsIgnoreCase(tagName)) {
										// Each resource element becomes one map read from its
										// attributes. Missing attributes are stored as null
										// values.
										HashMap song = new HashMap();
										song.put("id", xpp.getAttributeValue("", "id"));
										song.put("title", xpp.getAttributeValue("", "title"));
										song.put("name", xpp.getAttributeValue("", "name"));
										song.put("discription", xpp.getAttributeValue("", "discription"));
										song.put("preview", xpp.getAttributeValue("", "preview"));
										song.put("cover", xpp.getAttributeValue("", "cover"));
										song.put("url", xpp.getAttributeValue("", "url"));
										song.put("size", xpp.getAttributeValue("", "size"));
										song.put("downloads", xpp.getAttributeValue("", "downloads"));
										
										resItems.add(song);
									}
									break;
								}
								case XmlPullParser.END_TAG:
									break;
								case XmlPullParser.TEXT:
									data = xpp.getText();
									if (data != null) data = data.trim();
									break;
							}
							
							eventType = xpp.next();
						}
						
						// As in the other list calls, code "true" only means the reply parsed, not
						// that it held any items.
						ret.put("code", "true");
						ret.put("response_items", resItems);
						ret.put("response_property", resProperty);
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					ret.put("code", "false");
				} catch (IOException e) {
					e.printStackTrace();
					ret.put("code", "false");
				} 
			} while (false);
		}
		
		return ret;
	}

	//-- request fee ruler:
	public final Vector requestFeeRuler(List<String> fpintList)
	{
		// Resolving the device id first may itself trigger registration, and the id becomes the
		// last path segment of the billing URL.
		String did=getDeviceId();
		// Unlike the other calls, this posts to the billing host with the layout from
		// `buildFeeRulerXml`, and uses neither the session nor the server list.
		String httpGetURL = "http://billing.example/api-server/api/immnet/v1/feepoint/" + did;
		HashMap sreq = new HashMap();

		sreq.put("smsc", getSmsc());
		sreq.put("imsi", AppState.getSubscriberId2());
		sreq.put("imei", AppState.getDeviceId2());
		sreq.put("pmno", getProjectId());
		int index = 0;
		// The i-th id in the list is stored under "fpr.fpid" + i, so ids at index 5 and beyond are
		// put in the map but never written to the XML.
		for (String fpid : fpintList) {
			String fps = "fpr.fpid" + index;
			// The appid is set once per id, so an empty list leaves it unset and every fpr block
			// gets an empty appid.
			sreq.put("fpr.appid", "100140002");
			sreq.put(fps, fpid);
			index ++;
		}
		// Returns "" if serialization fails; that empty body is still posted.
		String sxmlRequest = buildFeeRulerXml(sreq);
		
		// The billing reply is expected as XML whose fp elements line up with the five fpr blocks.
		String httpRes = HttpHelper.httpPostXml(httpGetURL, sxmlRequest);
		// The result always holds exactly five maps, whatever the list length or reply. Slot i
		// receives the values from the i-th fp element.
		Vector vector= new Vector();
		for (int i = 0; i < 5; ++i) {
			HashMap map = new HashMap();
			vector.add(map);
		}		
		
		// With no reply, all five maps get only code "false".
		if (httpRes == null || "".equals(httpRes)) 
		{
			Log.e("v5:client", "requestFeeRuler: resonse is None");
			for (int i = 0; i < 5; ++i) {
				HashMap map = (HashMap)vector.get(i);
				map.put("code", "false");
			}
			
			return vector;
		 }
		
		try {
			XmlPullParser xpp = createParser(httpRes);
			if (xpp == null) {
				Log.e("v5:client", "requestFeeRuler: getXmlParser failed.");
				for (int i = 0; i < 5; ++i) {
					HashMap map = (HashMap)vector.get(i);
					map.put("code", "false");
				}
			}
			
			// parse the xml
			int fp = 0;
			// `fp` counts closing fp tags, so values from the first fp element go into slot 0 and
			// the second into slot 1.
			int eventType = xpp.getEventType();
			boolean error_flag = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
					{
						String tagName = xpp.getName();
						
						// An err element anywhere in the reply, matched without case, later marks
						// all five slots "false", even those that received values.
						if ("err".equalsIgnoreCase(tagName)) {
							error_flag = true;
							Log.e("", "get_fee_code_error");
						}
						
						Log.e("", "get_name" + tagName);
						
						// The pt, ts, ud and my tags and the fp tag are matched case-sensitively,
						// unlike err. The `fp < vector.size()` test drops any fp elements past the
						// fifth.
						if ("pt".equals(tagName) && fp < vector.size()) {
							HashMap map = (HashMap)vector.get(fp);
							// `nextText` returns the element's text and leaves the parser on its
							// end tag. The following `next()` then moves past that end tag, so the
							// END_TAG case never sees pt, ts, ud or my.
							map.put("pt", xpp.nextText());
						}
						
						if ("ts".equals(tagName) && fp < vector.size()) {
							HashMap map = (HashMap)vector.get(fp);
							map.put("ts", xpp.nextText());
						}
						
						if ("ud".equals(tagName) && fp < vector.size()) {
							HashMap map = (HashMap)vector.get(fp);
							map.put("ud", xpp.nextText());
						}
						
						if ("my".equals(tagName) && fp < vector.size()) {
							HashMap map = (HashMap)vector.get(fp);
							map.put("my", xpp.nextText());
						}
						break;
					}
					case XmlPullParser.END_TAG:
					{
						Log.e("", "get_name_end_tag");
						String tagName = xpp.getName();				
						// Only a closing fp tag moves to the next slot; the opening tag is
						// ignored.
						if ("fp".equals(tagName)) {
							fp ++;
							Log.e("", "get_name_end_tag_if");
						}
						break;
					}
					case XmlPullParser.TEXT:
					default:
						break;
				}
				
				eventType = xpp.next();
			}
			
			// put the code
			if (error_flag) {
				// The same code goes into every slot. Without an err element all five get "true",
				// including slots for which the reply had no fp element.
				for (int i = 0; i < 5; ++i) {
					HashMap map = (HashMap)vector.get(i);
					map.put("code", "false");
				}
			}
			else {
				for (int i = 0; i < 5; ++i) {
					HashMap map = (HashMap)vector.get(i);
					map.put("code", "true");
				}
			}
			// Logs each of the five maps at error level after the codes are set.
			for (int i = 0; i < 5; ++i) {
				HashMap map = (HashMap)vector.get(i);
				Log.e("", "test log " + map.toString());
			}
		} catch (XmlPullParserException e) {
			// After a parse error, every slot gets "false", but any pt, ts, ud or my values
			// already stored stay in the maps.
			e.printStackTrace();
			for (int i = 0; i < 5; ++i) {
				HashMap map = (HashMap)vector.get(i);
				map.put("code", "false");
			}
		} catch (IOException e) {
			e.printStackTrace();
			for (int i = 0; i < 5; ++i) {
				HashMap map = (HashMap)vector.get(i);
				map.put("code", "false");
			}
		} 
		
		return vector;
	}
	
	// -- functions
		public final HashMap getSpecialSubject(String bf,boolean addIndexFlag)
		{
			// Fetches page 1 of either "obnorel" or "find" results, chosen by `addIndexFlag`.
			// Items are built from list elements, and the result has the same shape as the other
			// list calls.
			String serverURL = getServerUrl();
			String sID = getSessionId();
			HashMap ret = new HashMap();
			HashMap resProperty = new HashMap();
			Vector resItems = new Vector();
			
			if (serverURL == null || sID == null) {
				Log.e("v5:client", "getSpecialSubject: serverURL or SessionID is null: " + serverURL + ", " + sID);
				ret.put("code", "false");
			}
			else {
				do {
					HashMap sreq = new HashMap();
					
					// With the flag set, the request uses action "obnorel", type "101" and content
					// "10"; otherwise action "find" with type "2" and no content element.
					if(addIndexFlag){
						sreq.put("action", "obnorel");
						sreq.put("request.type", "101");
						sreq.put("request.content", "10");
					}else{
						sreq.put("action", "find");
						sreq.put("request.type", "2");
					}
					
					sreq.put("server", serverURL);
					sreq.put("deviceId", getDeviceId());
					sreq.put("appId", "100140002");
					// The page is always "1" here; this call has no page parameter.
					sreq.put("request.page", "1");
					sreq.put("request.cid", sID);
					sreq.put("request.flush", String.valueOf(true));
					sreq.put("request.version", bf);
				
					
					String httpRes = sendRequest(sreq);
					if (httpRes == null || "".equals(httpRes)) {
						Log.e("v5:client", "getSpecialSubject: httpRes is null");
						ret.put("code", "false");
						break;
					}
					
					try {
						XmlPullParser xpp = createParser(httpRes);
						if (xpp == null) {
							Log.e("v5:client", "getSpecialSubject: getXmlParser failed.");
							ret.put("code", "false");
							break;
						}
						else {
							int eventType = xpp.getEventType();
							String data = null;
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
									{
										String tagName = xpp.getName();
										if ("response".equalsIgnoreCase(tagName)) {
											resProperty.put("newversion", xpp.getAttributeValue("", "newversion"));
											resProperty.put("page", xpp.getAttributeValue("", "page"));
											resProperty.put("total", xpp.getAttributeValue("", "total"));
											resProperty.put("count", xpp.getAttributeValue("", "count"));
											resProperty.put("version", xpp.getAttributeValue("", "version"));
											resProperty.put("type", xpp.getAttributeValue("", "type"));
										}
										else if ("list".equalsIgnoreCase(tagName)) {
											// Each list element becomes a map of its id, name,
											// title, url, discription, action, sid and contentid
											// attributes.
											HashMap song = new HashMap();
											song.put("id", xpp.getAttributeValue("", "id"));
											song.put("name", xpp.getAttributeValue("", "name"));
											song.put("title", xpp.getAttributeValue("", "title"));
											song.put("url", xpp.getAttributeValue("", "url"));
											song.put("discription", xpp.getAttributeValue("", "discription"));
											song.put("action", xpp.getAttributeValue("", "action"));
											song.put("sid", xpp.getAttributeValue("", "sid"));
											song.put("contentid", xpp.getAttributeValue("", "contentid"));
			
											resItems.add(song);
										}
										break;
									}
									case XmlPullParser.END_TAG:
									{
										String tagName = xpp.getName();
										if ("song".equalsIgnoreCase(tagName)) {
											
										}
										data = null;
										break;
									}
									case XmlPullParser.TEXT:
										data = xpp.getText();
										if (data != null) data = data.trim();
										break;
								}
								
								eventType = xpp.next();
							}
			
							ret.put("code", "true");
							ret.put("response_items", resItems);
							ret.put("response_property", resProperty);
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						ret.put("code", "false");
					} catch (IOException e) {
						e.printStackTrace();
						ret.put("code", "false");
					} 
				} while (false);
			}
			
			return ret;
		}
		
		// -- functions
		public final HashMap getSpecialTopicsData(
				String actionType,
				String requestType,
				String content,
				String bf,
				int timeStamp)
		{
			// Generic list call: the caller chooses the action and request type. The result merges
			// song and list elements into one items Vector in document order, so consumers must
			// tell them apart by their keys.
			String serverURL = getServerUrl();
			String sID = getSessionId();
			HashMap ret = new HashMap();
			HashMap resProperty = new HashMap();
			Vector resItems = new Vector();
				
			if (serverURL == null || sID == null) {
				Log.e("v5:client", "getSpecialTopicsData: serverURL or SessionID is null: " + serverURL + ", " + sID);
				ret.put("code", "false");
			}
			else {
				do {
					HashMap sreq = new HashMap();
					
					sreq.put("server", serverURL);
					// `actionType` is written as the action element without checking.
					sreq.put("action", actionType);
					sreq.put("deviceId", getDeviceId());
					sreq.put("appId", "100140002");
					// `timeStamp` travels as the page attribute; a value of 5 is sent as page="5".
					sreq.put("request.page", timeStamp + "");
					
					sreq.put("request.cid", sID);
					sreq.put("request.type", requestType);
					// The content is URL-encoded before XML escaping, as in `getResourceList`.
					sreq.put("request.content", URLEncoder.encode(content));
					sreq.put("request.flush", String.valueOf(true));
					sreq.put("request.version", bf);
					
					
					String httpRes = sendRequest(sreq);
					if (httpRes == null || "".equals(httpRes)) {
						Log.e("v5:client", "getSpecialTopicsData: httpRes is null");
						ret.put("code", "false");
						break;
					}
					
					try {
						XmlPullParser xpp = createParser(httpRes);
						if (xpp == null) {
							Log.e("v5:client", "getSpecialTopicsData: getXmlParser failed.");
							ret.put("code", "false");
							break;
						}
						else {
							int eventType = xpp.getEventType();
							String data = null;
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
									{
										String tagName = xpp.getName();
										// The response element's pay, paytype and price attributes
										// are kept along with the paging attributes.
										if ("response".equalsIgnoreCase(tagName)) {
											resProperty.put("newversion", xpp.getAttributeValue("", "newversion"));
											resProperty.put("page", xpp.getAttributeValue("", "page"));
											resProperty.put("total", xpp.getAttributeValue("", "total"));
											resProperty.put("count", xpp.getAttributeValue("", "count"));
											resProperty.put("version", xpp.getAttributeValue("", "version"));
											resProperty.put("type", xpp.getAttributeValue("", "type"));
											resProperty.put("pay", xpp.getAttributeValue("", "pay"));
											resProperty.put("paytype", xpp.getAttributeValue("", "paytype"));
											resProperty.put("price", xpp.getAttributeValue("", "price"));
											
										}
										else if ("song".equalsIgnoreCase(tagName)) {
											HashMap song = new HashMap();
											song.put("id", xpp.getAttributeValue("", "id"));
											song.put("name", xpp.getAttributeValue("", "name"));
											song.put("artist", xpp.getAttributeValue("", "artist"));
											song.put("url", xpp.getAttributeValue("", "url"));
											song.put("aacurl", xpp.getAttributeValue("", "aacurl"));
											song.put("aacsize", xpp.getAttributeValue("", "aacsize"));
											song.put("lyrics", xpp.getAttributeValue("", "lyrics"));
											song.put("cover", xpp.getAttributeValue("", "cover"));
											song.put("size", xpp.getAttributeValue("", "size"));
											song.put("bitrate", xpp.getAttributeValue("", "kbps"));
											song.put("crurl", xpp.getAttributeValue("", "crurl"));
			
											resItems.add(song);
										}else if("list".equalsIgnoreCase(tagName)){
											HashMap topic = new HashMap();
											topic.put("id", xpp.getAttributeValue("", "id"));
											topic.put("name", xpp.getAttributeValue("", "name"));
											topic.put("title", xpp.getAttributeValue("", "title"));
											topic.put("url", xpp.getAttributeValue("", "url"));
											topic.put("discription", xpp.getAttributeValue("", "discription"));
											topic.put("action", xpp.getAttributeValue("", "action"));
											topic.put("sid", xpp.getAttributeValue("", "sid"));
											topic.put("contentid", xpp.getAttributeValue("", "contentid"));
											
											// Both kinds go into the same Vector, so item order
											// follows the reply.
											resItems.add(topic);
										}
										break;
									}
									case XmlPullParser.END_TAG:
									{
										String tagName = xpp.getName();
										if ("song".equalsIgnoreCase(tagName)) {
											
										}
										data = null;
										break;
									}
									case XmlPullParser.TEXT:
										data = xpp.getText();
										if (data != null) data = data.trim();
										break;
								}
								
								eventType = xpp.next();
							}
			
							ret.put("code", "true");
							ret.put("response_items", resItems);
							ret.put("response_property", resProperty);
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						ret.put("code", "false");
					} catch (IOException e) {
						e.printStackTrace();
						ret.put("code", "false");
					} 
				} while (false);
			}
			
			return ret;
		}
		
		public final HashMap getSquareSubData(
				String actionType,
				String requestType,
				String version,
				String packageName,
				String sense)
		{
			// Like `getSpecialTopicsData`, but the page is fixed at "1" and a sense element is
			// sent. List, song and resource elements all go into one items Vector.
			String serverURL = getServerUrl();
			String sID = getSessionId();
			HashMap ret = new HashMap();
			HashMap resProperty = new HashMap();
			Vector resItems = new Vector();
				
			if (serverURL == null || sID == null) {
				Log.e("v5:client", "getSquareSubData: serverURL or SessionID is null: " + serverURL + ", " + sID);
				ret.put("code", "false");
			}
			else {
				do {
					HashMap sreq = new HashMap();
					
					sreq.put("server", serverURL);
					sreq.put("action", actionType);
					sreq.put("deviceId", getDeviceId());
					sreq.put("appId", "100140002");
					sreq.put("request.page", "1");
					
					sreq.put("request.cid", sID);
					sreq.put("request.type", requestType);
					sreq.put("request.flush", String.valueOf(true));
					sreq.put("request.version", version);
					// `packageName` is sent as content without URL encoding, unlike the content in
					// `getSpecialTopicsData`.
					sreq.put("request.content", packageName);
					// A null `sense` leaves the sense element out.
					sreq.put("request.sense", sense);
					
					String httpRes = sendRequest(sreq);
					if (httpRes == null || "".equals(httpRes)) {
						Log.e("v5:client", "getSquareSubData: httpRes is null");
						ret.put("code", "false");
						break;
					}
					
					try {
						XmlPullParser xpp = createParser(httpRes);
						if (xpp == null) {
							Log.e("v5:client", "getSquareData: getXmlParser failed.");
							ret.put("code", "false");
							break;
						}
						else {
							int eventType = xpp.getEventType();
							String data = null;
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
									{
										String tagName = xpp.getName();
										if ("response".equalsIgnoreCase(tagName)) {
											resProperty.put("newversion", xpp.getAttributeValue("", "newversion"));
											resProperty.put("page", xpp.getAttributeValue("", "page"));
											resProperty.put("total", xpp.getAttributeValue("", "total"));
											resProperty.put("count", xpp.getAttributeValue("", "count"));
											resProperty.put("version", xpp.getAttributeValue("", "version"));
											resProperty.put("type", xpp.getAttributeValue("", "type"));
											resProperty.put("pay", xpp.getAttributeValue("", "pay"));
											resProperty.put("paytype", xpp.getAttributeValue("", "paytype"));
											resProperty.put("price", xpp.getAttributeValue("", "price"));
										}
										else if ("list".equalsIgnoreCase(tagName)) {
											HashMap song = new HashMap();
											song.put("id", xpp.getAttributeValue("", "id"));
											song.put("title", xpp.getAttributeValue("", "title"));
											song.put("name", xpp.getAttributeValue("", "name"));
											song.put("discription", xpp.getAttributeValue("", "discription"));
											song.put("url", xpp.getAttributeValue("", "url"));
											song.put("action", xpp.getAttributeValue("", "action"));
											song.put("sid", xpp.getAttributeValue("", "sid"));
											song.put("contentid", xpp.getAttributeValue("", "contentid"));
											resItems.add(song);
										}
										else if ("song".equalsIgnoreCase(tagName)) {
											// Song maps here have the same keys as in
											// `getTaoGeData`, including "kbps" stored as
											// "bitrate".
											HashMap song = new HashMap();
											song.put("id", xpp.getAttributeValue("", "id"));
											song.put("name", xpp.getAttributeValue("", "name"));
											song.put("artist", xpp.getAttributeValue("", "artist"));
											song.put("url", xpp.getAttributeValue("", "url"));
											song.put("aacurl", xpp.getAttributeValue("", "aacurl"));
											song.put("aacsize", xpp.getAttributeValue("", "aacsize"));
											song.put("lyrics", xpp.getAttributeValue("", "lyrics"));
											song.put("cover", xpp.getAttributeValue("", "cover"));
											song.put("size", xpp.getAttributeValue("", "size"));
											song.put("bitrate", xpp.getAttributeValue("", "kbps"));
											song.put("crurl", xpp.getAttributeValue("", "crurl"));
										
											resItems.add(song);
										}
										else if ("resource".equalsIgnoreCase(tagName)) {
											// Resource maps here have no cover key, unlike those
											// built in `getResourceList`.
											HashMap song = new HashMap();
											song.put("id", xpp.getAttributeValue("", "id"));
											song.put("title", xpp.getAttributeValue("", "title"));
											song.put("name", xpp.getAttributeValue("", "name"));
											song.put("discription", xpp.getAttributeValue("", "discription"));
											song.put("preview", xpp.getAttributeValue("", "preview"));
											song.put("url", xpp.getAttributeValue("", "url"));
											song.put("size", xpp.getAttributeValue("", "size"));
											song.put("downloads", xpp.getAttributeValue("", "downloads"));
											
											resItems.add(song);
										}
										break;
									}
									case XmlPullParser.END_TAG:
									{
										String tagName = xpp.getName();
										if ("song".equalsIgnoreCase(tagName)) {
											
										}
										data = null;
										break;
									}
									case XmlPullParser.TEXT:
										data = xpp.getText();
										if (data != null) data = data.trim();
										break;
								}
								
								eventType = xpp.next();
							}
			
							ret.put("code", "true");
							ret.put("response_items", resItems);
							ret.put("response_property", resProperty);
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						ret.put("code", "false");
					} catch (IOException e) {
						e.printStackTrace();
						ret.put("code", "false");
					} 
				} while (false);
			}
			
			return ret;
		}
		//
		public final HashMap getSquareData(String bf) 
		{
			// Fetches "find" results of type "0". Beyond the usual items and property, it returns
			// "response_ad" (a Vector built from pic elements) and "response_adproperty" (the
			// attributes of an item whose type is "pic").
			String serverURL = getServerUrl();
			String sID = getSessionId();
			HashMap ret = new HashMap();
			HashMap resProperty = new HashMap();
			Vector resItems = new Vector();
			HashMap resAdProperty = new HashMap();
			Vector resAdItems = new Vector();
			
			if (serverURL == null || sID == null) {
				Log.e("v5:client", "getSquareData: serverURL or SessionID is null: " + serverURL + ", " + sID);
				ret.put("code", "false");
			}
			else {
				do {
					HashMap sreq = new HashMap();
					sreq.put("server", serverURL);
					sreq.put("action", "find");
					sreq.put("deviceId", getDeviceId());
					sreq.put("appId", "100140002");
					sreq.put("request.page", "1");
					sreq.put("request.cid", sID);
					// Type "0" selects this listing; the other find calls send "1" or "2".
					sreq.put("request.type", "0");
					sreq.put("request.flush", String.valueOf(true));
					sreq.put("request.version", bf);					
					
					String httpRes = sendRequest(sreq);
					if (httpRes == null || "".equals(httpRes)) {
						Log.e("v5:client", "getSquareData: httpRes is null");
						ret.put("code", "false");
						break;
					}
									
					try {
						XmlPullParser xpp = createParser(httpRes);
						if (xpp == null) {
							Log.e("v5:client", "getSquareData: getXmlParser failed.");
							ret.put("code", "false");
							break;
						}
						else {
							int eventType = xpp.getEventType();
							String data = null;
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
									{
										String tagName = xpp.getName();
										if ("response".equalsIgnoreCase(tagName)) {
											resProperty.put("newversion", xpp.getAttributeValue("", "newversion"));
											resProperty.put("page", xpp.getAttributeValue("", "page"));
											resProperty.put("total", xpp.getAttributeValue("", "total"));
											resProperty.put("count", xpp.getAttributeValue("", "count"));
											resProperty.put("version", xpp.getAttributeValue("", "version"));
											resProperty.put("type", xpp.getAttributeValue("", "type"));
											resProperty.put("pay", xpp.getAttributeValue("", "pay"));
											resProperty.put("paytype", xpp.getAttributeValue("", "paytype"));
											resProperty.put("price", xpp.getAttributeValue("", "price"));
										}
										else if ("item".equalsIgnoreCase(tagName)) {
											// Each item element becomes a map. Its type attribute
											// decides whether it joins the items list or becomes
											// the ad property.
											HashMap song = new HashMap();
											song.put("id", xpp.getAttributeValue("", "id"));
											song.put("name", xpp.getAttributeValue("", "name"));
											song.put("discription", xpp.getAttributeValue("", "discription"));
											song.put("action", xpp.getAttributeValue("", "action"));
											song.put("sid", xpp.getAttributeValue("", "sid"));
											song.put("type", xpp.getAttributeValue("", "type"));
											song.put("count", xpp.getAttributeValue("", "count"));
											song.put("url", xpp.getAttributeValue("", "url"));
										
											
											// An item with type "pic" replaces `resAdProperty`, so
											// with several such items the last one wins. The
											// initial empty map means "response_adproperty" is
											// always present on success.
											if ((String.valueOf("pic")).equals(song.get("type")))
												resAdProperty = song;
											else
												resItems.add(song);
											
										}
										else if ("pic".equalsIgnoreCase(tagName)) {
											// Maps from pic elements keep their own type attribute
											// and a resourceurl that items do not have.
											HashMap downloads = new HashMap();
											downloads.put("type", xpp.getAttributeValue("", "type"));
											downloads.put("url", xpp.getAttributeValue("", "url"));
											downloads.put("resourceurl", xpp.getAttributeValue("", "resourceurl"));
											downloads.put("discription", xpp.getAttributeValue("", "discription"));
											downloads.put("action", xpp.getAttributeValue("", "action"));
											downloads.put("sid", xpp.getAttributeValue("", "sid"));
											downloads.put("contentid", xpp.getAttributeValue("", "contentid"));
											resAdItems.add(downloads);
										}
										
										break;
									}
									case XmlPullParser.END_TAG:
									{
										String tagName = xpp.getName();
										if ("song".equalsIgnoreCase(tagName)) {
											
										}
										data = null;
										break;
									}
									case XmlPullParser.TEXT:
										data = xpp.getText();
										if (data != null) data = data.trim();
										break;
								}
								
								eventType = xpp.next();
							}
			
							// The four result entries are set together, only after the whole reply
							// has parsed.
							ret.put("code", "true");
							ret.put("response_items", resItems);
							ret.put("response_property", resProperty);
							ret.put("response_ad", resAdItems);
							ret.put("response_adproperty", resAdProperty);
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						ret.put("code", "false");
					} catch (IOException e) {
						e.printStackTrace();
						ret.put("code", "false");
					} 
				} while (false);
			}
			
			return ret;
		}
		
		/**
		 * search
		 * @param keyWords
		 */
		public final HashMap search(String keyWords) 
		{
			// Sends a "search" request of type "3" with the URL-encoded keywords. Besides the
			// usual items and property, it copies the action, deviceId and appId element text from
			// the reply to the top level of the result.
			String serverURL = getServerUrl();
			String sID = getSessionId();
			HashMap ret = new HashMap();
			HashMap resProperty = new HashMap();
			Vector resItems = new Vector();
			
			if (serverURL == null || sID == null) {
				Log.e("v5:client", "search: serverURL or SessionID is null: " + serverURL + ", " + sID);
				ret.put("code", "false");
			}
			else {
				do {
					HashMap sreq = new HashMap();
					sreq.put("server", serverURL);
					sreq.put("action", "search");
					sreq.put("deviceId", getDeviceId());
					sreq.put("appId", "100140002");
					sreq.put("request.page", "1");
					sreq.put("request.cid", sID);
					sreq.put("request.type", "3");
					// "love song" is sent as "love+song" inside the content element.
					sreq.put("request.content", URLEncoder.encode(keyWords));
					
					String httpRes = sendRequest(sreq);
					if (httpRes == null || "".equals(httpRes)) {
						Log.e("v5:client", "search: httpRes is null");
						ret.put("code", "false");
						break;
					}
					
					try {
						String data = "";
						XmlPullParser xpp = createParser(httpRes);
						if (xpp == null) {
							ret.put("code", "false");
							break;
						}
						else {
							int eventType = xpp.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
									{
										String tagName = xpp.getName();
										// `nextText` reads the element's text directly. If that
										// element contains child elements it throws
										// `XmlPullParserException`, and the whole result becomes
										// code "false".
										if ("action".equalsIgnoreCase(tagName)) {
											ret.put("action", xpp.nextText().trim());
										}
										else if ("deviceId".equalsIgnoreCase(tagName)) {
											ret.put("deviceId", xpp.nextText().trim());
										}
										else if ("appId".equalsIgnoreCase(tagName)) {
											ret.put("appId", xpp.nextText().trim());
										}
										else if ("response".equalsIgnoreCase(tagName)) {
											resProperty.put("newversion", xpp.getAttributeValue("", "newversion"));
											resProperty.put("page", xpp.getAttributeValue("", "page"));
											resProperty.put("total", xpp.getAttributeValue("", "total"));
											resProperty.put("count", xpp.getAttributeValue("", "count"));
											resProperty.put("version", xpp.getAttributeValue("", "version"));
											resProperty.put("type", xpp.getAttributeValue("", "type"));
											resProperty.put("pay", xpp.getAttributeValue("", "pay"));
											resProperty.put("paytype", xpp.getAttributeValue("", "paytype"));
											resProperty.put("price", xpp.getAttributeValue("", "price"));
										}
										else if ("song".equalsIgnoreCase(tagName)) {
											// Song maps from search carry no id key, unlike those
											// from `getTaoGeData`.
											HashMap song = new HashMap();
											song.put("name", xpp.getAttributeValue("", "name"));
											song.put("artist", xpp.getAttributeValue("", "artist"));
											song.put("url", xpp.getAttributeValue("", "url"));
											song.put("aacurl", xpp.getAttributeValue("", "aacurl"));
											song.put("aacsize", xpp.getAttributeValue("", "aacsize"));
											song.put("lyrics", xpp.getAttributeValue("", "lyrics"));
											song.put("cover", xpp.getAttributeValue("", "cover"));
											song.put("size", xpp.getAttributeValue("", "size"));
											song.put("bitrate", xpp.getAttributeValue("", "kbps"));
											song.put("crurl", xpp.getAttributeValue("", "crurl"));
											
											resItems.add(song);
										}
										break;
									}
									case XmlPullParser.END_TAG:
										data = null;
										break;
									case XmlPullParser.TEXT:
										data = xpp.getText();
										if (data != null) data = data.trim();
										break;
								}
								
								eventType = xpp.next();
							}
			
							// A successful search with no matches still returns code "true" with
							// an empty items Vector.
							ret.put("code", "true");
							ret.put("response_items", resItems);
							ret.put("response_property", resProperty);
						}
					}
					catch (XmlPullParserException e) {
						e.printStackTrace();
						ret.put("code", "false");
					}
					catch (IOException e) {
						e.printStackTrace();
						ret.put("code", "false");
					} 
				} while (false);
			}
			
			return ret;
		}
		
		public final HashMap getLatestVersion(String verCode)
		{
			// Asks whether a newer client exists by sending `verCode` as the clientversion
			// element. The result holds the text of the needupdate, flush, version, url and
			// discription elements at top level, each key present only if its element closed in
			// the reply.
			String serverURL = getServerUrl();
			String sID = getSessionId();
			HashMap ret = new HashMap();
			
			if (serverURL == null || sID == null) {
				Log.e("v5:client", "getLatestVersion: serverURL or SessionID is null: " + serverURL + ", " + sID);
				ret.put("code", "false");
			}
			else {
				do {
					HashMap sreq = new HashMap();
					sreq.put("server", serverURL);
					sreq.put("action", "update");
					sreq.put("deviceId", getDeviceId());
					sreq.put("appId", "100140002");
					sreq.put("request.cid", sID);
					// `verCode` is sent as given; a null value leaves the clientversion element
					// out.
					sreq.put("request.clientversion", verCode);
					
					String httpRes = sendRequest(sreq);
					if (httpRes == null || "".equals(httpRes)) {
						Log.e("v5:client", "getLatestVersion: httpRes is null");
						ret.put("code", "false");
						break;
					}
					
					try {
						String data = "";
						XmlPullParser xpp = createParser(httpRes);
						if (xpp == null) {
							Log.e("v5:client", "getLatestVersion: getXmlParser failed.");
							ret.put("code", "false");
							break;
						}
						else {
							int eventType = xpp.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
									// Any closing tag with one of these names counts, at any
									// depth. A later element with the same name overwrites the
									// earlier value.
									case XmlPullParser.END_TAG:
									{
										String tagName = xpp.getName();
										if ("needupdate".equalsIgnoreCase(tagName)) {
											ret.put("needupdate", data);
										}
										else if ("flush".equalsIgnoreCase(tagName)) {
											ret.put("flush", data);
										}
										else if ("version".equalsIgnoreCase(tagName)) {
											ret.put("version", data);
										}
										else if ("url".equalsIgnoreCase(tagName)) {
											ret.put("url", data);
										}
										else if ("discription".equalsIgnoreCase(tagName)) {
											ret.put("discription", data);
										}
										data = null;
										break;
									}
									case XmlPullParser.TEXT:
										data = xpp.getText();
										if (data != null) data = data.trim();
										break;
								}
								
								eventType = xpp.next();
							}
			
							// Code "true" only reports a parsed reply; whether an update is needed
							// must be read from the "needupdate" text.
							ret.put("code", "true");
						}
					}
					catch (XmlPullParserException e) {
						e.printStackTrace();
						ret.put("code", "false");
					}
					catch (IOException e) {
						e.printStackTrace();
						ret.put("code", "false");
					} 
				} while (false);
			}
			
			return ret;
		}
		
		
		public final HashMap getSongsByCategory(String bf, String megano, int pageNum)
		{
			// Delegates with type "1" and content "7". The empty md5 produces an empty md5
			// element, and `megano` is sent as the sense element.
			return getResourceList("1", "7", bf, "", megano, pageNum);
		}
		
		public final HashMap getSongsByType(String stype, String sar, String sal)
		{
			// Type "3" lookup. The arguments shift by one place: `stype` becomes the artist
			// parameter, `sar` the album and `sal` the song.
			return getAlbumOrLyrics("3", stype, sar, sal);
		}
		
		public final HashMap getResourceByType(String stype, String sar, String sal)
		{
			// Type "2" lookup, with the same argument shift as `getSongsByType`.
			return getAlbumOrLyrics("2", stype, sar, sal);
		}
		
		// cover lookup (type 2) for the stage
		public final HashMap<String, String> requestCover(String artist, String album, String title)
		{
			// Artist, album and title end up as the artist, album and song query parameters. The
			// raw map from `getAlbumOrLyrics` is returned under a typed signature without checking
			// its contents.
			return getResourceByType(artist, album, title);
		}
		
		// lyric lookup (type 3) for the stage
		public final HashMap<String, String> requestLyrics(String artist, String album, String title)
		{
			// Same mapping as `requestCover`, through the type "3" path.
			return getSongsByType(artist, album, title);
		}
		
		public final HashMap getFeaturedResources()
		{			
			// Fetches the type "10" v5resource list with fixed version and sense values. Items
			// come from item elements and hold only id, name, action and sid. Unlike the other
			// list calls, it logs nothing on failure.
			String serverURL = getServerUrl();
			String sID = getSessionId();
			HashMap ret = new HashMap();
			HashMap resProperty = new HashMap();
			Vector resItems = new Vector();
			
			if (serverURL == null || sID == null) {
				ret.put("code", "false");
			}
			else {
				do {
					HashMap sreq = new HashMap();
					// The URL and session are looked up again here rather than reusing the values
					// checked above; both are cached by then, so no extra network call is made.
					sreq.put("server", getServerUrl());
					sreq.put("action", "v5resource");
					sreq.put("deviceId", getDeviceId());
					sreq.put("appId", "100140002");
	
					sreq.put("request.serverid", getServerId());
					// Also sends the serverid element, which the other list calls omit.
					sreq.put("request.cid", getSessionId());
					
					sreq.put("request.type", "10");
					sreq.put("request.content", "");
					sreq.put("request.flush", "true");
					// The version is fixed, so the same listing is requested on every call.
					sreq.put("request.version", "19700101");
					sreq.put("request.md5", "");
					// Empty content and md5 strings still produce empty elements, because only
					// null values are left out.
					sreq.put("request.sense", "QVGA");
					
					String httpRes = sendRequest(sreq);
					if (httpRes == null || "".equals(httpRes)) {
						ret.put("code", "false");
						break;
					}
					
					try {
						XmlPullParser xpp = createParser(httpRes);
						if (xpp == null) {
							ret.put("code", "false");
							break;
						}
						else {
							int eventType = xpp.getEventType();
							String data = null;
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
									{
										String tagName = xpp.getName();
										if ("response".equalsIgnoreCase(tagName)) {
											resProperty.put("newversion", xpp.getAttributeValue("", "newversion"));
											resProperty.put("page", xpp.getAttributeValue("", "page"));
											resProperty.put("total", xpp.getAttributeValue("", "total"));
											resProperty.put("count", xpp.getAttributeValue("", "count"));
											resProperty.put("version", xpp.getAttributeValue("", "version"));
											resProperty.put("type", xpp.getAttributeValue("", "type"));
										}
										else if ("item".equalsIgnoreCase(tagName)) {
											// Item maps here have no url, type or count, unlike
											// the item maps in `getSquareData`.
											HashMap song = new HashMap();
											song.put("id", xpp.getAttributeValue("", "id"));
											song.put("name", xpp.getAttributeValue("", "name"));
											
											song.put("action", xpp.getAttributeValue("", "action"));
											song.put("sid", xpp.getAttributeValue("", "sid"));
											
			
											resItems.add(song);
										}
										break;
									}
									case XmlPullParser.END_TAG:
									{
										String tagName = xpp.getName();
										if ("song".equalsIgnoreCase(tagName)) {
											
										}
										data = null;
										break;
									}
									case XmlPullParser.TEXT:
										data = xpp.getText();
										if (data != null) data = data.trim();
										break;
								}
								
								eventType = xpp.next();
							}
			
							ret.put("code", "true");
							ret.put("response_items", resItems);
							ret.put("response_property", resProperty);
						}
					}
					catch (XmlPullParserException e) {
						e.printStackTrace();
						ret.put("code", "false");
					}
					catch (IOException e) {
						e.printStackTrace();
						ret.put("code", "false");
					} 
				} while (false);
			}
			return ret;
		}

		public final HashMap hotSearch()
		{
			// Fetches the "hotsearch" list. Each hot element becomes a map of its id and name.
			String serverURL = getServerUrl();
			String sID = getSessionId();
			HashMap ret = new HashMap();
			HashMap resProperty = new HashMap();
			Vector resItems = new Vector();
			
			if (serverURL == null || sID == null) {
				Log.e("v5:client", "hotSearch: serverURL or SessionID is null: " + serverURL + ", " + sID);
				ret.put("code", "false");
			}
			else {
				do {
					HashMap sreq = new HashMap();
					
					sreq.put("server", serverURL);
					// No page attribute is sent, since "request.page" is never set here.
					sreq.put("action", "hotsearch");
					sreq.put("deviceId", getDeviceId());
					sreq.put("appId", "100140002");
					sreq.put("request.cid", sID);
					sreq.put("request.type", "1");
					// An empty content string still produces an empty content element.
					sreq.put("request.content", "");
					sreq.put("request.flush", "true");
					sreq.put("request.version", "19700101");
					sreq.put("request.md5", "");
					
					String httpRes = sendRequest(sreq);

					if (httpRes == null || "".equals(httpRes)) {
						Log.e("v5:client", "hotSearch: httpRes is null");
						ret.put("code", "false");
						break;
					}
					
					try {
						XmlPullParser xpp = createParser(httpRes);
						if (xpp == null) {
							ret.put("code", "false");
							break;
						}
						else {
							int eventType = xpp.getEventType();
							String data = null;
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
									{
										String tagName = xpp.getName();
										if ("response".equalsIgnoreCase(tagName)) {
											resProperty.put("newversion", xpp.getAttributeValue("","newversion"));
											resProperty.put("page", xpp.getAttributeValue("","page"));
											resProperty.put("total", xpp.getAttributeValue("","total"));
											resProperty.put("count", xpp.getAttributeValue("","count"));
											resProperty.put("version", xpp.getAttributeValue("","version"));
											resProperty.put("type", xpp.getAttributeValue("","type"));
											resProperty.put("pay", xpp.getAttributeValue("","pay"));
											resProperty.put("paytype", xpp.getAttributeValue("","paytype"));
											resProperty.put("price", xpp.getAttributeValue("","price"));
											
										}
										else if ("hot".equalsIgnoreCase(tagName)) {
											// Hot entries carry only id and name, read from
											// attributes.
											HashMap song = new HashMap();
											song.put("id", xpp.getAttributeValue("", "id"));
											song.put("name", xpp.getAttributeValue("", "name"));
											resItems.add(song);
										}
										break;
									}
									case XmlPullParser.END_TAG:
									{
										data = null;
										break;
									}
									case XmlPullParser.TEXT:
										data = xpp.getText();
										if (data != null) data = data.trim();
										break;
								}
								
								eventType = xpp.next();
							}
			
							// Success needs only a parsable reply; zero hot elements still gives
							// code "true".
							ret.put("code", "true");
							ret.put("response_items", resItems);
							ret.put("response_property", resProperty);
						}
					}					
					catch (XmlPullParserException e) {
						e.printStackTrace();
						ret.put("code", "false");
					}
					catch (IOException e) {
						ret.put("code", "false");
						e.printStackTrace();
					}
					
					
				}while(false);
			}
			
			return ret;
		}
		
		/**
		 * 提交反馈意见或建议
		 * @param content
		 * @param contact
		 */
		public final boolean feedback(String content, String contact)
		{
			// Sends the content and contact as a "suggest" request. Returns true only when a
			// status element closes with the text "200"; every failure path returns false.
			boolean ret = false;
			String serverURL = getServerUrl();
			String sID = getSessionId();
			
			if (serverURL == null || sID == null) {
				Log.e("v5:client", "feedback: serverURL or SessionID is null: " + serverURL + ", " + sID);
				ret = false;
			}
			else {
				do {
					HashMap sreq = new HashMap();
					sreq.put("server", serverURL);
					sreq.put("action", "suggest");
					sreq.put("deviceId", getDeviceId());
					sreq.put("appId", "100140002");
					sreq.put("request.cid", sID);
					// Both texts are URL-encoded before XML escaping, so a space arrives as "+".
					sreq.put("request.content", URLEncoder.encode(content));
					sreq.put("request.contact", URLEncoder.encode(contact));
					
					String httpRes = sendRequest(sreq);
					if (httpRes == null || "".equals(httpRes)) {
						Log.e("v5:client", "feedback: httpRes is null");
						ret = false;
						break;
					}
					
					try {
						String data = null;
						String nstatus = null;
						XmlPullParser xpp = createParser(httpRes);
						if (xpp == null) {
							ret = false;
							break;
						}
						else {
							int eventType = xpp.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
										break;
									case XmlPullParser.END_TAG:
									{
										String tagName = xpp.getName();
										// Only the status element is read. With several status
										// elements, the last one decides.
										if ("status".equalsIgnoreCase(tagName)) {
											nstatus = data;
										}
										data = null;
										break;
									}
									case XmlPullParser.TEXT:
										data = xpp.getText();
										if (data != null) data = data.trim();
										break;
								}
								
								eventType = xpp.next();
							}
			
							// An empty status element gives null, which counts as failure.
							if ("200".equals(nstatus)) ret = true;
							else ret = false;
						}
					}
					catch (XmlPullParserException e) {
						e.printStackTrace();
						ret = false;
					}
					catch (IOException e) {
						ret = false;
						e.printStackTrace();
					}
				}while(false);				
			}	
			
			return ret;
		}
	
		public final boolean logout(String imei, String imsi) 
		{
			// Sends a "logout" request carrying the given imsi and imei. It returns true only for
			// status "200" and leaves the cached session and device id untouched, so later calls
			// reuse the same session.
			boolean ret = false;
			String serverURL = getServerUrl();
			String sID = getSessionId();
			
			if (serverURL == null || sID == null) {
				Log.e("v5:client", "logout: serverURL or SessionID is null: " + serverURL + ", " + sID);
				ret = false;
			}
			else {
				do {
					HashMap sreq = new HashMap();
					sreq.put("server", serverURL);
					sreq.put("action", "logout");
					sreq.put("deviceId", getDeviceId());
					sreq.put("appId", "100140002");
					sreq.put("request.cid", sID);
					// Both identifiers are sent as given; a null value leaves its element out.
					sreq.put("request.imsi", imsi);
					sreq.put("request.imei", imei);
					// The explicit nulls make `writeOptionalTag` leave out plmn, scn and ua.
					sreq.put("request.plmn", null);
					sreq.put("request.scn", null);
					sreq.put("request.ua", null);
					
					// Even a logout needs a working server URL and session, because the checks
					// above run first.
					String httpRes = sendRequest(sreq);
					if (httpRes == null || "".equals(httpRes)) {
						ret = false;
						break;
					}
					
					try {
						String data = null;
						String nstatus = null;
						XmlPullParser xpp = createParser(httpRes);
						if (xpp == null) {
							ret = false;
							break;
						}
						else {
							int eventType = xpp.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
									case XmlPullParser.START_DOCUMENT:
										break;
									case XmlPullParser.START_TAG:
										break;
									case XmlPullParser.END_TAG:
									{
										String tagName = xpp.getName();
										if ("status".equalsIgnoreCase(tagName)) {
											nstatus = data;
										}
										data = null;
										break;
									}
									case XmlPullParser.TEXT:
										data = xpp.getText();
										if (data != null) data = data.trim();
										break;
								}
								
								eventType = xpp.next();
							}
			
							// Same status rule as `feedback`: only the exact text "200" returns
							// true.
							if ("200".equals(nstatus)) ret = true;
							else ret = false;
						}
					}
					catch (XmlPullParserException e) {
						ret = false;
						e.printStackTrace();
					}
					catch (IOException e) {
						ret = false;
						e.printStackTrace();
					}
				} while (false);
			}
			
			return ret;
		}
}
