/*
 * Wraps the account operations as Matrix requests: username check, SMS auth code, registration,
 * login, user info and score. init must run first, because it stores the context and the
 * AccountListener that every request depends on. Each request builds a new observer that holds
 * this Account. When Matrix reports the result, that observer passes the JSON and error code on to
 * listener.onResponse.
 */
package com.zalnera.account;

import android.content.Context;

import com.zalnera.download.util.LogUtils;
import com.ixraren.thridapp.Matrix;

public class Account {
	/**
	 * Null until init runs. After that it is passed to every Matrix call.
	 */
	private Context context = null;
	
	/*账号处理消息的回掉*/
	AccountListener listener = null;
	
	public void init (Context context, AccountListener listener)
	{
		this.context = context;
		this.listener = listener;
		// Initialises Matrix with the stored context. The request methods below rely on the
		// context and listener set just before this call.
		Matrix.init(this.context, "channelID", 0, false);
		LogUtils.error("Account init");
	}
	/*账号的验证用户名是否存在*/
	public void queryUserName(String username)
	{
		LogUtils.error("queryUserName: " + username);
		Matrix.doQueryUsernameExist(this.context, username, "mobilephoneno", false, new UserNameQueryObserver(this));
	}
	/*账号的生成验证码*/
	public void sendAuthCode(String phoneNumber)
	{
		LogUtils.error("sendAuthCode: " + phoneNumber);
		Matrix.doRegisterCode(this.context, phoneNumber, true, new AuthCodeObserver(this));
	}
	/*账号注册*/
	public void register(String username, String password, String smsCode)
	{
		LogUtils.error("register: username=" + username + ", password=***, smscode=***");
		Matrix.doRegister(this.context, username, password, smsCode, "REGISTER_APP_ID_PLACEHOLDER", true, new RegisterObserver(this));
	}
	/*账号登录*/
	public void login(String username, String password)
	{
		LogUtils.error("login: username=" + username + ", password=***");
		// The username is handed to LoginObserver, which records it as the current user only when
		// the login succeeds.
		Matrix.doLogin(context, username, password, "LOGIN_APP_ID_PLACEHOLDER", false, new LoginObserver(this, username));
	}
	/*账号获取用户信息*/
	public void getUserInfo(String ssoUsername, String ssoTicket)
	{
		LogUtils.error("getUserInfo: username=" + ssoUsername + ", token=***");
		Matrix.doUserInfo(context, ssoUsername, ssoTicket, true, new UserInfoObserver(this));
	}
	
	/*账号获取用户积分*/
	public void getUserScore(String ssoUsername, String ssoTicket)
	{
		LogUtils.error("getUserScore: username=" + ssoUsername + ", token=***");
		Matrix.doUserBilling(context, ssoUsername, ssoTicket, true, new UserScoreObserver(this));
	}
}
