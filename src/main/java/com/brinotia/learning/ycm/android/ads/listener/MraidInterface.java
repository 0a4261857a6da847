/*
 * Turns ad events and layout data into JavaScript calls on the page's mraid object and injects
 * each call into the AdWebView. It also keeps a local copy of the ad state, the placement type and
 * the device features for the rest of the program to read. Pixel sizes and positions are converted
 * to MRAID points with the web view's current scale before they are sent. The accessors and most
 * setters synchronize on the instance, but the fire methods do not. The static helpers turn
 * EnumUtil constants into the names written into scripts, and the lookup helpers turn names back
 * into constants.
 */
package com.brinotia.learning.ycm.android.ads.listener;

import android.content.Context;

import com.brinotia.learning.ycm.android.ads.util.EnumUtil;
import com.brinotia.learning.ycm.android.ads.util.Utils;
import com.brinotia.learning.ycm.android.ads.views.AdWebView;
import com.brinotia.learning.ycm.android.ads.views.DeviceFeatures;

import java.util.Locale;

public final class MraidInterface {

	/**
	 * Stays null until setDeviceFeatures runs.
	 */
	private DeviceFeatures deviceFeatures;
	/**
	 * Local copy of the ad state: only setState changes it, fireStateChangeEvent does not, and
	 * reads and writes hold the instance lock.
	 */
	private EnumUtil.STATES adState;
	/**
	 * Last value passed to setPlacementType; it starts as inline, but the page is not told that
	 * until the setter runs.
	 */
	private EnumUtil.PLACEMENT_TYPES adPlacementType;
	private final Context context;
	private final AdWebView webView;

	// MRAID action names reported in error events
	public static final String MRAID_ERROR_ACTION_CLOSE = "close";
	public static final String MRAID_ERROR_ACTION_CREATE_EVENT = "createCalendarEvent";
	public static final String MRAID_ERROR_ACTION_EXPAND = "expand";
	public static final String MRAID_ERROR_ACTION_HIDE = "hide";
	public static final String MRAID_ERROR_ACTION_OPEN = "open";
	public static final String MRAID_ERROR_ACTION_PLAYVIDEO = "playVideo";
	public static final String MRAID_ERROR_ACTION_RESIZE = "resize";
	public static final String MRAID_ERROR_ACTION_SET_ORIENTATION_PROPERTIES = "setOrientationProperties";

	/**
	 * Injects nothing and only seeds the local state as loading and the placement as inline.
	 */
	public MraidInterface(Context context, AdWebView webview) {
		this.webView = webview;
		this.context = context;
		this.adState = EnumUtil.STATES.loading;
		this.adPlacementType = EnumUtil.PLACEMENT_TYPES.inline;
	}

	public final void close() {
		this.webView.injectJavaScript("mraid.close();");
	}

	/**
	 * Builds mraid.fireCalendarAddedEvent("true"); or ("false"); with the flag as a quoted string;
	 * a null Boolean throws NullPointerException at bool.toString().
	 */
	public final void fireCalendarAddedEvent(Boolean bool) {
		this.get_events_name(EnumUtil.EVENTS.calendarAddedEvent);
		StringBuilder jsParam = new StringBuilder();

		jsParam.append("mraid.fireCalendarAddedEvent");
		jsParam.append("(\"");
		jsParam.append(bool.toString());
		jsParam.append("\");");

		this.webView.injectJavaScript(jsParam.toString());
	}

	/**
	 * Both strings are placed between double quotes, giving mraid.fireErrorEvent("msg","action");,
	 * and a null argument appears as the text null.
	 */
	public final void fireErrorEvent(String errorMessage, String recovered) {
		StringBuilder jsParam = new StringBuilder();

		jsParam.append("mraid.fireErrorEvent");
		jsParam.append("(\"");
		jsParam.append(errorMessage);
		jsParam.append("\",\"");
		jsParam.append(recovered);
		jsParam.append("\");");

		this.webView.injectJavaScript(jsParam.toString());
	}

