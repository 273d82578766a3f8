package ru.telvolin.connect.helpers;

import android.text.TextUtils;

import java.util.Date;

import ru.tormevex.utils.date.UtilDate;
import ru.zenbeno.lib_datatype.json.UtilsJson;
import ru.telvolin.connect.logic.controllers.ControllerApi;

/**
 * Caches a forced-update notice in memory and in common prefs under "app_must_update". The server
 * is asked at most once per requestInterval.
 */
public class HelperMustUpdate {

    /**
     * In seconds, as passed to UtilDate.isExpired: 600 is 10 minutes.
     */
    private static final int requestInterval = 600;

    private static volatile Long lastRequestTime;
    private static volatile MustUpdate mustUpdate;

    public static void checkMustUpdate() {
        if(canNewRequest()) {
            ControllerApi.INSTANCE.mustUpdate(mustUpdate -> {
                // Throttling counts from when the response arrives, whatever it contains.
                lastRequestTime = new Date().getTime();
                if(mustUpdate != null && mustUpdate.isBlocked()) {
                    String data = mustUpdate.toJsonString();
                    // If serialization yields nothing, the previous saved and in-memory state is
                    // kept.
                    if(!TextUtils.isEmpty(data)) {
                        // save data
                        HelperSp.getSpCommon().saveString("app_must_update", data);
                        HelperMustUpdate.mustUpdate = mustUpdate;
                    }
                } else {
                    // clear
                    clearMustUpdate();
                }
            });
        }
    }

    public static boolean hasMustUpdate() {
        return getMustUpdate() != null;
    }

    public static MustUpdate getMustUpdate() {
        // Lazy load from prefs. A stored value that fails validation leaves mustUpdate null, so
        // prefs are read again on every call.
        if(mustUpdate == null && HelperSp.getSpCommon().contain("app_must_update")) {
            String data = HelperSp.getSpCommon().loadString("app_must_update");
            if(data != null) {
                mustUpdate = MustUpdate.fromJson(data);
            }
        }

        return mustUpdate;
    }

    public static void clearMustUpdate() {
        HelperSp.getSpCommon().remove("app_must_update");
        mustUpdate = null;
    }

    private static boolean canNewRequest() {
        return lastRequestTime == null || UtilDate.isExpired(lastRequestTime, requestInterval);
    }

    public static class MustUpdate {
        private Boolean blocked = null;
        private String text, url, button;

        public static MustUpdate fromJson(String data) {
            try {
                MustUpdate mustUpdate = UtilsJson.fromJson(data, MustUpdate.class);
                // Kept only when blocked, with both url and text present; button is optional. A
                // missing "blocked" field leaves it null, which counts as not blocked.
                if(mustUpdate.isBlocked() && mustUpdate.hasUrl() && mustUpdate.hasText()) {
                    return mustUpdate;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public boolean isBlocked() {
            return blocked != null && blocked;
        }
        public boolean hasText() {
            return !TextUtils.isEmpty(text);
        }
        public String getText() {
            return text;
        }
        public boolean hasUrl() {
            return !TextUtils.isEmpty(url);
        }
        public String getUrl() {
            return url;
        }
        public boolean hasButton() {
            return !TextUtils.isEmpty(button);
        }
        public String getButton() {
            return button;
        }
        public String toJsonString() {
            try {
                return UtilsJson.toJson(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
