/*
 * Wraps one SharedPreferences file, named after the app package, with typed getters and setters.
 * Each String field holds a preference key, not a value, and each setter writes under the matching
 * key with a synchronous commit, so a getter called right afterwards sees the new value. Most
 * values are strings; only the login and VPN-user flags are booleans. When a key is absent,
 * getters return a fixed default: "" for profile, link and ad settings, "0" for counters, server
 * settings and key names. An MD5 hex hash is offered for callers to build request values.
 */
package insta.ntpock.etmoney.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UserPrefs {
    /**
     * Static, unlike the instance key fields, so it can be read without a UserPrefs instance.
     */
    public static String numberKey = "numbr";
    /**
     * The public keys below let other classes read or write these entries through their own
     * SharedPreferences access under the same names.
     */
    public String telegramLink = "telegram_link";
    public String privacyPolicyLink = "privacypolicy_link";
    public String subscribeLink = "subscribe_link";
    public String hideLink = "hide_link";
    public String hideSubscribLink = "hide_subscriblink";
    public String changeBanner = "change_banner";
    public String changeInterstitial = "change_intersial";
    public String interstitialAdsId = "intersial_ads_id";
    public String interstitialAdsCode = "intersial_ads_code";
    public String interstitialAdsTypeId = "intersial_ads_typeid";

    public String bannerAdsId = "banner_ads_id";
    public String bannerAdsCode = "banner_ads_code";
    public String bannerAdsTypeId = "banner_ads_typeid";

    public String videoAdsId = "video_ads_id";
    public String videoAdsCode = "video_ads_code";
    public String videoAdsTypeId = "video_ads_typeid";

    public String nativeAdsCode = "native_ads_code";
    public String inactiveAll = "inactive_all";
    public String top = "top";
    public String bottom = "bottom";
    public String nativeClick = "native_clk";
    public String nativeInstall = "native_ins";

    public String appId = "appid";
    public String changeType = "change_type";
    public String magicNumber = "megic_number";

    public String version = "Version";
    public String viewCount = "view_cnt";
    public String viewClick = "view_click";
    public String imei = "imei";
    public String imei2 = "imei2";

    SharedPreferences prefs;
    public Context context;

    public UserPrefs(Context context) {
        this.context = context;
        // Every instance built from any Context of this app opens the same file, because the file
        // name is the package name. For example, LoginActivity passes the application context and
        // DetailsActivity the activity, and both see the same stored values.
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Package-private keys for the signed-in user's profile and login state.
     */
    String userId = "userId";
    String name = "name";
    String referralCode = "reffralcode";
    String isLogin = "isLogin";
    String contact = "contact";
    String vpnUser = "VpnUser";


    public String viewSecond = "view_second";
    public String installSecond = "install_second";
    public String clickSecond = "click_second";
    public String viewLimit = "view_limit";
    public String installLimit = "install_limit";

    public String clickLimit = "click_limit";
    public String successView = "success_view";
    public String successInstall = "success_install";
    public String successClick = "success_click";
    public String rejectInstall = "reject_install";
    /**
     * These keys hold server settings and tokens; their getters default to "0", not "".
     */
    public String baseUrl = "uuu";
    public String key = "kkk";
    public String accessToken = "keySnn";

    public String uuid = "UUID";


    /**
     * The values stored under these keys are themselves request parameter names.
     * Instant_DetailsActivity sends the user id under getUserIdKey() and the hash under
     * getSignatureKey().
     */
    public String signatureKey = "svalue";
    public String tokenKey = "svalue2";
    public String uValue = "uvalue";
    public String userIdKey = "uvalue2";


    ////////// get and set method////////////

    public String getContact() {
        // Default "" means no contact has been saved; LoginTask stores the typed mobile number
        // here.
        return prefs.getString(contact, "");
    }

    public void setViewClick(String viewClick) {
        // commit() writes to disk on the calling thread and returns a success flag that every
        // setter here ignores.
        prefs.edit().putString(this.viewClick, viewClick).commit();
    }


    // Lower-case hex MD5 of the message, or "" if MD5 is unavailable
    private static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes the same only
            // under that charset. The 16-byte digest yields 32 hex characters.
            byte[] digest = md.digest(message.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte aDigest : digest) {
                // Masking with 0xFF undoes sign extension. Byte 0xFF would otherwise become int -1
                // and print as "ffffffff"; masked, it is 255 and prints "ff".
                String h = Integer.toHexString(0xFF & aDigest);
                // toHexString of 0..255 gives one or two characters, so this adds at most one
                // zero. For example, 0x0A gives "a", which becomes "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setUserId(String id) {
        prefs.edit().putString(userId, id).commit();
    }

    public boolean isLogin() {

        // An absent flag reads as false, so a fresh install counts as logged out until
        // setIsLogin(true).
        return prefs.getBoolean(isLogin, false);
    }

    public String getViewSecond() {
        // The view, click and install seconds and limits default to "", unlike the success and
        // reject counts below.
        return prefs.getString(viewSecond, "");
    }

    public void setName(String name) {
        prefs.edit().putString(this.name, name).commit();
    }

    public String getClickSecond() {
        return prefs.getString(clickSecond, "");
    }

    public void setReferralCode(String code) {
        prefs.edit().putString(referralCode, code).commit();
    }

    public String getViewLimit() {
        return prefs.getString(viewLimit, "");
    }

    public void setContact(String contact) {
        prefs.edit().putString(this.contact, contact).commit();
    }

    public String getInstallLimit() {
        return prefs.getString(installLimit, "");
    }

    public void setViewSecond(String viewSecond) {
        prefs.edit().putString(this.viewSecond, viewSecond).commit();
    }

    public String getClickLimit() {
        return prefs.getString(clickLimit, "");
    }

    public void setInstallSecond(String installSecond) {
        prefs.edit().putString(this.installSecond, installSecond).commit();
    }

    public String getSuccessView() {
        // The success and reject counts default to "0" when nothing has been stored.
        return prefs.getString(successView, "0");
    }

    public void setClickSecond(String clicksecond) {
        prefs.edit().putString(clickSecond, clicksecond).commit();
    }

    public String getSuccessInstall() {
        return prefs.getString(successInstall, "0");
    }

    public void setViewLimit(String viewLimit) {
        prefs.edit().putString(this.viewLimit, viewLimit).commit();
    }

    public String getSuccessClick() {
        return prefs.getString(successClick, "0");
    }

    public void setInstallLimit(String installLimit) {
        prefs.edit().putString(this.installLimit, installLimit).commit();
    }

    public String getRejectInstall() {
        return prefs.getString(rejectInstall, "0");
    }


    public void setClickLimit(String clickLimit) {
        prefs.edit().putString(this.clickLimit, clickLimit).commit();
    }

    public String getBaseUrl() {
        // Until setBaseUrl runs, this returns the literal "0".
        return prefs.getString(baseUrl, "0");
    }

    public void setSuccessView(String successView) {
        prefs.edit().putString(this.successView, successView).commit();
    }

    public String getKey() {
        return prefs.getString(key, "0");
    }


    public void setSuccessInstall(String successInstall) {
        prefs.edit().putString(this.successInstall, successInstall).commit();
    }

    public String getAccessToken() {
        // Before setAccessToken runs, this returns "0". Both activities pass the result to
        // ApiClient.sendRequest, and LoginTask also uses it as the AES secret.
        return prefs.getString(accessToken, "0");
    }

    public void setSuccessClick(String successClick) {
        prefs.edit().putString(this.successClick, successClick).commit();
    }

    public String getUuid() {
        return prefs.getString(uuid, "0");
    }

    public void setRejectInstall(String rejectInstall) {
        prefs.edit().putString(this.rejectInstall, rejectInstall).commit();
    }


    public String getSignatureKey() {
        return prefs.getString(signatureKey, "0");
    }

    public String hash(String message) {
        // Delegates to md5Hex. For example, Instant_DetailsActivity hashes userId + userName here,
        // which is md5 of "" when neither has been stored.
        return md5Hex(message);
    }

    public String getTokenKey() {
        return prefs.getString(tokenKey, "0");
    }

    public void setBaseUrl(String baseUrl) {
        prefs.edit().putString(this.baseUrl, baseUrl).commit();
    }

    public String getUValue() {
        return prefs.getString(uValue, "0");
    }

    public void setKey(String key) {
        prefs.edit().putString(this.key, key).commit();
    }

    public String getUserIdKey() {
        return prefs.getString(userIdKey, "0");
    }


    public void setAccessToken(String accessToken) {
        prefs.edit().putString(this.accessToken, accessToken).commit();
    }

    public void setUuid(String uuid) {
        prefs.edit().putString(this.uuid, uuid).commit();
    }

    public void setSignatureKey(String signatureKey) {
        prefs.edit().putString(this.signatureKey, signatureKey).commit();
    }


    public void setTokenKey(String tokenKey) {
        prefs.edit().putString(this.tokenKey, tokenKey).commit();
    }

    public void setUValue(String uValue) {
        prefs.edit().putString(this.uValue, uValue).commit();
    }

    public void setUserIdKey(String userIdKey) {
        prefs.edit().putString(this.userIdKey, userIdKey).commit();
    }


    public void setVpnUser(Boolean vpnUser) {
        // The Boolean is unboxed for putBoolean, so passing null throws NullPointerException
        // before anything is written.
        prefs.edit().putBoolean(this.vpnUser, vpnUser).commit();
    }

    public void setSubscribeLink(String subscribeLink) {
        prefs.edit().putString(this.subscribeLink, subscribeLink).commit();
    }

    public boolean isVpnUser() {

        // Defaults to false when never set.
        return prefs.getBoolean(vpnUser, false);
    }


    public String getSubscribeLink() {
        return prefs.getString(subscribeLink, "");
    }

    public void setIsLogin(Boolean isLogin) {
        // As with setVpnUser, a null argument throws on unboxing.
        prefs.edit().putBoolean(this.isLogin, isLogin).commit();
    }


    public void setTelegramLink(String telegramLink) {
        prefs.edit().putString(this.telegramLink, telegramLink).commit();
    }

    public String getTelegramLink() {
        // The link getters return "" when unset, except the two hide flags below.
        return prefs.getString(telegramLink, "");
    }

    public void setPrivacyPolicyLink(String privacyPolicyLink) {
        prefs.edit().putString(this.privacyPolicyLink, privacyPolicyLink).commit();
    }

    public String getPrivacyPolicyLink() {
        return prefs.getString(privacyPolicyLink, "");
    }

    public void setHideLink(String hideLink) {
        prefs.edit().putString(this.hideLink, hideLink).commit();
    }

    public String getHideLink() {
        // Unlike the other link entries, both hide flags default to "0".
        return prefs.getString(hideLink, "0");
    }

    public void setHideSubscribLink(String hideSubscribLink) {
        prefs.edit().putString(this.hideSubscribLink, hideSubscribLink).commit();
    }

    public String getHideSubscribLink() {
        return prefs.getString(hideSubscribLink, "0");
    }

    public void setChangeBanner(String changeBanner) {
        prefs.edit().putString(this.changeBanner, changeBanner).commit();
    }

    public String getChangeBanner() {
        // Defaults to ""; Instant_DetailsActivity shows its spacer views only when this equals
        // "1", ignoring case.
        return prefs.getString(changeBanner, "");
    }

    public void setChangeInterstitial(String changeInterstitial) {
        prefs.edit().putString(this.changeInterstitial, changeInterstitial).commit();
    }

    public String getChangeInterstitial() {
        return prefs.getString(changeInterstitial, "");
    }

    public void setImei2(String imei2) {
        prefs.edit().putString(this.imei2, imei2).commit();
    }

    public String getImei() {
        // Both IMEI entries default to "", and LoginActivity sends whatever is stored here rather
        // than reading the device.
        return prefs.getString(imei, "");
    }

    public void setImei(String imei) {
        prefs.edit().putString(this.imei, imei).commit();
    }

    public String getImei2() {
        return prefs.getString(imei2, "");
    }

    public void setInterstitialAdsId(String interstitialAdsId) {
        prefs.edit().putString(this.interstitialAdsId, interstitialAdsId).commit();
    }

    public String getInterstitialAdsCode() {
        return prefs.getString(interstitialAdsCode, "");
    }

    public void setInterstitialAdsCode(String adsCode) {
        prefs.edit().putString(this.interstitialAdsCode, adsCode).commit();
    }


    public String getBannerAdsId() {
        return prefs.getString(bannerAdsId, "");
    }

    public void setInterstitialAdsTypeId(String interstitialAdsTypeId) {
        prefs.edit().putString(this.interstitialAdsTypeId, interstitialAdsTypeId).commit();
    }


    public String getBannerAdsTypeId() {
        return prefs.getString(bannerAdsTypeId, "");
    }

    public void setBannerAdsId(String bannerAdsId) {
        prefs.edit().putString(this.bannerAdsId, bannerAdsId).commit();
    }

    public String getBannerAdsCode() {
        // An empty result means no banner unit is configured; Instant_DetailsActivity then adds no
        // banner ads.
        return prefs.getString(bannerAdsCode, "");
    }


    public void setBannerAdsTypeId(String bannerAdsTypeId) {
        prefs.edit().putString(this.bannerAdsTypeId, bannerAdsTypeId).commit();
    }

    public String getNativeAdsCode() {
        // The native, top and bottom entries all default to "".
        return prefs.getString(nativeAdsCode, "");
    }


    public void setBannerAdsCode(String bannerAdsCode) {
        prefs.edit().putString(this.bannerAdsCode, bannerAdsCode).commit();
    }

    public String getTop() {
        return prefs.getString(top, "");
    }


    public void setNativeAdsCode(String nativeAdsCode) {
        prefs.edit().putString(this.nativeAdsCode, nativeAdsCode).commit();
    }


    public String getBottom() {
        return prefs.getString(bottom, "");
    }

    public void setInactiveAll(String inactiveAll) {
        prefs.edit().putString(this.inactiveAll, inactiveAll).commit();
    }


    public String getNativeClick() {
        return prefs.getString(nativeClick, "");
    }


    public void setTop(String top) {
        prefs.edit().putString(this.top, top).commit();
    }

    public String getNativeInstall() {
        return prefs.getString(nativeInstall, "");
    }


    public void setBottom(String bottom) {
        prefs.edit().putString(this.bottom, bottom).commit();
    }


    public String getAppId() {
        return prefs.getString(appId, "");
    }

    public void setNativeClick(String nativeClick) {
        prefs.edit().putString(this.nativeClick, nativeClick).commit();
    }

    public String getChangeType() {
        return prefs.getString(changeType, "");
    }

    public void setNativeInstall(String nativeInstall) {
        prefs.edit().putString(this.nativeInstall, nativeInstall).commit();
    }


    public String getViewCount() {
        return prefs.getString(viewCount, "");
    }

    public void setAppId(String appId) {
        prefs.edit().putString(this.appId, appId).commit();
    }

    public String getViewClick() {
        // The view-count and view-click entries default to "" like the ad settings.
        return prefs.getString(viewClick, "");
    }

    public void setChangeType(String changeType) {
        prefs.edit().putString(this.changeType, changeType).commit();
    }

    public String getUserId() {
        // Returns "" before a login has stored an id; LoginTask saves the decrypted id through
        // setUserId.
        return prefs.getString(userId, "");
    }

    public void setMagicNumber(String magicNumber) {
        // magicNumber and version have setters only; nothing here reads them back.
        prefs.edit().putString(this.magicNumber, magicNumber).commit();
    }

    public String getName() {
        return prefs.getString(name, "");
    }

    public void setVersion(String version) {
        prefs.edit().putString(this.version, version).commit();
    }

    public String getReferralCode() {
        return prefs.getString(referralCode, "");
    }

    public void setViewCount(String viewCount) {
        prefs.edit().putString(this.viewCount, viewCount).commit();
    }


}