	/**
	 * Same shape as the calendar event, but it calls mraid.firePictureAdded, without an Event
	 * suffix.
	 */
	public final void firePictureAddedEvent(Boolean bool) {
		this.get_events_name(EnumUtil.EVENTS.pictureAdded);
		StringBuilder jsParam = new StringBuilder();

		jsParam.append("mraid.firePictureAdded");
		jsParam.append("(\"");
		jsParam.append(bool.toString());
		jsParam.append("\");");

		this.webView.injectJavaScript(jsParam.toString());
	}

	/**
	 * Sends an empty string as the only argument.
	 */
	public final void fireReadyEvent() {
		this.webView.injectJavaScript("mraid.fireReadyEvent(\"\");");
	}

	/**
	 * Both values are converted to MRAID points and sent as bare numbers, as in
	 * mraid.fireSizeChangeEvent(w, h);, unlike the single-quoted values of setMaxSize and
	 * setScreenSize.
	 */
	public final void fireSizeChangeEvent(int width, int height) {
		int mraidWidth = Utils.devicePixelToMraidPoint(width, this.webView.getScale());
		int mraidHeight = Utils.devicePixelToMraidPoint(height, this.webView.getScale());

		StringBuilder jsParam = new StringBuilder();
		jsParam.append("mraid.fireSizeChangeEvent");
		jsParam.append("(");
		jsParam.append(mraidWidth);
		jsParam.append(", ");
		jsParam.append(mraidHeight);
		jsParam.append(");");

		this.webView.injectJavaScript(jsParam.toString());
	}

	/**
	 * Only tells the page about the new state; adState is left as it was, so getState keeps the
	 * old value unless setState is also called.
	 */
	public final void fireStateChangeEvent(EnumUtil.STATES state) {
		String variableName = this.get_states_name(state);
		StringBuilder jsParam = new StringBuilder();

		jsParam.append("mraid.fireStateChangeEvent");
		jsParam.append("(\"");
		jsParam.append(variableName);
		jsParam.append("\");");

		this.webView.injectJavaScript(jsParam.toString());
	}

	/**
	 * The primitive flag is sent unquoted, as in mraid.fireViewableChangeEvent(true);, while
	 * setViewable sends the quoted string "true".
	 */
	public final void fireViewableChangeEvent(boolean viewable) {
		StringBuilder jsParam = new StringBuilder();

		jsParam.append("mraid.fireViewableChangeEvent");
		jsParam.append("(");
		jsParam.append(viewable);
		jsParam.append(");");

		this.webView.injectJavaScript(jsParam.toString());
	}

	/**
	 * Returns null until setDeviceFeatures has been called.
	 */
	public final synchronized DeviceFeatures getDeviceFeatures() {
		return this.deviceFeatures;
	}

	public final EnumUtil.PLACEMENT_TYPES getPlacementType() {
		synchronized (this) {
			return this.adPlacementType;
		}
	}

	public final EnumUtil.STATES getState() {
		synchronized (this) {
			return this.adState;
		}
	}

	/**
	 * All four values are converted with the same scale and sent as single-quoted strings, as in
	 * mraid.setCurrentPosition('x','y','w','h');.
	 */
	public final synchronized void setCurrentPosition(int x, int y, int width,
			int height) {
		int mraidX = Utils.devicePixelToMraidPoint(x, this.webView.getScale());
		int mraidY = Utils.devicePixelToMraidPoint(y, this.webView.getScale());
		int mraidWidth = Utils.devicePixelToMraidPoint(width,this.webView.getScale());
		int mraidHeight = Utils.devicePixelToMraidPoint(height,this.webView.getScale());

		StringBuilder jsParam = new StringBuilder();
		jsParam.append("mraid.setCurrentPosition");
		jsParam.append("('");
		jsParam.append(mraidX);
		jsParam.append("','");
		jsParam.append(mraidY);
		jsParam.append("','");
		jsParam.append(mraidWidth);
		jsParam.append("','");
		jsParam.append(mraidHeight);
		jsParam.append("');");

		this.webView.injectJavaScript(jsParam.toString());
	}

	/**
	 * useCustomClose is appended as given, inside single quotes, after the two converted sizes.
	 */
	public final synchronized void setDefaultExpandProperties(int width,
			int height, String useCustomClose) {
		int mraidWidth = Utils.devicePixelToMraidPoint(width,
				this.webView.getScale());
		int mraidHeight = Utils.devicePixelToMraidPoint(height,
				this.webView.getScale());

		StringBuilder jsParam = new StringBuilder();
		jsParam.append("mraid.setDefaultExpandProperties");
		jsParam.append("('");
		jsParam.append(mraidWidth);
		jsParam.append("','");
		jsParam.append(mraidHeight);
		jsParam.append("','");
		jsParam.append(useCustomClose);
		jsParam.append("');");

		this.webView.injectJavaScript(jsParam.toString());
	}

