/*
 * Builds one request per account operation (login in several forms, profile and password changes,
 * phone binding, login settings, devices, security questions, QR login) and hands it to a shared
 * VolleyUtil. Each public method fills a fresh String-to-String map with its own arguments plus
 * the common appCode, timestamp and MD5 sign fields, then calls mVolleyUtil.init with a fixed
 * service code such as "UC_1000". The constructor must run first, because it builds that
 * VolleyUtil around a Handler whose callback is the given context. Sending and delivering
 * responses belong to VolleyUtil and that Handler; the methods here return nothing and keep no
 * state between calls.
 */
package com.iflytek.uaac.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.iflytek.uaac.util.ConfigUtil;
import com.iflytek.uaac.util.MD5Utils;
import com.iflytek.uaac.util.VolleyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request methods don't read or change any field except mVolleyUtil, so one instance can serve
 * many calls and no call depends on an earlier one here.
 */
public class GovernmentRequest {
	/**
	 * Built once in the constructor and used by every request method; since it is public,
	 * replacing it redirects all later requests.
	 */
	public VolleyUtil mVolleyUtil;
	/**
	 * Keeps the Handler the caller passed in, not the one built in the constructor and given to
	 * VolleyUtil.
	 */
	public Handler handler;
	/**
	 * Also serves as the Handler.Callback of the Handler that VolleyUtil receives.
	 */
	public Context context;
	public Activity activity = null;
	/**
	 * The context must implement Handler.Callback, or the cast throws ClassCastException.
	 * Handler(Callback) binds to the calling thread's Looper, so this constructor must run on a
	 * thread that has one, such as the main thread, or Android throws a RuntimeException.
	 */
	public GovernmentRequest(Context context,Handler handler)
	{
		this.context = context;
		this.handler = handler;
		// This assignment replaces only the parameter, after the field has already been set. The
		// field therefore keeps the caller's Handler, while VolleyUtil gets this new one whose
		// callback is the context. Swapping it with the line above would store the new Handler in
		// the field instead.
		handler = new Handler((Handler.Callback) context);
		// From here on, replies for every request go through the Handler built just above.
		mVolleyUtil=new  VolleyUtil(context,handler);
	}
	/**
	 * 登录
	 */
	public void login(String account,String actPwd,int requestCode ,boolean isLoading,String flag)
	{
		// A new map on each call keeps one request's fields out of the next. HashMap holds one
		// value per key, and its iteration order is not the order of the puts.
		Map<String,String> map = new HashMap<String,String>();
		map.put("appCode", ConfigUtil.APP_CODE);
		map.put("reqType", ConfigUtil.REQTYPE);
		map.put("userType", ConfigUtil.USERTYPE);
		map.put("actType", ConfigUtil.ACTTYPE);
		map.put("timestamp", ConfigUtil.TIME_STAMP);
		// The sign hashes only the three config values joined by underscores, never the request's
		// own fields. With an app code of "a1" and a timestamp of "100", the hashed text is
		// "a1_100_" followed by the auth code. Every method here builds the same value.
		map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE+"_"+ConfigUtil.TIME_STAMP+"_"+ConfigUtil.AUTH_CODE));
		map.put("account", account);
		map.put("actPwd", actPwd);
		// The fifth argument is true in every call in this class. requestCode, isLoading and flag
		// pass through unchanged, so a caller can tell which request a reply belongs to.
		mVolleyUtil.init("UC_1000", map, requestCode, isLoading, true, flag);
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfo(String accessToken,String account,int requestCode ,boolean isLoading,String flag)
	{
		// Same fields as login plus accessToken, but no password.
		Map<String,String> map = new HashMap<String,String>();
		map.put("appCode", ConfigUtil.APP_CODE);
		map.put("accessToken", accessToken);
		map.put("reqType", ConfigUtil.REQTYPE);
		map.put("userType", ConfigUtil.USERTYPE);
		map.put("actType", ConfigUtil.ACTTYPE);
		map.put("timestamp", ConfigUtil.TIME_STAMP);
		map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE+"_"+ConfigUtil.TIME_STAMP+"_"+ConfigUtil.AUTH_CODE));
		map.put("account", account);
		// Service code "UC_1001".
		mVolleyUtil.init("UC_1001", map, requestCode, isLoading, true, flag);
	}

	/**
	 * 更改头像
	 */
	public void changeHeadImg(String accessToken,String account,String img,int requestCode,boolean isLoading ,String flag)
	{
		// The text fields go in this map; the file to upload goes in fileMap below.
		Map<String,String> map = new HashMap<String,String>();
		Map<String,List<File>> fileMap = new HashMap<String,List<File>>();
		List<File> list= new ArrayList<File>();
		// new File only wraps the path and does not touch the disk, so a missing file is not
		// caught here. A null img throws NullPointerException before any request is made.
		list.add(new File(img));
		// The list under "headImg" always holds exactly one file.
		fileMap.put("headImg", list);
		map.put("appCode", ConfigUtil.APP_CODE);
		map.put("accessToken", accessToken);
		map.put("reqType", ConfigUtil.REQTYPE);
		map.put("userType", ConfigUtil.USERTYPE);
		map.put("actType", ConfigUtil.ACTTYPE);
		map.put("timestamp", ConfigUtil.TIME_STAMP);
		map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE+"_"+ConfigUtil.TIME_STAMP+"_"+ConfigUtil.AUTH_CODE));
		map.put("account", account);
		// The only call in this class to the overload that also takes a file map.
		mVolleyUtil.init("UC_1002", map, requestCode, isLoading, true, flag,fileMap);
	}
	
	/**
	 * 修改个人信息
	 */
	public void modifyPersonInformation(String accessToken,String account,String modifyType,String valueNew,int requestCode,boolean isLoading ,String flag)
	{
		// modifyType and valueNew go into the map as given; this method neither checks nor
		// converts them.
		Map<String,String> map = new HashMap<String,String>();
		map.put("appCode", ConfigUtil.APP_CODE);
		map.put("accessToken", accessToken);
		map.put("reqType", ConfigUtil.REQTYPE);
		map.put("userType", ConfigUtil.USERTYPE);
		map.put("actType", ConfigUtil.ACTTYPE);
		map.put("timestamp", ConfigUtil.TIME_STAMP);
		map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE+"_"+ConfigUtil.TIME_STAMP+"_"+ConfigUtil.AUTH_CODE));
		map.put("account", account);
		map.put("modifyType", modifyType);
		map.put("valueNew", valueNew);
		// Service code "UC_1003".
		mVolleyUtil.init("UC_1003", map, requestCode, isLoading, true, flag);
	}
	
	/**
	 * 绑定或修改手机号
	 */
	public void bindOrModifyPhone(String accessToken,String account,String operType,String phoneNo,String verifyCode,String verifyType,int requestCode ,boolean isLoading,String flag)
	{
		// operType, phoneNo, verifyCode and verifyType are passed through unchecked. The code from
		// sendVerifyCode is not tied to this call here; the caller supplies it.
		Map<String,String> map = new HashMap<String,String>();
		map.put("appCode", ConfigUtil.APP_CODE);
		map.put("accessToken", accessToken);
		map.put("reqType", ConfigUtil.REQTYPE);
		map.put("userType", ConfigUtil.USERTYPE);
		map.put("actType", ConfigUtil.ACTTYPE);
		map.put("timestamp", ConfigUtil.TIME_STAMP);
		map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE+"_"+ConfigUtil.TIME_STAMP+"_"+ConfigUtil.AUTH_CODE));
		map.put("account", account);
		map.put("operType", operType);
		map.put("phoneNo", phoneNo);
		map.put("verifyCode", verifyCode);
		map.put("verifyType", verifyType);
		mVolleyUtil.init("UC_1004", map, requestCode, isLoading, true, flag);
	}
	
	/**
	 * 获取短信验证码
	 */
	public void sendVerifyCode(String phoneNo,String verifyType,int requestCode ,boolean isLoading,String flag)
	{
		// Carries no account, token, reqType, userType or actType: only the common fields, the
		// phone number and verifyType.
		Map<String,String> map = new HashMap<String,String>();
		map.put("appCode", ConfigUtil.APP_CODE);
		map.put("timestamp", ConfigUtil.TIME_STAMP);
		map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE+"_"+ConfigUtil.TIME_STAMP+"_"+ConfigUtil.AUTH_CODE));
		map.put("phoneNo", phoneNo);
		map.put("verifyType", verifyType);
		// Service code "UC_1005".
		mVolleyUtil.init("UC_1005", map, requestCode, isLoading, true, flag);
	}
	
	
	/**
	 * 修改密码
	 */
	public void changePwd(String accessToken,String account,String passwordOld,String passwordNew,int requestCode ,boolean isLoading,String flag)
	{
		// Both passwords go into the map as plain arguments; nothing in this method hashes or
		// compares them.
		Map<String,String> map = new HashMap<String,String>();
		map.put("appCode", ConfigUtil.APP_CODE);
		map.put("accessToken", accessToken);
		map.put("reqType", ConfigUtil.REQTYPE);
		map.put("userType", ConfigUtil.USERTYPE);
		map.put("actType", ConfigUtil.ACTTYPE);
		map.put("timestamp", ConfigUtil.TIME_STAMP);
		map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE+"_"+ConfigUtil.TIME_STAMP+"_"+ConfigUtil.AUTH_CODE));
		map.put("account", account);
		map.put("passwordOld", passwordOld);
		map.put("passwordNew", passwordNew);
		// Service code "UC_1007".
		mVolleyUtil.init("UC_1007", map, requestCode, isLoading, true, flag);
	}
	
	/**
	 * 忘记密码
	 */
	public void forgetPwd(String accessToken,String account,String phoneNo,String passwordNew,String verifyCode,String verifyType,int requestCode ,boolean isLoading,String flag)
	{
		// Unlike changePwd, this sends phoneNo, verifyCode and verifyType instead of the old
		// password, and still includes accessToken.
		Map<String,String> map = new HashMap<String,String>();
		map.put("appCode", ConfigUtil.APP_CODE);
		map.put("accessToken", accessToken);
		map.put("reqType", ConfigUtil.REQTYPE);
		map.put("userType", ConfigUtil.USERTYPE);
		map.put("actType", ConfigUtil.ACTTYPE);
		map.put("timestamp", ConfigUtil.TIME_STAMP);
		map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE+"_"+ConfigUtil.TIME_STAMP+"_"+ConfigUtil.AUTH_CODE));
		map.put("account", account);
		map.put("phoneNo", phoneNo);
		map.put("passwordNew", passwordNew);
		map.put("verifyCode", verifyCode);
		map.put("verifyType", verifyType);
		// Service code "UC_1008".
		mVolleyUtil.init("UC_1008", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 查询登录方式
	 */
	public void queryLoginWay(String account,String terminalType,String userId,int requestCode,boolean isLoading,String flag)
	{
		// The braces that follow make a plain statement block, not an initializer; they only group
		// the puts and change nothing at run time. The same pattern repeats in the methods below.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("reqType", ConfigUtil.REQTYPE);
			map.put("userType", ConfigUtil.USERTYPE);
			map.put("actType", ConfigUtil.ACTTYPE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
			// The map gets userId and terminalType, but not the account argument.
			map.put("userId", userId);
			map.put("terminalType", terminalType);
		}
		mVolleyUtil.init("UC_1009", map, requestCode, isLoading, true, flag);
	}

	/**
	 * 开启，关闭登录方式
	 */
	public void loginSetting(String accessToken,String userId,String authId,String isTurnOn,int requestCode,boolean isLoading,String flag)
	{
		// isTurnOn is a String, so the caller chooses its exact text form.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("accessToken", accessToken);
			map.put("reqType", ConfigUtil.REQTYPE);
			map.put("userType", ConfigUtil.USERTYPE);
			map.put("actType", ConfigUtil.ACTTYPE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
			map.put("userId", userId);
			map.put("authId", authId);
			map.put("isTurnOn", isTurnOn);
		}
		// Service code "UC_1010".
		mVolleyUtil.init("UC_1010", map, requestCode, isLoading, true, flag);
	}

	/**
	 * 刷新令牌
	 */
	public void refreshToken(int requestCode,boolean isLoading,String flag)
	{
		// Only the three common fields are sent; no access token or user id goes in this map.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
		}
		// Service code "UC_1011".
		mVolleyUtil.init("UC_1011", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 生物认证注册
	 */
	public void biosignatureRegister(String accessToken,String account,String oauthId,int requestCode,boolean isLoading,String flag)
	{
		// Needs an accessToken, while biosignatureLogin below sends the same account and oauthId
		// without one.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("accessToken", accessToken);
			map.put("reqType", ConfigUtil.REQTYPE);
			map.put("userType", ConfigUtil.USERTYPE);
			map.put("actType", ConfigUtil.ACTTYPE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
			map.put("account", account);
			map.put("oauthId", oauthId);
		}
		// Service code "UC_1012".
		mVolleyUtil.init("UC_1012", map, requestCode, isLoading, true, flag);
	}
	
	/**
	 * 生物认证登录
	 */
	public void biosignatureLogin(String account,String oauthId,int requestCode,boolean isLoading,String flag)
	{
		// The same fields as biosignatureRegister, minus accessToken.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("reqType", ConfigUtil.REQTYPE);
			map.put("userType", ConfigUtil.USERTYPE);
			map.put("actType", ConfigUtil.ACTTYPE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
			map.put("account", account);
			map.put("oauthId", oauthId);
		}
		mVolleyUtil.init("UC_1013", map, requestCode, isLoading, true, flag);
	}
	
	/**
	 * 指纹注册
	 */
	public void fingerRegister(String accessToken,String account,String touchId,int requestCode,boolean isLoading,String flag)
	{
		// The fingerprint pair follows the biosignature pattern, carrying touchId in place of
		// oauthId.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("accessToken", accessToken);
			map.put("reqType", ConfigUtil.REQTYPE);
			map.put("userType", ConfigUtil.USERTYPE);
			map.put("actType", ConfigUtil.ACTTYPE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
			map.put("account", account);
			map.put("touchId", touchId);
		}
		// Service code "UC_1014".
		mVolleyUtil.init("UC_1014", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 指纹登录
	 */
	public void fingerLogin(String account,String touchId,int requestCode,boolean isLoading,String flag)
	{
		// No accessToken; the account and touchId are the only user fields.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("reqType", ConfigUtil.REQTYPE);
			map.put("userType", ConfigUtil.USERTYPE);
			map.put("actType", ConfigUtil.ACTTYPE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
			map.put("account", account);
			map.put("touchId", touchId);
		}
		mVolleyUtil.init("UC_1015", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 手势登录
	 */
	public void gestureLogin(String account,String handValue,int requestCode,boolean isLoading,String flag)
	{
		// The login variant sends account and handValue without a token; gestureRegister below
		// adds accessToken.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("reqType", ConfigUtil.REQTYPE);
			map.put("userType", ConfigUtil.USERTYPE);
			map.put("actType", ConfigUtil.ACTTYPE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
			map.put("account", account);
			map.put("handValue", handValue);
		}
		mVolleyUtil.init("UC_1016", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 手势注册
	 */
	public void gestureRegister(String accessToken,String account,String handValue,int requestCode,boolean isLoading,String flag)
	{
		// The same fields as gestureLogin plus accessToken.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("accessToken", accessToken);
			map.put("reqType", ConfigUtil.REQTYPE);
			map.put("userType", ConfigUtil.USERTYPE);
			map.put("actType", ConfigUtil.ACTTYPE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
			map.put("account", account);
			map.put("handValue", handValue);
		}
		mVolleyUtil.init("UC_1017", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 动态口令登录
	 */
	public void dynPassLogin(String account,String dynPass,int requestCode,boolean isLoading,String flag)
	{
		// dynPass goes into the map as given, next to the account.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("reqType", ConfigUtil.REQTYPE);
			map.put("userType", ConfigUtil.USERTYPE);
			map.put("actType", ConfigUtil.ACTTYPE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
			map.put("account", account);
			map.put("dynPass", dynPass);
		}
		mVolleyUtil.init("UC_1018", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 根据用户ID获取用户信息
	 */
	public void getUserInfoByUserID(String accessToken,String userId,int requestCode,boolean isLoading,String flag)
	{
		// Identifies the user by userId instead of account.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("accessToken", accessToken);
			map.put("reqType", ConfigUtil.REQTYPE);
			map.put("userType", ConfigUtil.USERTYPE);
			map.put("actType", ConfigUtil.ACTTYPE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
			map.put("userId", userId);
		}
		mVolleyUtil.init("UC_1019", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 手机验证码登录
	 */
	public void phoneCodeLogin(String verifyCode,String phoneNo,String verifyType,int requestCode,boolean isLoading,String flag)
	{
		// No account field; the user is identified by phoneNo together with the verifyCode and
		// verifyType.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("reqType", ConfigUtil.REQTYPE);
			map.put("userType", ConfigUtil.USERTYPE);
			map.put("actType", ConfigUtil.ACTTYPE);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
			map.put("verifyCode", verifyCode);
			map.put("phoneNo", phoneNo);
			map.put("verifyType", verifyType);
		}
		mVolleyUtil.init("UC_1020", map, requestCode, isLoading, true, flag);
	}
	/*
	 * 政务外网登出
	 */
	public void logOut(String accessToken,int requestCode,boolean isLoading,String flag)
	{
		// Sends only accessToken besides the common fields.
		Map<String, String> map = new HashMap<String, String>();
		{
			map.put("appCode", ConfigUtil.APP_CODE);
			map.put("accessToken", accessToken);
			map.put("timestamp", ConfigUtil.TIME_STAMP);
			map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
		}
		mVolleyUtil.init("UC_1021", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 终端列表查询
	 */
	public void deviceListQuery(String accessToken,String userId,int requestCode,boolean isLoading,String flag)
	{
	  // Carries accessToken but none of reqType, userType or actType.
	  Map<String, String> map = new HashMap<String, String>();
	  {
	   map.put("appCode", ConfigUtil.APP_CODE);
	   map.put("timestamp", ConfigUtil.TIME_STAMP);
	   map.put("accessToken", accessToken);
	   map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
	   map.put("userId", userId);
	  }
	  mVolleyUtil.init("UC_1022", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 设置常用设备
	 */
	public void setMainDevice(String accessToken,String userId,String deviceId,int requestCode,boolean isLoading,String flag)
	{
	  // Carries reqType but not userType or actType, the same as deviceDelete below.
	  Map<String, String> map = new HashMap<String, String>();
	  {
	   map.put("appCode", ConfigUtil.APP_CODE);
	   map.put("timestamp", ConfigUtil.TIME_STAMP);
	   map.put("accessToken", accessToken);
	   map.put("reqType", ConfigUtil.REQTYPE);
	   map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
	   map.put("userId", userId);
	   map.put("deviceId", deviceId);
	  }
	  // Service code "UC_1023".
	  mVolleyUtil.init("UC_1023", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 终端删除
	 */
	public void deviceDelete(String accessToken,String userId,String deviceId,int requestCode,boolean isLoading,String flag)
	{
	  // The same fields as setMainDevice; only the service code differs.
	  Map<String, String> map = new HashMap<String, String>();
	  {
	   map.put("appCode", ConfigUtil.APP_CODE);
	   map.put("timestamp", ConfigUtil.TIME_STAMP);
	   map.put("accessToken", accessToken);
	   map.put("reqType", ConfigUtil.REQTYPE);
	   map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
	   map.put("userId", userId);
	   map.put("deviceId", deviceId);
	  }
	  // Service code "UC_1024".
	  mVolleyUtil.init("UC_1024", map, requestCode, isLoading, true, flag);
	}
	
	/**
	 * 密保问题查询
	 */
	public void PwdQuestionQuery(String account,int requestCode,boolean isLoading,String flag)
	{
	  // Needs no token: only the common fields and the account.
	  Map<String, String> map = new HashMap<String, String>();
	  {
	   map.put("appCode", ConfigUtil.APP_CODE);
	   map.put("timestamp", ConfigUtil.TIME_STAMP);
	   map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
	   map.put("account", account);
	  }
	  mVolleyUtil.init("UC_1025", map, requestCode, isLoading, true, flag);
	}
	
	/**
	 * 密保问题设置
	 */
	public void setPwdQuestion(String accessToken,String userId,String answerJson,int requestCode,boolean isLoading,String flag)
	{
	  // answerJson is passed as a single string; this method does not build or check the JSON.
	  Map<String, String> map = new HashMap<String, String>();
	  {
	   map.put("appCode", ConfigUtil.APP_CODE);
	   map.put("timestamp", ConfigUtil.TIME_STAMP);
	   map.put("accessToken", accessToken);
	   map.put("reqType", ConfigUtil.REQTYPE);
	   map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
	   map.put("userId", userId);
	   map.put("answerJson", answerJson);
	  }
	  mVolleyUtil.init("UC_1026", map, requestCode, isLoading, true, flag);
	}
	/**
	 * 根据密保找回密码
	 */
	public void findPwdByQuestion(String account,String newPwd,String answerJson,int requestCode,boolean isLoading,String flag)
	{
	  // Sends account, newPwd and answerJson with reqType but no accessToken.
	  Map<String, String> map = new HashMap<String, String>();
	  {
	   map.put("appCode", ConfigUtil.APP_CODE);
	   map.put("timestamp", ConfigUtil.TIME_STAMP);
	   map.put("reqType", ConfigUtil.REQTYPE);
	   map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
	   map.put("account", account);
	   map.put("newPwd", newPwd);
	   map.put("answerJson", answerJson);
	  }
	  // Service code "UC_1027".
	  mVolleyUtil.init("UC_1027", map, requestCode, isLoading, true, flag);
	}
	
	/**
	 * 查询设置
	 */
	public void setQuery(String account,String configType,int requestCode,boolean isLoading,String flag)
	{
	  // configType is passed through with the account and no token.
	  Map<String, String> map = new HashMap<String, String>();
	  {
	   map.put("appCode", ConfigUtil.APP_CODE);
	   map.put("timestamp", ConfigUtil.TIME_STAMP);
	   map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
	   map.put("account", account);
	   map.put("configType", configType);
	  }
	  mVolleyUtil.init("UC_1028", map, requestCode, isLoading, true, flag);
	}
	
	/**
	 * 二维码登陆
	 */
	public void QRCodeLogin(String accessToken,String userId,String uuid,int requestCode,boolean isLoading,String flag)
	{
	  // Sends accessToken, userId and uuid with the common fields and no reqType, userType or
	  // actType.
	  Map<String, String> map = new HashMap<String, String>();
	  {
	   map.put("appCode", ConfigUtil.APP_CODE);
	   map.put("accessToken", accessToken);
	   map.put("timestamp", ConfigUtil.TIME_STAMP);
	   map.put("sign", MD5Utils.getMD5Str(ConfigUtil.APP_CODE + "_" + ConfigUtil.TIME_STAMP + "_" + ConfigUtil.AUTH_CODE));
	   map.put("userId", userId);
	   map.put("uuid", uuid);
	  }
	  // Service code "UC_1029", the highest code used in this class.
	  mVolleyUtil.init("UC_1029", map, requestCode, isLoading, true, flag);
	}
}
