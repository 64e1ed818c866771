/*
 * Sends an error report to UrlConstants.reportUrl as a fire-and-forget POST. It builds a flat
 * string map of device and user fields from UserManager plus the caller's socket type, report
 * type, URL and message. Fields with no real value are sent as the literal "null" or "0". The map
 * is encrypted by EncryptHelper.encryptMap and posted through RetrofitClient.createServiceAlt. The
 * callback ignores both outcomes, so failed reports are neither retried nor surfaced.
 */
package com.pelraria.business.stats;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.encrypt.EncryptHelper;
import com.pelraria.business.request.ApiService;
import com.pelraria.business.request.RetrofitClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {

    public static void reportError(String socketType, String url, String errorMsg) {
        // The short form sends the literal string "null" as the report type.
        reportError(socketType, "null", url, errorMsg);
    }

    public static void reportError(String socketType, String reportType,
                                   String url, String errorMsg) {
        String reporturl = UrlConstants.reportUrl;
        // The same literal fills both the softname and softtype parameters.
        String softtype = "null";
        String retrynumber = "null"; //重试次数
        String responsetime = "0"; //响应调用花费的时间
        String errorkey = "null"; //错误码
        Map<String, String> parameter = new HashMap<>();

        parameter.put("ime", UserManager.getImei());
        parameter.put("appqid", UserManager.getAppQid());
        parameter.put("deviceid", UserManager.getDeviceId());
        parameter.put("ttaccid", UserManager.getAccountId());
        parameter.put("apptypeid", UserManager.getAppTypeId());
        parameter.put("ver", UserManager.getAppVer());
        parameter.put("softname", softtype);
        parameter.put("softtype", softtype);
        // OS name and version are joined with no separator.
        parameter.put("os", UserManager.getOs() + UserManager.getOsVersion()); //手机操作系统加版本号
        parameter.put("position", UserManager.getPosition());
        parameter.put("device", UserManager.getDevice()); //什么设备

        parameter.put("socketype", socketType);
        parameter.put("reporttype", reportType);
        parameter.put("url", url);
        parameter.put("retrynumber", retrynumber);
        parameter.put("failtype", "null");
        parameter.put("responsetime", responsetime);
        parameter.put("secondfailtype", "null");
        parameter.put("errorkey", errorkey);
        parameter.put("errormsg", errorMsg); //错误信息

        // Only the encrypted map is sent; the plain parameter map is not used afterwards.
        Map<String, String> params = EncryptHelper.encryptMap(parameter);
        RetrofitClient.createServiceAlt(ApiService.class)
                .postForString(reporturl, params).enqueue(new Callback<String>() {
            // 上报结果无需处理
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
