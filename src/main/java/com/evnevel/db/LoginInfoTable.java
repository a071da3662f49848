/*
 * ActiveAndroid model for the locally stored login record, where each instance maps to a row of
 * LoginInfoTable. One constructor serves username-and-password logins and the other serves
 * third-party logins. Both argument constructors set fakerId to "0", the value UserDB queries on
 * to find the current user.
 */
package com.evnevel.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 描述： 登陆信息的数据库表
 */
@Table(name = "LoginInfoTable")
public class LoginInfoTable extends Model {
    /**
     * These are the intended values of loginType; the constructors store whatever string the
     * caller passes, so nothing here enforces them.
     */
    public static final String LOGIN_TYPE_NORMAL = "normal";//正常登录
    public static final String LOGIN_TYPE_SPECIAL = "special";//第三方登录


    @Column(name = "username")
    public String username;
    @Column(name = "password")
    public String password;
    @Column(name = "city")
    public String city;
    @Column(name = "weather")
    public String weather;
    @Column(name = "userid")
    public String userid;

    @Column(name = "token")
    public String token;
    @Column(name = "uid")
    public String uid; /*the userid in server*/

    @Column(name = "headurl")
    public String headUrl;

    @Column(name = "unionid")
    public String unionid;
    @Column(name = "platformname")
    public String platformName;
    @Column(name = "thirdName")
    public String thirdName;


    @Column(name = "logintype")
    public String loginType;// 不是正常的登录方式,就是特殊的登录方式(第三方登录)


    /**
     * Rows whose fakerid is not "0" are never returned by UserDB.getCurrentUser, and that includes
     * rows built with the no-argument constructor and never given a value.
     */
    @Column(name = "fakerid")
    public String fakerId;

    /**
     * ActiveAndroid needs a no-argument constructor to build instances from query results.
     */
    public LoginInfoTable() {
        super();
    }

    public LoginInfoTable(String username, String password, String token, String uid, String loginType) {
        super();
        this.fakerId = "0";
        this.username = username;
        this.password = password;
        this.token = token;
        this.uid = uid;
        this.loginType = loginType;

    }

    public LoginInfoTable(String userid, String username, String token, String uid, String headurl, String unionid, String platformName, String loginType) {
        super();
        this.fakerId = "0";
        this.unionid = unionid;
        this.token = token;
        this.uid = uid;
        this.headUrl = headurl;
        this.userid = userid;
        this.platformName = platformName;
        this.loginType = loginType;
        // The third-party display name is stored in thirdName, and username and password stay
        // unset on this path.
        this.thirdName = username;
    }


}