	/**
	 * Same conversion and quoting as setCurrentPosition, sent to mraid.setDefaultPosition instead.
	 */
	public final synchronized void setDefaultPosition(int x, int y, int width,
			int height) {
		int mraidX = Utils.devicePixelToMraidPoint(x, this.webView.getScale());
		int mraidY = Utils.devicePixelToMraidPoint(y, this.webView.getScale());
		int mraidWidth = Utils.devicePixelToMraidPoint(width,this.webView.getScale());
		int mraidHeight = Utils.devicePixelToMraidPoint(height,this.webView.getScale());

		StringBuilder jsParam = new StringBuilder();

		jsParam.append("mraid.setDefaultPosition");
		jsParam.append("('");
		jsParam.append(mraidX);
		jsParam.append("','");
		jsParam.append(mraidY);
		jsParam.append("','");
		jsParam.append(mraidWidth);
		jsParam.append("','");
		jsParam.append(mraidHeight);
		jsParam.append("');");

		this.webView.injectJavaScript(jsParam.toString());
	}

	public final synchronized void setDefaultVP() {
		this.webView.injectJavaScript("mraid.setDefaultVP();");
	}

	/**
	 * Each call builds a new DeviceFeatures from the context, replacing the old one, then injects
	 * one mraid.setSupports("name", flag); per FEATURES constant in values() order; because the
	 * lock is held, getDeviceFeatures waits until the loop ends.
	 */
	public final synchronized void setDeviceFeatures() {
		this.deviceFeatures = new DeviceFeatures(this.context);
		for (EnumUtil.FEATURES feature : EnumUtil.FEATURES.values()) {
			String varName = this.get_features_name(feature);
			StringBuilder jsParam = new StringBuilder();
			jsParam.append("mraid.setSupports");
			jsParam.append("(\"");
			jsParam.append(varName);
			jsParam.append("\", ");
			jsParam.append(this.deviceFeatures.isSupported(feature));
			jsParam.append(");");
			this.webView.injectJavaScript(jsParam.toString());
		}
	}

	/**
	 * Sends the converted width and height as two single-quoted values.
	 */
	public final synchronized void setMaxSize(int width, int height) {
		int mraidWidth = Utils.devicePixelToMraidPoint(width,
				this.webView.getScale());
		int mraidHeight = Utils.devicePixelToMraidPoint(height,
				this.webView.getScale());

		StringBuilder jsParam = new StringBuilder();

		jsParam.append("mraid.setMaxSize");
		jsParam.append("('");
		jsParam.append(mraidWidth);
		jsParam.append("','");
		jsParam.append(mraidHeight);
		jsParam.append("');");
		this.webView.injectJavaScript(jsParam.toString());
	}

	/**
	 * Stores the type and injects the script under the same lock, so a concurrent getPlacementType
	 * waits until the page has been told.
	 */
	public final void setPlacementType(EnumUtil.PLACEMENT_TYPES type) {
		synchronized (this) {
			this.adPlacementType = type;
			String variableName = this.get_placement_types_name(type);
			StringBuilder jsParam = new StringBuilder();
			jsParam.append("mraid.setPlacementType");
			jsParam.append("(\"");
			jsParam.append(variableName);
			jsParam.append("\");");
			this.webView.injectJavaScript(jsParam.toString());
		}
	}

	public final synchronized void setScreenSize(int width, int height) {
		int mraidWidth = Utils.devicePixelToMraidPoint(width,this.webView.getScale());
		int mraidHeight = Utils.devicePixelToMraidPoint(height,this.webView.getScale());
		
		StringBuilder jsParam = new StringBuilder();
		jsParam.append("mraid.setScreenSize");
		jsParam.append("('");
		jsParam.append(mraidWidth);
		jsParam.append("','");
		jsParam.append(mraidHeight);
		jsParam.append("');");
		this.webView.injectJavaScript(jsParam.toString());
	}

