/*
 * Persists a newest-first list of downloaded-ad records as a JSON array under one preferences key,
 * and reports an install event when a recorded package is seen. saveTrack puts a record at the
 * front; removeTrack takes out the first record with the given package name, saves the shortened
 * list and posts an installed event for that record. Each operation reloads the whole list from
 * storage and writes it back, with no copy kept in memory.
 */
package android.support.shadow.download;

import android.support.shadow.AdConfig;
import android.support.shadow.click.AdEventPoster;
import android.support.shadow.download.bean.DownloadAdBean;
import android.text.TextUtils;

import com.pelraria.business.common.storage.prefs.ConfigStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadTrackStore {

    public static void saveTrack(DownloadAdBean track) {
        addTrack(track);
    }

    public static void removeTrack(String packageName) {
        DownloadAdBean track = findTrack(packageName);
        if (track != null) {
            AdEventPoster.postInstalled(DownloadAdBean.toNewsEntity(track));
        }
    }

    private static void addTrack(DownloadAdBean track) {
        List<DownloadAdBean> list = loadList();
        if (list.isEmpty()) {
            list.add(track);
            saveList(list);
        } else {
            int size = list.size();
            // Trimming happens before the insert and only above 30 entries: a list of 31 drops its
            // last item and grows back to 31, so the stored list never passes 31.
            if (size > 30) {
                list.remove(size - 1);
            }
            list.add(0, track);
            saveList(list);
        }
    }

    private static DownloadAdBean findTrack(String packageName) {
        List<DownloadAdBean> list = loadList();
        if (list.isEmpty()) {
            return null;
        }
        int size = list.size();
        int position = -1;
        for (int i = 0; i < size; i++) {
            DownloadAdBean track = list.get(i);
            // packageName must not be null, since equals is called on it; only the first match is
            // taken.
            if (packageName.equals(track.packageName)) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return null;
        }
        DownloadAdBean m = list.remove(position);
        saveList(list);
        return m;
    }

    private static void saveList(List<DownloadAdBean> list) {
        // An empty list clears the stored key through AdConfig instead of writing an empty array.
        if (list == null || list.size() == 0) {
            AdConfig.removeCache("app_track_info2");
            return;
        }
        try {
            JSONArray ja = new JSONArray();
            int len = list.size();
            for (int i = 0; i < len; i++) {
                JSONObject o = DownloadAdBean.toJson(list.get(i));
                // Records that fail to serialize are left out, just as unreadable items are
                // skipped in loadList.
                if (o != null) {
                    ja.put(o);
                }
            }
            ConfigStore.putString("app_track_info2", ja.toString());
        } catch (Exception e) {
        }
    }

    private static List<DownloadAdBean> loadList() {
        String cache = ConfigStore.getString("app_track_info2", null);
        if (TextUtils.isEmpty(cache)) {
            return new ArrayList<DownloadAdBean>();
        }
        try {
            JSONArray ja = new JSONArray(cache);
            int len = ja.length();
            List<DownloadAdBean> list = new ArrayList<DownloadAdBean>(len);
            for (int i = 0; i < len; i++) {
                JSONObject item = ja.optJSONObject(i);
                DownloadAdBean m = DownloadAdBean.fromJson(item);
                if (m != null) {
                    list.add(m);
                }
            }
            return list;
        } catch (Exception ex) {
        }
        return new ArrayList<DownloadAdBean>();
    }
}
