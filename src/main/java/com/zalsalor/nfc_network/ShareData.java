/*
 * Holds app-wide state in static fields: user settings and last-login values stored in the private
 * SharedPreferences file "Settings", plus the current session's login data kept only in memory.
 * The singleton's constructor loads the preferences through the application context captured by
 * newInstance(Activity), and every setter writes the whole file back at once through saveConfig.
 * Login data moves in and out only by copying, and saveInstanceState and restoreInstanceState
 * carry it through a Bundle when an activity is recreated. Static helpers convert between epoch
 * milliseconds and fixed date strings.
 */
package com.zalsalor.nfc_network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShareData {
    /**
     * Shared by getTimeFormatString and getTimeAt. No time zone is set, so it formats and parses
     * in the default zone.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
    private static final SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
    private static ShareData mData = null;
    /**
     * The single in-memory mirror of the stored settings. It is final, so it is updated field by
     * field and never replaced.
     */
    private static final Settings mSettings = new Settings();
    private static Context mContext = null;
    /**
     * The current session login, kept in memory only. It survives activity recreation only through
     * saveInstanceState and restoreInstanceState.
     */
    private static final LoginInfoData mloginInfoData = new LoginInfoData();
    private static LastLoginInfo mLastLoginInfo = new LastLoginInfo();
    public static int USE_NETWORK_TYPE_NONE = 0;
    public static int USE_NETWORK_TYPE_WIFI = 1;
    public static int USE_NETWORK_TYPE_MOBILE = 2;
    public static int USE_NETWORK_TYPE_READY = 3;

    /**
     * getSettings and setSettings copy only the other four fields, so lastGPSUpdate changes only
     * through saveLastGPSUpdateTime.
     */
    public static class Settings{
        boolean auto_login = false;
        boolean auto_login_id_remember = false;
        boolean GPS = false;
        long lastGPSUpdate = 0;
        public String app_pwd="";
    }
    /**
     * Mirrors the stored last-login preferences; it is written by saveLastLoginToken and reloaded
     * by readConfig.
     */
    private static class LastLoginInfo{
        String lastLoginID="";
        String lastLoginIDX="";
        String lastLoginToken="";
        String lastLoginMDC="";
        String lastLoginMDS="";
        String lastLoginUserType="";

    }

    /**
     * Keeps the application context of a non-null activity, not the activity itself, and uses it
     * for all preference access.
     */
    public static ShareData newInstance(Activity activity){
        if(activity != null){
            mContext = activity.getApplicationContext();
        }
        if(mData == null){
            mData = new ShareData();
        }
        return mData;
    }

    /**
     * The first call must go through newInstance(Activity). The constructor reads preferences
     * through mContext and would otherwise fail on null.
     */
    public static ShareData newInstance(){
        if(mData == null){
            mData = new ShareData();
        }
        return mData;
    }
    private ShareData(){
        // Loads the preferences into the static mSettings and mLastLoginInfo; the returned copy is
        // discarded.
        getSettings();
    }



    public static class LoginInfoData {
        public int idx = -1;
        public int err = -1;
        public String szlogin_date = "";
        public String name = "";
        public String id = "";
        public String token = "";
        public String mdc = "";
        public String mds = "";

        /**
         * True only when idx is non-negative and id, token, mdc and mds are all non-empty; name,
         * err and the date are not checked. For example, idx 0 with an empty token gives false.
         */
        boolean checkLogin(){
            if(idx > -1 && !id.isEmpty() && !token.isEmpty() && !mdc.isEmpty() && !mds.isEmpty()){
                return true;
            }
            return false;
        }
    }


    /**
     * Copies field by field, so the caller's object is not shared and later changes to it do not
     * reach the stored session.
     */
    public static void setLoginInfo(LoginInfoData data){
        // A null argument logs out. It resets every field to the LoginInfoData defaults and also
        // clears the stored last-login values, which requires mData to exist already.
        if(data == null){
            mloginInfoData.idx = -1;
            mloginInfoData.err = -1;
            mloginInfoData.szlogin_date = "";
            mloginInfoData.name = "";
            mloginInfoData.id = "";
            mloginInfoData.token = "";
            mloginInfoData.mdc = "";
            mloginInfoData.mds = "";
            mData.saveLastLoginToken("","","","","","");
        }else {
            mloginInfoData.idx = data.idx;
            mloginInfoData.err = data.err;
            mloginInfoData.szlogin_date = data.szlogin_date;
            mloginInfoData.name = data.name;
            mloginInfoData.id = data.id;
            mloginInfoData.token = data.token;
            mloginInfoData.mdc = data.mdc;
            mloginInfoData.mds = data.mds;
        }
    }

    /**
     * Returns a fresh copy, so edits to the result change nothing until the copy is passed back
     * through setLoginInfo.
     */
    public static LoginInfoData getLoginInfo() {
        LoginInfoData data = new LoginInfoData();
        data.idx = mloginInfoData.idx;
        data.err = mloginInfoData.err;
        data.szlogin_date = mloginInfoData.szlogin_date;
        data.name = mloginInfoData.name;
        data.id = mloginInfoData.id;
        data.token = mloginInfoData.token;
        data.mdc = mloginInfoData.mdc;
        data.mds = mloginInfoData.mds;

        return data;
    }



    /**
     * Re-reads the preferences on every call, so the result reflects the last commit, and returns
     * a copy rather than the shared mSettings.
     */
    public Settings getSettings(){
        readConfig();
        Settings s = new Settings();
        s.auto_login = mSettings.auto_login;
        s.auto_login_id_remember = mSettings.auto_login_id_remember;
        s.GPS = mSettings.GPS;
        s.app_pwd = mSettings.app_pwd;
        return s;
    }

    /**
     * Writes immediately. saveConfig also rewrites the last-login values from mLastLoginInfo, so
     * they are stored again unchanged.
     */
    public void setSettings(Settings s){
        mSettings.auto_login = s.auto_login;
        mSettings.auto_login_id_remember = s.auto_login_id_remember;
        mSettings.GPS = s.GPS;
        mSettings.app_pwd = s.app_pwd;
        saveConfig();
    }
    /**
     * Bundle keys used only by saveInstanceState and restoreInstanceState, separate from the
     * preference keys.
     */
    private static final String SAVE_LOGIN_INFO_IDX = "SAVE_LOGIN_INFO_IDX";
    private static final String SAVE_LOGIN_INFO_ERR = "SAVE_LOGIN_INFO_ERR";
    private static final String SAVE_LOGIN_INFO_DATE = "SAVE_LOGIN_INFO_DATE";
    private static final String SAVE_LOGIN_INFO_NAME = "SAVE_LOGIN_INFO_NAME";
    private static final String SAVE_LOGIN_INFO_ID = "SAVE_LOGIN_INFO_ID";
    private static final String SAVE_LOGIN_INFO_TOKEN = "SAVE_LOGIN_INFO_TOKEN";
    private static final String SAVE_LOGIN_INFO_MDC = "SAVE_LOGIN_INFO_MDC";
    private static final String SAVE_LOGIN_INFO_MDS = "SAVE_LOGIN_INFO_MDS";
    /**
     * Writes settings and last-login values together, so every save overwrites both groups; the
     * key names must match readConfig exactly. commit writes synchronously on the calling thread,
     * and its success result is ignored.
     */
    private void saveConfig(){
        SharedPreferences pref =
                mContext.getSharedPreferences("Settings", Activity.MODE_PRIVATE);

        SharedPreferences.Editor ePref = pref.edit();
        ePref.putBoolean("auto_login",this.mSettings.auto_login);
        ePref.putBoolean("auto_login_id_remember",this.mSettings.auto_login_id_remember);
        ePref.putBoolean("GPS",this.mSettings.GPS);
        ePref.putLong("lastGPSUpdate",this.mSettings.lastGPSUpdate);
        ePref.putString("app_pwd", this.mSettings.app_pwd);

        ePref.putString("lagLoginID", this.mLastLoginInfo.lastLoginID);
        ePref.putString("lagLoginIDX", this.mLastLoginInfo.lastLoginIDX);
        ePref.putString("lastLoginToken", this.mLastLoginInfo.lastLoginToken);
        ePref.putString("lastLoginMDC", this.mLastLoginInfo.lastLoginMDC);
        ePref.putString("lastLoginMDS", this.mLastLoginInfo.lastLoginMDS);
        ePref.putString("lastLoginUserType", this.mLastLoginInfo.lastLoginUserType);
        ePref.commit();

    }

    /**
     * Missing keys fall back to false, 0 and empty strings, so a first run reads as all options
     * off with no previous login.
     */
    private void readConfig(){
        SharedPreferences pref =
                mContext.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
        this.mSettings.auto_login = pref.getBoolean("auto_login",false);
        this.mSettings.auto_login_id_remember = pref.getBoolean("auto_login_id_remember",false);
        this.mSettings.GPS = pref.getBoolean("GPS",false);
        this.mSettings.lastGPSUpdate = pref.getLong("lastGPSUpdate",0);
        this.mSettings.app_pwd = pref.getString("app_pwd","");

        this.mLastLoginInfo.lastLoginID = pref.getString("lagLoginID","");
        this.mLastLoginInfo.lastLoginIDX = pref.getString("lagLoginIDX","");
        this.mLastLoginInfo.lastLoginToken = pref.getString("lastLoginToken","");
        this.mLastLoginInfo.lastLoginMDC = pref.getString("lastLoginMDC","");
        this.mLastLoginInfo.lastLoginMDS = pref.getString("lastLoginMDS","");
        this.mLastLoginInfo.lastLoginUserType = pref.getString("lastLoginUserType","");

    }

    public void saveLastGPSUpdateTime(long time){
        // The timestamp is kept only while GPS is enabled in the in-memory settings; otherwise
        // nothing is changed or written.
        if(this.mSettings.GPS){
            this.mSettings.lastGPSUpdate = time;
            saveConfig();
        }
    }

    public void saveLastLoginToken(String id,String idx,String token,String mdc, String mds, String type){
        this.mLastLoginInfo.lastLoginID = id;
        this.mLastLoginInfo.lastLoginIDX = idx;
        this.mLastLoginInfo.lastLoginToken = token;
        this.mLastLoginInfo.lastLoginMDC = mdc;
        this.mLastLoginInfo.lastLoginMDS = mds;
        this.mLastLoginInfo.lastLoginUserType = type;
        saveConfig();
    }

    public String getLastID(){return this.mLastLoginInfo.lastLoginID;}
    /**
     * The stored value is returned only when auto login or ID remembering is on. With both off the
     * result is empty even though the value stays stored; getLastID has no such check.
     */
    public String getLastIDX(){
        if(mSettings.auto_login || mSettings.auto_login_id_remember)
            return mLastLoginInfo.lastLoginIDX;
        else
            return "";
    }

    public String getLastLoginToken(){ return this.mLastLoginInfo.lastLoginToken;}
    public String getLastLoginMDC(){ return this.mLastLoginInfo.lastLoginMDC;}
    public String getLastLoginMDS(){ return this.mLastLoginInfo.lastLoginMDS;}
    public String getLastLoginUserType(){ return this.mLastLoginInfo.lastLoginUserType;}

    /**
     * Drops milliseconds. Times 1500 ms and 1000 ms past the same whole second give the same
     * string, so getTimeAt on that string returns the whole-second value.
     */
    public static String getTimeFormatString(long date) {
        Date dd = new Date(date);
        return sdf.format(dd);
    }

    public static String getDateFormatString(long date) {
        Date dd = new Date(date);
        return sdf_date.format(dd);
    }
    /**
     * Expects exactly the yyyy-MM-dd HH:mm:ss layout that getTimeFormatString produces. A string
     * that cannot be parsed prints a stack trace and returns -1.
     */
    public static long getTimeAt(String szDate){
        Date date;
        try {
            date = sdf.parse(szDate);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Stores a copy of the current session under the SAVE_LOGIN_INFO keys; the stored preferences
     * are not touched.
     */
    public static void saveInstanceState(Bundle state){
        LoginInfoData data = ShareData.getLoginInfo();
        state.putInt(SAVE_LOGIN_INFO_IDX,data.idx);
        state.putInt(SAVE_LOGIN_INFO_ERR,data.err);
        state.putString(SAVE_LOGIN_INFO_DATE,data.szlogin_date);
        state.putString(SAVE_LOGIN_INFO_NAME,data.name);
        state.putString(SAVE_LOGIN_INFO_ID,data.id);
        state.putString(SAVE_LOGIN_INFO_TOKEN,data.token);
        state.putString(SAVE_LOGIN_INFO_MDC,data.mdc);
        state.putString(SAVE_LOGIN_INFO_MDS,data.mds);
    }
    /**
     * Missing keys give idx -1 and empty strings.
     */
    public static void restoreInstanceState(Bundle state){
        LoginInfoData data = new LoginInfoData();
        data.idx = state.getInt(SAVE_LOGIN_INFO_IDX,-1);
        data.err = state.getInt(SAVE_LOGIN_INFO_ERR,-1);
        data.szlogin_date = state.getString(SAVE_LOGIN_INFO_DATE,"");
        data.name = state.getString(SAVE_LOGIN_INFO_NAME,"");
        data.id = state.getString(SAVE_LOGIN_INFO_ID,"");
        data.token = state.getString(SAVE_LOGIN_INFO_TOKEN,"");
        data.mdc = state.getString(SAVE_LOGIN_INFO_MDC,"");
        data.mds = state.getString(SAVE_LOGIN_INFO_MDS,"");

        // A bundle whose idx is -1 is ignored rather than passed to setLoginInfo, so restoring
        // never logs out or clears the stored last login.
        if(data.idx != -1){
            ShareData.setLoginInfo(data);
        }
    }
}
