/*
 * Claims task rewards by sending a task_id through ApiRequest.sendEncrypted and reports the
 * outcome to an OnShareListener. claimDefaultTaskReward only fixes the id to "18" and delegates; a
 * reply whose code is "0" calls onShare, and anything else calls onShareCancel.
 */
package com.pelraria.busniess.dog.sign;

import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.dog.callback.OnShareListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Task reward requests of the dog feature.
 */
public class DogTaskApi {

    /**
     * Claims the reward of the default task "18".
     * @param l
     */
    public static void claimDefaultTaskReward(OnShareListener l){
        claimTaskReward("18",l);
    }

    /**
     * Claims the reward of the given task.
     * @param l
     */
    public static void claimTaskReward(final String taskId, final OnShareListener l){
        Map<String,String> map = new HashMap<>();
        map.put("task_id",taskId);
        ApiRequest.sendEncrypted(UrlConstants.TASK_REWARD, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if(!TextUtils.isEmpty(result)){
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if("0".equals(code)){
                            if(l!=null){
                                // Success reports the id that was passed in, an empty string and
                                // two zeros. The reply's data object is not read.
                                l.onShare(taskId,"",0,0);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Empty, unparsable or non-zero replies end here, as does a success when no
                // listener is given, in which case nothing is called.
                if(l!=null)
                    l.onShareCancel();
            }
        });
    }


}
