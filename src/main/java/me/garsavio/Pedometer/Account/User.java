package me.garsavio.Pedometer.Account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.GarsavioApp.GarsavioIntent;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * The WeChat account signed in on this device, as the backend described it at login. It is kept
 * in the preferences, so every getInstance() reads the current state; logged in means it has a
 * union id. A login or logout is announced with the local broadcast "login_succeed".
 */
public class User extends JSONableObject {

    private static final String PREF_USER = "wechat_user";

    @JSONDict(key = "union_id")
    private String unionId;

    @JSONDict(key = "nickname")
    private String nickname;

    @JSONDict(key = "portrait")
    private String portrait;

    @JSONDict(key = "medal")
    private String medal;

    public static User getInstance() {
        User user = (User) new User().fromJSONString(PreferenceUtils.get(GarsavioApp.getAppContext(), PREF_USER, "{}"));
        return user == null ? new User() : user;
    }

    /**
     * The older callers' name for getInstance().
     */
    public static User getUser() {
        return getInstance();
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(unionId);
    }

    /**
     * The older callers' name for isLoggedIn().
     */
    public boolean isLogin() {
        return isLoggedIn();
    }

    public String getUnionId() {
        return unionId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getMedal() {
        return medal;
    }

    /**
     * Keeps this account as the signed-in one.
     */
    final void save() {
        PreferenceUtils.set(GarsavioApp.getAppContext(), PREF_USER, toString());
        notifyLoginState();
    }

    public void logout() {
        PreferenceUtils.remove(GarsavioApp.getAppContext(), PREF_USER);
        notifyLoginState();
    }

    private static void notifyLoginState() {
        Context context = GarsavioApp.getAppContext();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(GarsavioIntent.loginSucceed));
    }
}
