/*
 * Decides once per process whether a device IMEI is in a fixed list, and caches the answer in two
 * static flags. logByAdType writes debug logs only when that answer is true. It picks the log tag
 * by the group of the ad slot key. The slot keys are the same ones parseAdPosition caches.
 */
package android.support.shadow.utils;

import android.support.shadow.AdConfig;
import android.util.Log;

/**
 * Test device detection utility.
 */
public class TestDeviceUtils {

    /**
     * checked is set before the search, so the first call decides testDevice for the rest of the
     * process.
     */
    private static boolean checked = false;
    private static boolean testDevice = false;

    /**
     * Matched by exact, case-sensitive string equality; repeated entries do not change the result.
     */
    private static String[] testImeis = {
            "865624028814748",
            "867857029618357",
            "867247026818749",
            "863100033221122",
            "863100033221130",
            "864177032911431",
            "862259030436660",
            "864739038533715",
            "867516024517440",
            "352204061216687",
            "861744037476711",
            "861744037476703",
            "867323025430487",
            "866375025175141",
            "862021035278335",
            "861913031389440",
            "864739038533707",
            "866333025048842",
            "869296020130831",
            "865586021623139",
            "869161020709309",
            "863908026553941",
            "865166023700613",
            "99000645377769",
            "860162036749874",
            "869161020709309",
            "863554031752019",
            "863696030373584",
            "863696032117369",
            "A0000069EC9314",
            "A000006E6DB679",
            "861065030604525",
            "861065035604520",
            "A00000686E8E56",
            "862341036325202",
            "A000006E6DB679",
            "864890030349103",
            "860162036749874",
            "862813036944059",
            "357755071651465",
            "866016035768810",
            "A0000071BC9D63",
            "863469037866194",
            "867247026818749",
            "861065030604525",
            "863696030373584",
            "862021035278335",
            "863817039780625",
            "865166023700613",
            "99001085034332",
            "861069034045107",
            "865296032969089",
            "358240050931369",
            "869810031245618",
            "860303047916884",
            "861138042998456",
            "867139033956291",
            "99001123094938",
            "869161020709317",
            "869033022466529",
            "867305030686641",
            "868039038623970",
            "863469037866194",
            "357755071651465",
            "866049034077990",
            "866954034393034",
            "867392031780540",
            "865262046262291"
    };

    /**
     * Reads the IMEI only when no answer is cached yet.
     */
    public static boolean isTestDevice() {
        if (checked) return testDevice;
        String imei = AdConfig.getImei();
        return matchesImei(imei);
    }

    /**
     * Once an answer is cached, the argument is ignored. Calling matchesImei("x") first also fixes
     * what isTestDevice later returns, whatever the real IMEI is.
     */
    public static boolean matchesImei(String imei) {
        if (checked) return testDevice;
        checked = true;
        for (int i = 0; i < testImeis.length; i++) {
            if (testImeis[i].equals(imei)) {
                testDevice = true;
                return true;
            }
        }
        testDevice = false;
        return false;
    }

    public static void logByAdType(String adType, String msg) {
        // On devices that are not in the list, nothing is logged and adType is never read.
        if (!isTestDevice()) return;
        String tag;
        // Reward-video slot keys log under "RewardVideo" and the four popup and large-card keys
        // under "Dialogs". Any other key, open_cold and open_warm included, logs under "CashCash".
        // A null adType throws here.
        switch (adType) {
            case "revideogoldcoin":
            case "revideojdgg":
            case "revideomrdj":
            case "revideobox":
            case "revideocheckin":
            case "revideogame1":
            case "revideogame2":
            case "revideogame3":
            case "rewardvideomxppt":
            case "rewardvideojddt":
            case "rewardvideoqfcj":
            case "rewardvideofkgz":
            case "rewardvideofxbx":
            case "rewardvideofood":
            case "rewardvideomrdt":
                tag = "RewardVideo"; break;
            case "popgoldcoin":
            case "bighome":
            case "popcheckin":
            case "bigtask":
                tag = "Dialogs"; break;
            default:
                tag = "CashCash"; break;
        }
        Log.d(tag, msg);
    }
}
