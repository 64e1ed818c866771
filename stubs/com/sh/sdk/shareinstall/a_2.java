// Stand-in for the ShareInstall SDK, which no registry serves: install params and one-key login (shrunk names kept).
package com.sh.sdk.shareinstall;

import android.app.Activity;
import android.content.Context;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

import com.sh.sdk.shareinstall.f.c;
import com.sh.sdk.shareinstall.f.e;
import com.sh.sdk.shareinstall.f.f;
import com.sh.sdk.shareinstall.f.g;
import com.sh.sdk.shareinstall.f.r;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Without a phone number there is no operator, so the number and token requests fail. A test can
 * set one with {@link #setPhoneNumber(String)}; the device then counts as a China Mobile one,
 * unless a test sets another operator with {@link #setOperatorType(int)}.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();
    /** SDK operator codes by operatortype: 1 China Mobile "2", 2 China Unicom "3", 3 China Telecom "1". */
    private static final String[] OPERATOR_CODES = {"", "2", "3", "1"};

    private static volatile String phoneNumber;
    private static volatile int operatorType = 1;

    private Context context;

    private a_2() {
    }

    /** For tests only: the number one-key login finds; null or empty means no number. */
    public static void setPhoneNumber(String number) {
        phoneNumber = number;
    }

    /** For tests only: the operatortype (1 to 3) of the device when a number is set. */
    public static void setOperatorType(int type) {
        operatorType = type;
    }

    /** getInstance */
    public static a_2 a() {
        return INSTANCE;
    }

    /** init */
    public void a(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /** Gets install params: none here, so the callback gets an empty string. */
    public void a(Context context, c callback) {
        if (callback != null) {
            callback.a("");
        }
    }

    /** Inits one-key login with the operators' page configs. */
    public void a(Object cmccConfig, AuthViewConfig telecomConfig, Object unicomConfig, e callback) {
        if (callback != null) {
            callback.a();
        }
    }

    /** Sets a flag after init; nothing to do here. */
    public void a(boolean enabled) {
    }

    /** Reports a page event for an operator; nothing to do here. */
    public void a(String operatorCode, String event) {
    }

    /** Pre-gets the masked number. */
    public void a(r callback) {
        if (callback == null) {
            return;
        }
        String number = phoneNumber;
        if (isEmpty(number)) {
            callback.b("no phone number");
        } else {
            callback.a(mask(number));
        }
    }

    /** Gets a login token; the token is made from the set phone number. */
    public void a(Activity activity, f callback) {
        if (callback == null) {
            return;
        }
        String number = phoneNumber;
        if (isEmpty(number)) {
            callback.a(OPERATOR_CODES[operatorType], 1002, "no phone number", "");
        } else {
            callback.a(OPERATOR_CODES[operatorType], "sitoken_" + number, number);
        }
    }

    /** Asks for the bind status; "0" lets the one-key bind go on. */
    public void a(g callback) {
        if (callback != null) {
            callback.a(false, false, "0");
        }
    }

    /** Closes the auth page; there is none. */
    public void b() {
    }

    /** Network and operator info: "operatortype" is the operator's when a number is set, else 0. */
    public JSONObject b(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("operatortype", isEmpty(phoneNumber) ? 0 : operatorType);
        } catch (JSONException ex) {
            // cannot happen with these values
        }
        return json;
    }

    /** Closes the operator page; there is none. */
    public void c() {
    }

    /** App key. */
    public String i() {
        return "";
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String mask(String number) {
        if (number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
