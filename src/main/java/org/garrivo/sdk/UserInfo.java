/*
 * Holds one user's account data and login state. nativeInfo writes the fields to a JSON string and
 * initFromNative reads the same keys back, while setUserInfo copies one instance into another.
 * equals matches on userId plus source type, and compareTo orders by loginTime. Net reads passport
 * and userId from the current instance when building requests.
 */
package org.garrivo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Comparable<UserInfo> {
    private String userName = "";
    private String passport = "";
    private String password = "";
    private String userId = "";
    private String petName = "";
    private String serverInfo = "";
    private UserType from = UserType.UT_GARRIVO;

    private long loginTime = 0;
    private int loginType = 0;
    private int bindStatus = -1;
    private boolean logined = false;

    public UserInfo(){
        userName = "";
        passport = "";
        password = "";
        userId = "";
        petName = "";
        serverInfo = "";
        from = UserType.UT_GARRIVO;

        loginTime = 0;
        // A fresh instance has loginType -1, not the field initializer's 0, so it counts as
        // neither an account (1) nor a guest (2) login.
        loginType = -1;
        bindStatus = -1;
        logined = false;
    }

    /**
     * petName and logined are not written, so they do not survive a round trip through
     * initFromNative.
     */
    public String nativeInfo() throws JSONException{
        JSONObject userInfo = new JSONObject();
        userInfo.put("Username", getUserName());
        userInfo.put("passport", getPassport());
        userInfo.put("Password", getPassword());
        // initFromNative reads UserFrom back with UserType.valueOf, so the text written here must
        // be the constant's name.
        userInfo.put("UserFrom", getFrom());
        userInfo.put("UserId", getUserId());
        userInfo.put("ServerInfo", getServerInfo());
        
        userInfo.put("LoginTime", loginTime);
        userInfo.put("LoginType", loginType);
        userInfo.put("BindStatus", bindStatus);

        return userInfo.toString();
    }

    public void clear(){

    }

    /**
     * Every key written by nativeInfo is required, and a missing key makes its getter throw
     * JSONException. The strings are applied before UserFrom is parsed, so an unknown UserFrom
     * name throws IllegalArgumentException after those fields have already changed. logined is
     * left as it was.
     */
    public void initFromNative(String userInfo) throws JSONException{
        JSONObject dicRet = new JSONObject(userInfo);
        String userName = dicRet.getString("Username");
        String passport = dicRet.getString("passport");

        String password = dicRet.getString("Password");
        String userId = dicRet.getString("UserId");
        String info = dicRet.getString("ServerInfo");

        setPassport(passport);
        setUserName(userName);
        setPassword(password);
        setUserId(userId);
        setServerInfo(info);
        setFrom(UserType.valueOf(dicRet.getString("UserFrom")));

        loginTime = dicRet.getLong("LoginTime");
        loginType = dicRet.getInt("LoginType");
        bindStatus = dicRet.getInt("BindStatus");
    }

    public void setLoginTime(long time){
        loginTime = time;
    }
    public long getLoginTime(){
        return loginTime;
    }
///////////////////////sdk values ///////////////////////////
    public void setUserName(String userName){
        this.userName = userName;
    }
    public String getUserName(){
        return this.userName;
    }

    public void setPassport(String passport){
        this.passport = passport;
    }
    public String getPassport(){
        return this.passport;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    public String getPassword() {
        return password;
    }

    public void setServerInfo(String info) {
        this.serverInfo = info;
    }
    public String getServerInfo() {
        return serverInfo;
    }
    public void setFrom(UserType from) {
        this.from = from;
    }
    public UserType getFrom() {
        return from;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserId(){
        return userId;
    }
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
    public int getLoginType(){
        return loginType;
    }

    public void setBindStatus(int status){
        this.bindStatus = status;
    }
    public int getBindStatus(){
        return bindStatus;
    }

    public boolean isGuest(){
        // 2 is the loginType that Net.ActionGuestLogin passes along.
        return loginType == 2;
    }

    public boolean isLogined(){
        return this.logined;
    }

    public void login(boolean ret){
        this.logined = ret;
    }

    @Override
    public boolean equals(Object object) {
        // Any object that is not a UserInfo, and null, ends in a caught exception and a result of
        // false. Two users are equal when userId and source type match, regardless of names or
        // login time.
        if(object == this){
            return true;
        }
        try{
            UserInfo ucount = (UserInfo)object;
            return ucount.getUserId().equals(this.getUserId()) && ucount.getFrom() == this.getFrom();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int compareTo(UserInfo userInfo) {
        // Orders by loginTime in ascending order, so sorting places the earliest login first.
        return Long.compare(this.getLoginTime(), userInfo.getLoginTime());
    }

    @Override
    public String toString(){
        return "From:" + from + ", userId:" + userId + ", userName:" + userName +", password:" + password +", loginType:" + loginType;
    }

    public void setUserInfo(UserInfo userInfo) {
        // Copies every field except petName and logined, so the target keeps its own login flag.
        this.setFrom(userInfo.getFrom());
        setLoginTime(userInfo.getLoginTime());
        setPassword(userInfo.getPassword());
        setUserId(userInfo.getUserId());
        setUserName(userInfo.getUserName());
        setPassport(userInfo.getPassport());
        setServerInfo(userInfo.getServerInfo());
        setBindStatus(userInfo.getBindStatus());

        setLoginType(userInfo.getLoginType());
        
    }
}
