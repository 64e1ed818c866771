// Stand-in for the outside hosts the app names: the WeChat OAuth API, the dog theme CDN and the
// pages the app only opens (agreements, WeChat home, Retrofit base hosts).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OuterRoutes {

    /** The frame sets DogAnimator reads from the unzipped theme (getActionName), four frames each. */
    private static final String[] DOG_STATES = {"click", "run", "skateboard", "eat", "lying_down", "sleep",
            "weak", "weak_sit", "pecket", "music"};
    private static final int DOG_FRAMES = 4;

    private byte[] dogTheme;

    /** The WeChat access tokens given out, with the openid of the user each was given for. */
    private final Map<String, String> weChatTokens = new ConcurrentHashMap<>();

    public GameServer.Response handle(GameServer.Request r) {
        String host = r.host == null ? "" : r.host.toLowerCase(Locale.ROOT);
        switch (host) {
            case "api.weixin.qq.com":
                if ("/sns/oauth2/access_token".equals(r.path)) {
                    return accessToken(r);
                }
                return "/sns/userinfo".equals(r.path) ? userInfo(r) : null;
            case "cdn.travel.example":
                return r.path.startsWith("/fe/dog-map/resources/dog-theme/") && r.path.endsWith(".zip")
                        ? Media.file("application/zip", dogTheme()) : null;
            case "weixin.qq.com":
                return Media.html("WeChat", "<p>WeChat home page (stand-in).</p>");
            case "wap.cmpassport.com":
                return Media.html("中国移动认证服务条款", "<p>China Mobile authentication service agreement (stand-in).</p>");
            case "opencloud.wostore.cn":
                return Media.html("联通统一认证服务条款", "<p>China Unicom authentication disclaimer (stand-in).</p>");
            case "travel.example":
            case "tt.cn":
                return Media.html(host, "<p>" + r.path + "</p>");
            default:
                return null;
        }
    }

    /** sns/oauth2/access_token: the token pair for the code; the code stands for the WeChat user who gave it. */
    private GameServer.Response accessToken(GameServer.Request r) {
        String code = r.param("code");
        if (code.isEmpty()) {
            return GameServer.Response.json("{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        }
        String openid = openid(r.param("appid"), code);
        String token = "wxat_" + Media.md5(r.param("appid") + ":" + code);
        weChatTokens.put(token, openid);
        JsonObject json = new JsonObject();
        json.addProperty("access_token", token);
        json.addProperty("expires_in", 7200);
        json.addProperty("refresh_token", "wxrt_" + Media.md5(code + ":" + r.param("appid")));
        json.addProperty("openid", openid);
        json.addProperty("scope", "snsapi_userinfo");
        json.addProperty("unionid", unionid(openid));
        return GameServer.Response.json(json.toString());
    }

    /** sns/userinfo: the profile of the user the token was given for, when the request names that openid. */
    private GameServer.Response userInfo(GameServer.Request r) {
        String openid = r.param("openid");
        if (r.param("access_token").isEmpty() || openid.isEmpty()) {
            return GameServer.Response.json("{\"errcode\":41001,\"errmsg\":\"access_token missing\"}");
        }
        if (!openid.equals(weChatTokens.get(r.param("access_token")))) {
            return GameServer.Response.json("{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
        }
        String tail = openid.length() > 4 ? openid.substring(openid.length() - 4) : openid;
        JsonObject json = new JsonObject();
        json.addProperty("openid", openid);
        json.addProperty("nickname", "微信用户" + tail);
        json.addProperty("sex", 1);
        json.addProperty("province", "Guangdong");
        json.addProperty("city", "Shenzhen");
        json.addProperty("country", "CN");
        json.addProperty("headimgurl", "https://native.example/img/132x132/wxhead_" + openid + ".png");
        json.add("privilege", new JsonArray());
        json.addProperty("unionid", unionid(openid));
        return GameServer.Response.json(json.toString());
    }

    private static String openid(String appId, String code) {
        return "o" + Media.md5("openid:" + appId + ":" + code).substring(0, 27);
    }

    private static String unionid(String openid) {
        return "u" + Media.md5("unionid:" + openid).substring(0, 27);
    }

    /** The theme zip: <state>/task_center_dog_<state>_icon<i>.png for every state, built once. */
    private synchronized byte[] dogTheme() {
        if (dogTheme == null) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            for (String state : DOG_STATES) {
                for (int i = 1; i <= DOG_FRAMES; i++) {
                    String name = state + "/task_center_dog_" + state + "_icon" + i + ".png";
                    entries.put(name, Media.png(120, 120, name));
                }
            }
            dogTheme = Media.zip(entries);
        }
        return dogTheme;
    }
}
