package android.support.shadow.model;

import java.io.Serializable;

/**
 * One entry of an ad strategy's plan: which channel to ask, with which app and slot ids, in which
 * mode ("sdk", "api", "JS", "JS_SDK") and for how many ads. A request copies it into an
 * AdRequestInfo.
 */
public class AdPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    public String channel;
    public String appId;
    public String positionId;
    public String mode;
    public int adCount;
    public String shieldCode;
    public int picType;

    public AdPosition() {
    }

    public AdPosition(String channel, String appId, String positionId, String mode, int adCount) {
        this.channel = channel;
        this.appId = appId;
        this.positionId = positionId;
        this.mode = mode;
        this.adCount = adCount;
    }

    @Override
    public String toString() {
        return "AdPosition{" +
                "channel='" + channel + '\'' +
                ", appId='" + appId + '\'' +
                ", positionId='" + positionId + '\'' +
                ", mode='" + mode + '\'' +
                ", adCount=" + adCount +
                ", shieldCode='" + shieldCode + '\'' +
                ", picType=" + picType +
                '}';
    }
}
