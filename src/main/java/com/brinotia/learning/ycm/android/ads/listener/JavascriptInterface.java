/*
 * Bridges page script calls into native ad actions. Each request method parses a JSON string
 * argument, flattens the fields it needs into a Bundle of string values and posts it as a numbered
 * Message to the Handler given at construction, so the real work runs on that handler's looper.
 * Parse or conversion failures are posted instead as message 1010 with error.Message and
 * error.Action. Properties stored by setExpandProperties, setResizeProperties and
 * setOrientationProperties are kept as raw JSON and only converted when expand, resize or
 * getItstBundler run, each guarded by its own lock. The annotated methods forward to an optional
 * AdWebOldSdkListener and do nothing while none is set.
 */
package com.brinotia.learning.ycm.android.ads.listener;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brinotia.learning.ycm.android.ads.util.EnumUtil;
import com.brinotia.learning.ycm.android.ads.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class defines the functions that an HTML document in a WebView will be
 * able to access via JavaScript. Requests are passed on to the handler as
 * messages.
 */
public final class JavascriptInterface {

	/**
	 * Both arguments are kept as given. mHandler must be non-null because every request and error
	 * path posts to it, and context is only read by startblow for its permission check.
	 */
	public JavascriptInterface(Handler mHandler, Context context) {
		this.mHandler = mHandler;
		this.context = context;
	}
	

	/**
	 * Values used to hold the properties set by the creative for resize(),
	 * expand() and orientation changes.
	 */
	private String orientationProperties = null;
	/**
	 * Each property string has its own lock object, so storing or reading one kind does not wait
	 * on the others. The request methods further down lock on the instance itself instead.
	 */
	private final Object orientationSyncObject = new Object();
	private String expandProperties = null;
	private final Object expandSyncObject = new Object();
	private String resizeProperties = null;
	private final Object resizeSyncObject = new Object();

	/**
	 * Change the view's orientation
	 * 
	 * @param parameters
	 *            JSON string containing the EnumUtil.ORIENTATION_PROPERTIES
	 *            parameters
	 */
	public final void setOrientationProperties(String parameters) {
		LogUtil.addLog("setOrientationProperties = " + parameters);

		synchronized (orientationSyncObject) {
			try {
				// The raw string is stored before conversion, so it stays stored even when the
				// conversion below throws; expand later reads it again and ignores a parse
				// failure.
				orientationProperties = parameters;
				Message msg = mHandler
						.obtainMessage(1011);
				// Copies allowOrientationChange and forceOrientation as strings, and a missing key
				// becomes an empty string. Only text that is not a JSON object throws here.
				Bundle data = convertOrientationProperties(orientationProperties);
				msg.setData(data);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				String errorMessage = "Exception creating setOrientationProperties event javascript: "
						+ e.getMessage();
				Message msg = mHandler.obtainMessage(1010);
				Bundle data = new Bundle();
				data.putString("error.Message", errorMessage);
				data.putString("error.Action", "setOrientationProperties");
				msg.setData(data);
				mHandler.sendMessage(msg);
				LogUtil.addErrorLog("setOrientationProperties error " + errorMessage);
			}
		}
	}
	
	/**
	 * Returns the raw JSON last stored, or null before any setExpandProperties call. Unlike the
	 * setter, it takes no lock.
	 */
	public final String getExpandProperties() {
		return expandProperties;
	}

