/*
 * Sends HTTP requests for subclasses and turns each reply into one callback call. load passes the
 * URL and Params to ConnectionManager.loadGzip. It rejects blank bodies, parses the text into the
 * requested class with Json.getFromJson, checks the success flag when the result is a JsonResult,
 * and then calls either onComplete or onError on the LoaderCallback. If the manager was built with
 * an Activity, every callback is posted to that Activity's UI thread. Otherwise it runs on
 * whichever thread invokes the connection listener.
 */
package uz.muloqot.daryo.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gartavan.net.ConnectionListener;
import com.gartavan.net.ConnectionManager;
import com.gartavan.net.Params;
import com.gartavan.util.Strings;

import uz.muloqot.daryo.api.Json;
import uz.muloqot.daryo.api.JsonResult;
import uz.muloqot.daryo.api.exception.JsonResultException;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.LogUtils;

public class BaseManager {

    /**
     * Set only when the constructor receives an Activity, and null for any other Context. Every
     * branch of load checks it to decide whether to post the callback through runOnUiThread or
     * call it directly.
     */
    private Activity activity;

    public BaseManager(Context context) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /**
     * For each listener event, makes at most one call on the callback: onComplete with the parsed
     * object, or onError with a JsonResultException or the transport exception. A null callback is
     * allowed. The body is still parsed, but nothing is reported.
     */
    protected void load(String url, Params p, Class type, LoaderCallback callback) {
        Log.v("REQUEST", LogUtils.toString(url, p));
        new ConnectionManager().loadGzip(url, p, new ConnectionListener() {

            // A field of the anonymous listener rather than a local, so the Runnables below can
            // read it after the try block assigns it. A local assigned inside the try would not be
            // effectively final.
            Object object;

            @Override
            public void onLoad(String content) {

                Log.v("RESPONSE", LogUtils.jsonToString(content));

                // Blank or whitespace-only bodies become a "Server empty result" error before
                // parsing, so Json.getFromJson never receives them.
                if (Strings.isTrimEmpty(content)) {
                    if (callback != null) {
                        if (BaseManager.this.activity != null) {
                            BaseManager.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(new JsonResultException("Server empty result"));
                                }
                            });
                        } else {
                            callback.onError(new JsonResultException("Server empty result"));
                        }
                    }
                } else {

                    // Any exception thrown while parsing is reported with the generic parse-error
                    // message and its cause is dropped. The return keeps the success branch below
                    // from running with an unset object.
                    try {
                        object = Json.getFromJson(content, type);
                    } catch (Exception e) {

                        if (callback != null) {
                            if (BaseManager.this.activity != null) {
                                BaseManager.this.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(new JsonResultException("Server result parse error"));
                                    }
                                });
                            } else {
                                callback.onError(new JsonResultException("Server result parse error"));
                            }
                        }

                        return;
                    }

                    if (callback != null) {

                        // A parser that returns null without throwing is reported with the same
                        // message as a thrown parse failure.
                        if (object == null) {
                            if (BaseManager.this.activity != null) {
                                BaseManager.this.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(new JsonResultException("Server result parse error"));
                                    }
                                });
                            } else {
                                callback.onError(new JsonResultException("Server result parse error"));
                            }
                        } else {
                            if (object instanceof JsonResult) {
                                // A parsed JsonResult whose isSuccess() is false becomes a plain
                                // "Result error". The parsed body itself never reaches the
                                // callback.
                                if (!((JsonResult) object).isSuccess()) {
                                    if (BaseManager.this.activity != null) {
                                        BaseManager.this.activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onError(new JsonResultException("Result error"));
                                            }
                                        });
                                    } else {
                                        callback.onError(new JsonResultException("Result error"));
                                    }
                                } else {
                                    if (BaseManager.this.activity != null) {
                                        BaseManager.this.activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onComplete(object);
                                            }
                                        });
                                    } else {
                                        callback.onComplete(object);
                                    }
                                }
                            } else {
                                // Types that do not extend JsonResult have no success flag to
                                // check, so they are delivered as soon as they parse to a non-null
                                // value.
                                if (BaseManager.this.activity != null) {
                                    BaseManager.this.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onComplete(object);
                                        }
                                    });
                                } else {
                                    callback.onComplete(object);
                                }
                            }
                        }
                    }
                }
            }

            // Transport failures are passed on unchanged rather than wrapped, and go to the UI
            // thread when an Activity is held.
            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    if (BaseManager.this.activity != null) {
                        BaseManager.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(error);
                            }
                        });
                    } else {
                        callback.onError(error);
                    }
                }
            }
        });
    }

    /**
     * Lets subclasses do the same UI-thread posting for requests that bypass load. Returns null
     * when the manager was built from a non-Activity Context.
     */
    public Activity getActivity() {
        return activity;
    }
}