	/**
	 * The method as a whole is not synchronized: the script is injected first and adState is
	 * updated afterwards under the lock, so getState can return the old state in between.
	 */
	public final void setState(EnumUtil.STATES state) {
		String variableName = this.get_states_name(state);
		StringBuilder jsParam = new StringBuilder();
		jsParam.append("mraid.setState");
		jsParam.append("(\"");
		jsParam.append(variableName);
		jsParam.append("\");");

		this.webView.injectJavaScript(jsParam.toString());

		this.setStateInternal(state);
	}

	/**
	 * Sends the flag as a quoted string, as in mraid.setViewable("false");; a null Boolean throws
	 * NullPointerException.
	 */
	public final void setViewable(Boolean bool) {
		String value = bool.toString();
		StringBuilder jsParam = new StringBuilder();
		jsParam.append("mraid.setViewable");
		jsParam.append("(\"");
		jsParam.append(value);
		jsParam.append("\");");

		this.webView.injectJavaScript(jsParam.toString());
	}

	/**
	 * Compares str case-sensitively with each constant's hyphenated name, so "top-right" matches a
	 * constant whose toString is top_right; a null or unmatched str gives top_right, never null.
	 */
	public static EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION get_RESIZE_CUSTOM_CLOSE_POSITION_by_name(String str) {
		EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION[] resize_items = EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION.values();
		if (str != null) {
			int i = resize_items.length;
			for (int j = 0; j < i; j++) {
				EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION item = resize_items[j];
				if (get_resize_custom_close_position_name(item).equals(str)) {
					return item;
				}
			}
		}
		return EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION.top_right;
	}

	public static String get_calendar_event_parameters_name(
			EnumUtil.CALENDAR_EVENT_PARAMETERS parameter) {
		return parameter.toString();
	}

	public static String get_events_name(EnumUtil.EVENTS event) {
		return event.toString();
	}

	public static String get_expandProperties_name(EnumUtil.EXPAND_PROPERTIES property) {
		return property.toString();
	}

	public static String get_features_name(EnumUtil.FEATURES feature) {
		return feature.toString();
	}

	/**
	 * Like the resize lookup, but case-insensitive and without the underscore mapping; a null or
	 * unmatched name gives none.
	 */
	public static EnumUtil.FORCE_ORIENTATION_PROPERTIES get_force_orientation_properties__by_name(
			String name) {
		EnumUtil.FORCE_ORIENTATION_PROPERTIES[] properties = EnumUtil.FORCE_ORIENTATION_PROPERTIES.values();
		if (name != null) {
			for (EnumUtil.FORCE_ORIENTATION_PROPERTIES item : properties) {
				if (get_force_orientation_properties_name(item).equalsIgnoreCase(name)) {
					return item;
				}
			}
		}
		return EnumUtil.FORCE_ORIENTATION_PROPERTIES.none;
	}

	public static String get_force_orientation_properties_name(
			EnumUtil.FORCE_ORIENTATION_PROPERTIES property) {
		return property.toString();
	}

	public static String get_orientation_properties_name(
			EnumUtil.ORIENTATION_PROPERTIES property) {
		return property.toString();
	}

	public static String get_placement_types_name(EnumUtil.PLACEMENT_TYPES type) {
		return type.toString();
	}

	/**
	 * Replaces every underscore with a hyphen, so a toString of top_right becomes top-right.
	 */
	public static String get_resize_custom_close_position_name(
			EnumUtil.RESIZE_CUSTOM_CLOSE_POSITION position) {
		return position.toString().replace("_", "-");
	}

	public static String get_resize_properties_name(EnumUtil.RESIZE_PROPERTIES property) {
		return property.toString();
	}

	/**
	 * Unlike the other name helpers, it lowercases with the device's default locale, and both
	 * setState and fireStateChangeEvent send that result.
	 */
	public static String get_states_name(EnumUtil.STATES state) {
		Locale locale = Locale.getDefault();
		return state.toString().toLowerCase(locale);
	}

	/**
	 * Once construction is done, this is the only place adState is written; setState calls it
	 * after the script has been injected.
	 */
	private void setStateInternal(EnumUtil.STATES state) {
		synchronized (this) {
			this.adState = state;
		}
	}

}