	/**
	 * Request the expansion with the stored expand properties. If a URL is
	 * specified, it is passed on with the request.
	 * 
	 * @param json
	 *            JSON string that may contain the url
	 */
	public final void expand(String json) {
		// Holds the expand lock for the whole request, then takes the orientation lock inside it.
		// Any code that takes both locks must take them in this same order.
		synchronized (expandSyncObject) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String url = getJsonValue(jsonObject, "url");
				// Decoding turns a missing url (an empty string) into an empty string, and an
				// encoded value such as a%20b into "a b". A malformed escape such as %zz throws
				// and ends in the error message.
				url = URLDecoder.decode(url, "utf-8");
				Message msg = mHandler.obtainMessage(1004);
				// Requires stored expand properties whose height and width parse as integers. For
				// example, a height of "0320" is stored as "320", while a missing height yields ""
				// and Integer.valueOf throws, so no expand message is sent.
				Bundle data = convertExpandDimensions(expandProperties);

				synchronized (orientationSyncObject) {
					// Orientation keys are optional here. If none are stored, the bundle lacks
					// them; if the stored string fails to parse, the failure is ignored and the
					// expand still goes out.
					try {
						if (orientationProperties != null) {
							jsonObject = new JSONObject(orientationProperties);
							String name = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.allowOrientationChange);
							data.putString(name, getJsonValue(jsonObject, name));
							name = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.forceOrientation);
							data.putString(name, getJsonValue(jsonObject, name));
						}
					} catch (Exception e) {
					}
				}

				// An empty url after decoding leaves expand.Url out of the bundle.
				if (url != null && url.length() > 0) {
					data.putString("expand.Url", url);
				}
				msg.setData(data);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				String errorMessage = "Exception creating resize event javascript: "
						+ e.getMessage();
				Message msg = mHandler.obtainMessage(1010);
				Bundle data = new Bundle();
				data.putString("error.Message", errorMessage);
				data.putString("error.Action", "expand");
				msg.setData(data);
				mHandler.sendMessage(msg);
				LogUtil.addErrorLog("expand error " + errorMessage);
			}
		}
	}

	/**
	 * Converts the stored expand properties on demand without posting a request. On failure it
	 * posts the error message and returns null, so callers must check for null.
	 */
	public final Bundle getItstBundler() {
		Bundle data = null;
		try {
			data = convertExpandDimensions(expandProperties);
		} catch (Exception e) {
			String errorMessage = "Exception getItst event javascript: "
					+ e.getMessage();
			Message msg = mHandler.obtainMessage(1010);

			Bundle errorData = new Bundle();
			errorData.putString("error.Message", errorMessage);
			errorData.putString("error.Action", "itst");
			msg.setData(errorData);
			mHandler.sendMessage(msg);
			LogUtil.addErrorLog("itst error " + errorMessage);
		}
		
		return data;
	}

	/**
	 * Set properties described by the creative regarding the expansion
	 * request (height, width, useCustomClose, isModal)
	 * 
	 * @param parameters
	 *            JSON string containing the EnumUtil.EXPAND_PROPERTIES
	 *            parameters
	 */
	public final void setExpandProperties(String parameters) {
		LogUtil.addLog("setExpandProperties = " + parameters);
		synchronized (expandSyncObject) {
			// Only stores the string. It is validated when expand or getItstBundler converts it,
			// so bad JSON is reported at that point, not here.
			expandProperties = parameters;
		}
	}

	/**
	 * Resize the view with the stored resize properties, or report an error
	 * if none are set.
	 */
	public final void resize() {
		LogUtil.addLog("resize");

		synchronized (resizeSyncObject) {
			// A null or empty stored string is reported as an error rather than sent as a resize.
			if (resizeProperties == null || resizeProperties.length() == 0) {
				Message msg = mHandler.obtainMessage(1010);
				Bundle data = new Bundle();
				data.putString("error.Message", "Resize parameters not set");
				data.putString("error.Action", "resize");
				msg.setData(data);
				mHandler.sendMessage(msg);
			} else {
				try {
					Message msg = mHandler
							.obtainMessage(1000);
					// Width, height, offsetX and offsetY must be integer text. For example,
					// offsetX "-10" passes through as "-10", while "" or "10.5" makes
					// Integer.valueOf throw and routes to the error branch.
					Bundle data = convertResizeDimensionsToPixels(resizeProperties);
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					String errorMessage = "Exception creating resize event javascript: "
							+ e.getMessage();
					Message msg = mHandler.obtainMessage(1010);
					Bundle data = new Bundle();
					data.putString("error.Message", errorMessage);
					data.putString("error.Action", "resize");
					msg.setData(data);
					mHandler.sendMessage(msg);
					LogUtil.addErrorLog("resize error " + errorMessage);
				}
			}
		}
	}
	
	/**
	 * Set the properties for this advertisement resize.
	 * 
	 * @param parameters
	 *            JSON string containing the EnumUtil.RESIZE_PROPERTIES
	 *            parameters
	 */
	public final void setResizeProperties(String parameters) {
		LogUtil.addLog("setResizeProperties encodedProperties ="
				+ parameters);
		synchronized (resizeSyncObject) {
			// Stored without any check; it is converted only when resize is called.
			resizeProperties = parameters;
		}
	}
	
	/**
	 * Pass the url and the issystem flag of the JSON argument on to the
	 * handler to be opened.
	 * 
	 * @param url
	 *            JSON string containing the url to display
	 */
	public final void open(String url) {
		LogUtil.addLog("open url = " + url);

		// Locks on the instance, which storePicture, close, createCalendarEvent and playVideo also
		// do, so these requests are posted one at a time.
		synchronized (this)
		{	
			// A null argument is ignored. An argument that is not JSON is only logged, and no
			// error message is posted to the handler.
			if (url != null) {
				String manualopen_url = "";
				String issystem = "";
				try {
					JSONObject jsonObject = new JSONObject(url);
					manualopen_url = getJsonValue(jsonObject, "url");
					manualopen_url = URLDecoder.decode(manualopen_url, "utf-8");
					// issystem is passed on raw, or as an empty string when absent, while the url
					// is decoded as in expand.
					issystem = getJsonValue(jsonObject, "issystem");
					Message msg = mHandler.obtainMessage(1006);
					Bundle data = new Bundle();
					data.putString("open.Url", manualopen_url);
					data.putString("open.Type", issystem);
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					LogUtil.addErrorLog("open arg url is not json or has no url key");
				}
					
			}
		}
	}
	
	/**
	 * Store the picture at the given url on a background thread.
	 * 
	 * @param url
	 *            url of the picture
	 */
	public final boolean storePicture(final String url) {

		synchronized (this) {
			Thread getPictureAsyncThread = new StorePictureThread(this, url);
			getPictureAsyncThread.setName("[JavascriptInterface] storePicture");
			getPictureAsyncThread.start();
		}
		// Returns true as soon as the background thread is started, so the result does not report
		// whether the picture was stored.
		return true;
	}

	/**
	 * Performs a blocking HTTP GET, so it must not run on the UI thread. It returns the body
	 * stream for status 200 and null for any other status, leaving the caller to check for null
	 * and close the stream. Network failures surface as IOException.
	 */
	final InputStream getPicture(String url) throws IOException {
		InputStream entityContent;

		HttpGet httpGet;

		DefaultHttpClient httpClient;
		HttpResponse httpResponse;

		httpClient = new DefaultHttpClient();
		httpGet = new HttpGet(url);
		// Asks the server not to keep the connection open after the response.
		httpGet.addHeader("Connection", "close");

		httpResponse = httpClient.execute(httpGet);

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			entityContent = httpResponse.getEntity().getContent();
		} else {
			entityContent = null;
		}

		return entityContent;
	}
	
	/**
	 * Ask the handler to close the current ad
	 */
	public final void close() {
		synchronized (this) {					
		
				// The message carries no Bundle, since close takes no argument.
				mHandler.sendEmptyMessage(1001);
			
		}
	}

	public final void createCalendarEvent(String createCalendarEventArguments) {
		synchronized (this) {
			try {
				JSONObject jsonObject = new JSONObject(
						createCalendarEventArguments);
				// All five calendar fields are copied as strings, empty when missing. Only text
				// that is not a JSON object fails, and that error message includes the raw
				// arguments.
				Bundle data = calendarParameteresToDataBundle(jsonObject);
				Message msg = mHandler
						.obtainMessage(1008);
				msg.setData(data);
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				String errorMessage = "Exception creating calendar event javascript: "
						+ e.getMessage()
						+ " using: "
						+ createCalendarEventArguments;
				Message msg = mHandler.obtainMessage(1010);
				Bundle data = new Bundle();
				data.putString("error.Message", errorMessage);
				data.putString("error.Action", "createCalendarEvent");
				msg.setData(data);
				mHandler.sendMessage(msg);
				LogUtil.addErrorLog("createCalendarEvent error "
						+ errorMessage);
			}
		}
	}

	public final void playVideo(String playVideoArguments) {
		synchronized (this) {
			try {
				JSONObject jsonObject = new JSONObject(playVideoArguments);
				String url = getJsonValue(jsonObject , "url");
				// A missing url decodes to an empty string and is still posted as playback.Url, so
				// the handler receives an empty url rather than an error.
				url = URLDecoder.decode(url, "utf-8");

				Message msg = mHandler
						.obtainMessage(1007);
				Bundle data = new Bundle();
				data.putString("playback.Url", url);
				msg.setData(data);
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				String errorMessage = "Exception playVideo event javascript: "
						+ e.getMessage();
				Message msg = mHandler.obtainMessage(1010);
				Bundle data = new Bundle();
				data.putString("error.Message", errorMessage);
				data.putString("error.Action", "playVideo");
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Throws JSONException for text that is not a JSON object and NumberFormatException for
	 * non-integer dimensions, and callers catch both through Exception. Integers are reparsed and
	 * written back as strings, so the bundle holds only plain decimal text; for example, "+5"
	 * becomes "5".
	 */
	private Bundle convertResizeDimensionsToPixels(String parameters)
			throws JSONException {
		
		Bundle props = new Bundle();
		
		JSONObject jsonObject = new JSONObject(parameters);
		
		String name = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.width);
		int width = Integer.valueOf(getJsonValue(jsonObject, name));
		props.putString(name, String.valueOf(width));
		name = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.height);
		int height = Integer.valueOf(getJsonValue(jsonObject, name));
		props.putString(name, String.valueOf(height));
		name = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.offsetX);
		int offsetX = Integer.valueOf(getJsonValue(jsonObject, name));
		props.putString(name, String.valueOf(offsetX));
		name = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.offsetY);
		int offsetY = Integer.valueOf(getJsonValue(jsonObject, name));
		props.putString(name, String.valueOf(offsetY));
		name = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.customClosePosition);	
		props.putString(name, getJsonValue(jsonObject, name));
		name = MraidInterface.get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES.allowOffscreen);		
		props.putString(name, getJsonValue(jsonObject, name));

		return props;
	}

	/**
	 * The null check only matters for other callers, because createCalendarEvent always passes a
	 * parsed object. Unlike the dimension converters, no field is validated here.
	 */
	private Bundle calendarParameteresToDataBundle(JSONObject jsonObject) {
		Bundle data = new Bundle();

		if (jsonObject != null) {
			String name = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.description);
			data.putString(name, getJsonValue(jsonObject, name));
			
			name = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.summary);
			data.putString(name, getJsonValue(jsonObject, name));
			
			name = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.location);
			data.putString(name, getJsonValue(jsonObject, name));
			
			name = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.start);
			data.putString(name, getJsonValue(jsonObject, name));
			
			name = MraidInterface.get_calendar_event_parameters_name(EnumUtil.CALENDAR_EVENT_PARAMETERS.end);
			data.putString(name, getJsonValue(jsonObject, name));
		}

		return data;
	}
	
	/**
	 * Used only by setOrientationProperties. Expand copies the same two keys inline under its own
	 * catch.
	 */
	private Bundle convertOrientationProperties(String parameters)
			throws JSONException {
		Bundle props = new Bundle();

		JSONObject jsonObject = new JSONObject(parameters);
		String name = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.allowOrientationChange);	
		props.putString(name, getJsonValue(jsonObject, name));
		name = MraidInterface.get_orientation_properties_name(EnumUtil.ORIENTATION_PROPERTIES.forceOrientation);	
		props.putString(name, getJsonValue(jsonObject, name));	

		return props;
	}

	/**
	 * Height is read before width, so when both are missing the NumberFormatException comes from
	 * height. useCustomClose and isModal are copied without any check.
	 */
	private Bundle convertExpandDimensions(String parameters)
			throws JSONException {
		
		Bundle props = new Bundle();

		JSONObject jsonObject = new JSONObject(parameters);
		
		String name = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.height);
		int value = Integer.valueOf(getJsonValue(jsonObject, name));
		props.putString(name, String.valueOf(value));
		name = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.width);
		value = Integer.valueOf(getJsonValue(jsonObject, name));
		props.putString(name, String.valueOf(value));
		name = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.useCustomClose);	
		props.putString(name, getJsonValue(jsonObject, name));
		name = MraidInterface.get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES.isModal);		
		props.putString(name, getJsonValue(jsonObject, name));

		return props;
	}
	
	/**
	 * Maps a missing key to an empty string instead of throwing, which is why later steps see ""
	 * rather than null for absent fields. org.json's getString also coerces non-string values, so
	 * a JSON number 320 comes back as "320" and still passes Integer.valueOf.
	 */
	static String getJsonValue(JSONObject json, String name) {
		try {
			return json.getString(name);
		} catch (JSONException e) {
			return "";
		}
	}
	
	/**
	 * Annotated so the WebView exposes it to page script. The raw argument is forwarded without
	 * decoding, and nothing happens until a listener is set.
	 */
	@android.webkit.JavascriptInterface
	public final void openvideo(String url)
	{
		LogUtil.addLog("js openvideo");
		if (oldSdkListener != null) {
			oldSdkListener.openvideo(url);
		}
	}
	/**
	 * Forwards the raw string without decoding, as openvideo does.
	 */
	@android.webkit.JavascriptInterface
	public final void closeweb(String url)
	{
		LogUtil.addLog("js closeweb");
		if (oldSdkListener != null) {
			oldSdkListener.closeweb(url);
		}
	}
	/**
	 * Forwards the raw string without decoding, as openvideo does.
	 */
	@android.webkit.JavascriptInterface
	public final void openweb(String url)
	{
		LogUtil.addLog("js openweb");
		if (oldSdkListener != null) {
			oldSdkListener.openweb(url);
		}
	}
	/**
	 * The argument is ignored because the listener method takes none.
	 */
	@android.webkit.JavascriptInterface
	public final void closesensor(String url)
	{
		LogUtil.addLog("js closesensor");
		if (oldSdkListener != null) {
			oldSdkListener.closesensor();
		}
	}
	@android.webkit.JavascriptInterface
	public final void opensensor(String url)
	{		
		LogUtil.addLog("js opensensor");
		if (oldSdkListener != null) {
			oldSdkListener.opensensor();
		}
	}
	/**
	 * Forwards the raw string to the listener's adClick method.
	 */
	@android.webkit.JavascriptInterface
	public final void adclick(String jsonString) {
		
		LogUtil.addLog("js adclick");
		if (oldSdkListener != null) {
			oldSdkListener.adClick(jsonString);
		}
	}
	
	/**
	 * Decodes before forwarding, so the listener receives unescaped text. A malformed escape
	 * throws and is printed, and the listener is not called.
	 */
	@android.webkit.JavascriptInterface
	public final void openbysystem(String jsonString) {
		
		LogUtil.addLog("openbysystem rs=" + jsonString);
		try {
			jsonString = URLDecoder.decode(jsonString, "UTF-8");
			if (oldSdkListener != null) {
				oldSdkListener.openbysystem(jsonString);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Forwards the raw string without decoding.
	 */
	@android.webkit.JavascriptInterface
	public final void actevt(String jsonString) {
		
		LogUtil.addLog("js actevt");
		if (oldSdkListener != null) {
			oldSdkListener.actevt(jsonString);
		}
				
	}
	/**
	 * Follows the same decode-then-forward steps as openbysystem.
	 */
	@android.webkit.JavascriptInterface
	public final void addpicture(String jsonString) {
		
		LogUtil.addLog("addpicture rs=" + jsonString);
		try {
			jsonString = URLDecoder.decode(jsonString, "UTF-8");
			if (oldSdkListener != null) {
				oldSdkListener.addpicture(jsonString);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Follows the same decode-then-forward steps as openbysystem.
	 */
	@android.webkit.JavascriptInterface
	public final void loadsdkinfo(String jsonString) {
		
		LogUtil.addLog("loadsdkinfo rs=" + jsonString);
		try {
			jsonString = URLDecoder.decode(jsonString, "UTF-8");
			if (oldSdkListener != null) {
				oldSdkListener.loadsdkinfo(jsonString);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Follows the same decode-then-forward steps as openbysystem.
	 */
	@android.webkit.JavascriptInterface
	public final void addcalendar(String jsonString) {
		
		LogUtil.addLog("addcalendar rs=" + jsonString);
		try {
			jsonString = URLDecoder.decode(jsonString, "UTF-8");
			if (oldSdkListener != null) {
				oldSdkListener.addcalendar(jsonString);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Follows the same decode-then-forward steps as openbysystem.
	 */
	@android.webkit.JavascriptInterface
	public final void addbookmark(String jsonString) {
		
		LogUtil.addLog("addbookmark rs=" + jsonString);
		try {
			jsonString = URLDecoder.decode(jsonString, "UTF-8");
			if (oldSdkListener != null) {
				oldSdkListener.addbookmark(jsonString);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@android.webkit.JavascriptInterface
	public final void share(String jsonString)
	{
	}
	@android.webkit.JavascriptInterface
	public final void setShareContent(String jsonString) {
	}
	/**
	 * The argument is ignored because the listener method takes none.
	 */
	@android.webkit.JavascriptInterface
	public final void endblow(String opt)
	{
		LogUtil.addLog("js endblow");
		if (oldSdkListener != null) {
			oldSdkListener.endblow();
		}
	}
	@android.webkit.JavascriptInterface
	public final void startblow(String opt)
	{
		LogUtil.addLog("js startblow");
		// Checks at call time whether this process or its caller holds RECORD_AUDIO. Without it
		// the call is dropped silently, so the page gets no sign that startblow was not forwarded.
		boolean isMicOpen = context.checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
		if (oldSdkListener != null && isMicOpen) {
			oldSdkListener.startblow();
		}
	}
	/**
	 * The argument is ignored because the listener method takes none.
	 */
	@android.webkit.JavascriptInterface
	public final void supports(String opt)
	{
		LogUtil.addLog("js supports");
		if (oldSdkListener != null) {
			oldSdkListener.supports();
		}
	}

	/**
	 * Null until setAdWebOldSdkListener is called. Every forwarding method checks it, so calls
	 * made before then are lost.
	 */
	private AdWebOldSdkListener oldSdkListener;

	public final void setAdWebOldSdkListener(AdWebOldSdkListener listener) {
		this.oldSdkListener = listener;
	}
	
	/**
	 * Both fields are package-private and assigned only in the constructor.
	 */
	Context context;
	Handler mHandler;

}
