/*
 * Holds app-wide constants: server endpoint URLs built from one host and API version, string keys
 * for bundles and stored values, and integer codes for post-screen origins, menu items and
 * activity results.
 */
package uz.muloqot.daryo.util;

/**
 * Application constants
 */
@SuppressWarnings("unused")
public class C {

    // Debug parameters
    public static final boolean DEBUG_WITHOUT_CONNECTION = false;

    /**
     * Every endpoint is built by string concatenation from HOST and API, so URL_NEWS becomes HOST
     * followed by api/1.1.6/news/. Changing either constant moves all endpoints together, and each
     * path keeps its trailing slash.
     */
    public static final String HOST = "http://news-portal.example/";
    public static final String API = HOST + "api/1.1.6/";
    public static final String URL_NEWS = API + "news/";
    public static final String URL_POST = API + "post/";
    public static final String URL_MENU = API + "menu/";
    public static final String URL_PUSH_REG = API + "reg/";
    public static final String URL_PUSH_UNREG = API + "unreg/";
    public static final String URL_REPORTER = API + "mail/";
    public static final String URL_CACHE = API + "cache/";

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String CLIENT_ID = "CLIENT_ID";
    public static final String RATE_EMAIL = "info@support.example";

    public static final String CACHE_LAT = "CACHE_LAT";
    public static final String CACHE_CYR = "CACHE_CYR";
    // Bundle Parameters
    public static final String MENU_RESULT = "MENU_RESULT";
    /**
     * Each key's value is its own constant name, which keeps the keys distinct from one another.
     */
    public static final String NEWS_RESULT = "NEWS_RESULT";
    public static final String POST = "POST";
    public static final String POST_ID = "POST_ID";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String TITLE = "TITLE";
    public static final String PHOTO_LIST = "PHOTO_LIST";
    public static final String PAGE_TYPE = "PAGE_TYPE";
    public static final String DATE = "DATE";
    public static final String DATA = "DATA";
    public static final String IMAGE_URL = "IMAGE_URL";

    /**
     * These keys follow the same rule, value equal to name, so none clashes with a bundle key
     * above.
     */
    public static final String VIEWED_POSTS = "VIEWED_POSTS";
    public static final String ACTION_BAR_COLOR = "ACTION_BAR_COLOR";
    public static final String ACTION_BAR_TEXT_COLOR = "ACTION_BAR_TEXT_COLOR";
    public static final String LAST_PUSH_POST_ID = "LAST_PUSH_POST_ID";
    public static final String IS_LANGUAGE_SELECTED = "IS_LANGUAGE_SELECTED";
    public static final String IS_PUSH_OFF = "IS_PUSH_OFF";
    public static final String IS_ICON_STYLE_LIGHT = "IS_ICON_STYLE_LIGHT";
    public static final String IS_LATIN = "IS_LATIN";
    public static final String IS_RESTART = "IS_RESTART";
    public static final String IS_OFFLINE = "IS_OFFLINE";
    // Where come from to post activity
    public static final int FROM_LIST = 200;
    /**
     * Origin codes run from 200 to 204, with SUB_LINK taking 201, so the five values are distinct.
     */
    public static final int FROM_PUSH = 202;
    public static final int FROM_EXTERNAL_LINK = 203;
    public static final int FROM_PAGE_MENU = 204;
    public static final int SUB_LINK = 201;
    // Menu resource Id's:
    // Post activity
    public static final int MENU_SHARE = 101;
    /**
     * Menu ids run from 101 to 106 across both screens, so no two items share an id. The request
     * code 301 lies outside both this range and the origin codes.
     */
    public static final int MENU_PREV = 102;
    public static final int MENU_NEXT = 103;
    // Reporter activity
    public static final int MENU_ATTACH = 104;
    public static final int MENU_SEND = 105;
    public static final int MENU_PICK_OR_CAPTURE = 106;

    // Activity result ids
    public static final int REQUEST_ATTACH_IMAGE = 301;

}
