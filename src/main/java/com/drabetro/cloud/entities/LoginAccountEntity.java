package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.LoginType;

/**
 * Posted on EventBus when a member has logged in.
 */
public class LoginAccountEntity {
    public LoginType loginType;
    public boolean isLogin;

    public LoginAccountEntity(LoginType loginType, boolean isLogin) {
        this.loginType = loginType;
        this.isLogin = isLogin;
    }
}
