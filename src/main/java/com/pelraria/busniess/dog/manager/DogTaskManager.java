/*
 * Singleton that fetches the activity list from the server, parses it into ActivityInfo objects
 * and hands them to a listener, then picks tasks one at a time so that each title is offered once
 * until resetShownTasks. loadTasks drops calls while a request is pending and records the response
 * time and whether any task came back. pickNextTask stores its choice as the current task, which
 * getCurrentTask reads and clearCurrentTask clears.
 */
package com.pelraria.busniess.dog.manager;

import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.dog.bean.ActivityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DogTaskManager {

    private static DogTaskManager instance;

    private List<String> shownTaskIds = new ArrayList<>();
    private boolean loading;
    private boolean tasksLoaded;
    private ActivityInfo currentTask;
    private long lastLoadTime;

    private DogTaskManager() {
    }

    public static DogTaskManager getInstance() {
        if (instance == null) {
            synchronized (DogTaskManager.class) {
                if (instance == null) {
                    instance = new DogTaskManager();
                }
            }
        }
        return instance;
    }

    public void loadTasks(final OnTasksLoadedListener listener) {
        if (loading) {
            return;
        }
        loading = true;

        // onResult clears loading and records lastLoadTime, so both reflect only answered
        // requests.
        ApiRequest.sendEncrypted(UrlConstants.DOG_ACTIVITY_LIST_URL, (Map) null, new StringCallback() {
            @Override
            public void onResult(String data) {
                loading = false;
                lastLoadTime = System.currentTimeMillis();
                List<ActivityInfo> tasks = new ArrayList<>();
                try {
                    // An empty body or a code other than "0" yields an empty list, and a JSON
                    // exception keeps whatever tasks were parsed before it; the list goes to the
                    // listener whenever one was given.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject json = new JSONObject(data);
                        if ("0".equals(json.optString("code"))) {
                            JSONArray array = json.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    if (obj != null) {
                                        // Fields map across by position, not by name: id goes to
                                        // title, title to subtitle, desc to imageUrl, head_title
                                        // to linkUrl, diff to count and type to code, and
                                        // pickNextTask relies on the id landing in title.
                                        ActivityInfo info = new ActivityInfo();
                                        info.setTitle(obj.optString("id"));
                                        info.setSubtitle(obj.optString("title"));
                                        info.setImageUrl(obj.optString("desc"));
                                        info.setLinkUrl(obj.optString("head_title"));
                                        info.setStartTime(obj.optLong("start_time"));
                                        info.setEndTime(obj.optLong("end_time"));
                                        info.setCount(obj.optInt("diff"));
                                        info.setActionUrl(obj.optString("url"));
                                        info.setIconUrl(obj.optString("image"));
                                        info.setCode(obj.optString("type"));
                                        JSONObject reward = obj.optJSONObject("reward");
                                        // Reward fields are set only when a reward object is
                                        // present; otherwise they stay unset.
                                        if (reward != null) {
                                            info.setExtra(reward.optString("id"));
                                            info.setLabel(reward.optString("sc1"));
                                            info.setTag(reward.optString("sc2"));
                                            info.setSummary(reward.optString("sc1_desc"));
                                            info.setRemark(reward.optString("sc2_desc"));
                                        }
                                        tasks.add(info);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // tasksLoaded reflects only the latest response.
                if (!tasks.isEmpty()) {
                    tasksLoaded = true;
                } else {
                    tasksLoaded = false;
                }
                if (listener != null) {
                    listener.onTasksLoaded(tasks);
                }
            }
        });
    }

    /**
     * Returns the first task in list order whose title is not yet in shownTaskIds and records that
     * title, so repeated calls walk through the list; for example titles A and B with A already
     * shown return B. When every task has been shown, or the list is empty, it clears currentTask
     * and returns null.
     */
    public ActivityInfo pickNextTask(List<ActivityInfo> tasks) {
        currentTask = null;
        for (ActivityInfo info : tasks) {
            String title = info.getTitle();
            boolean shown = false;
            for (String id : shownTaskIds) {
                // Titles are compared with equals, so a duplicate title later in the list counts
                // as shown once the first copy has been picked.
                if (id.equals(title)) {
                    shown = true;
                    break;
                }
            }
            if (!shown) {
                currentTask = info;
                shownTaskIds.add(title);
                break;
            }
        }
        return currentTask;
    }

    /**
     * Makes every task eligible again; currentTask is left as is.
     */
    public void resetShownTasks() {
        shownTaskIds.clear();
    }

    public ActivityInfo getCurrentTask() {
        return currentTask;
    }

    public void clearCurrentTask() {
        currentTask = null;
    }

    public boolean isTasksLoaded() {
        return tasksLoaded;
    }

    public long getLastLoadTime() {
        return lastLoadTime;
    }

    public interface OnTasksLoadedListener {
        void onTasksLoaded(List<ActivityInfo> tasks);
    }
}
