/*
 * Builds the parameter map for each of a numbered set of service calls, UCCP_201 to UCCP_229, and
 * hands it to one shared VolleyUtil along with the service code, the caller's what, needLoading
 * and strings values, and a constant true. Requests come in two kinds. Token requests put the
 * token, and sometimes a JSON data string, into the map as given. Signed requests add a time value
 * and AUTH_CODE, then build a sign entry from the other entries using PRIVATE_KEY. Three calls
 * also build a map of named file lists and use the init overload that takes it. Because AUTH_CODE
 * and PRIVATE_KEY are static, each construction resets them for every instance, and signed methods
 * read them at call time.
 */
package com.iflytek.uaac.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.iflytek.uaac.util.MD5Util;
import com.iflytek.uaac.util.SignUtil;
import com.iflytek.uaac.util.TimeUtil;
import com.iflytek.uaac.util.VolleyUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Every request method follows the same order: build the map, compute and add sign last if the
 * call is signed, then call mVolleyUtil.init. A new method or key must keep that order, or the
 * sign will not cover the entries.
 */
public class InternetRequest {
    /**
     * Public and static, so it is shared by all instances and can be written by any code. The
     * constructor replaces it, and every signed method reads it at call time as the appCode entry.
     */
    public static String AUTH_CODE = "test";
    /**
     * Static like AUTH_CODE and replaced by the constructor. Signed methods pass it to
     * SignUtil.encryptAES together with the built parameter string. Changing it between two calls
     * changes only the sign of the later call.
     */
    public static String PRIVATE_KEY = "1234567812345678";
    public Context context;
    /**
     * Created once in the constructor and reused by every request method, none of which checks it
     * for null.
     */
    public VolleyUtil mVolleyUtil;
    /**
     * Stored as given. VolleyUtil receives a different Handler, built in the constructor from the
     * context.
     */
    public Handler handler;

    public Activity activity = null;

    /**
     * Sets both static keys on every construction, even to null, so the most recently built
     * instance decides the keys used by all instances.
     */
    public InternetRequest(Context context, Handler handler, String authCode,
                           String privateKey) {
        this.context = context;
        this.handler = handler;
        // The cast requires context to implement Handler.Callback. If it does not,
        // ClassCastException is thrown after context and handler are set but before the static
        // keys change. Handler(Callback) binds to the current thread's Looper, so construction
        // must run on a thread that has one.
        Handler handler2 = new Handler((Handler.Callback) context);
        mVolleyUtil = new VolleyUtil(context, handler2);
        // Assigned only after VolleyUtil is built, so a failure while building it leaves the
        // earlier static values in place.
        AUTH_CODE = authCode;
        PRIVATE_KEY = privateKey;
    }

    /***
     * 获取用户基本信息接口
     *
     * @param token
     * @param what
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void getUserInfo(String token, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // A token request carries only the token: no time, appCode or sign, so neither static key
        // plays a part. A null token is stored as a null value, since HashMap accepts nulls.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        // The service code is the only thing that selects the remote operation. Each method in
        // this class uses its own code, from 201 through 229.
        String serviceCodeString = "UCCP_201";
        // The fifth argument is true in every call in this class. The other arguments are passed
        // through from this method unchanged.
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 获取用户详细信息接口
     *
     * @param token
     * @param what
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void getUserInfoDetail(String token, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Same token-only shape as getUserInfo; only the service code UCCP_202 differs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        String serviceCodeString = "UCCP_202";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 获取手机验证码接口
     *
     * @param smsType
     * @param phone
     * @param what
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void sendVerifyCode(String phone, String smsType, int what, boolean needLoading,
                               String strings) throws NoSuchPaddingException,
            BadPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            UnsupportedEncodingException, InvalidKeyException {
        // The parameters arrive as phone then smsType, the reverse of the Javadoc order. Swapped
        // arguments would send the phone number as smsType, and nothing here would report it.
        Map<String, String> params = new HashMap<String, String>();
        // A fresh time value is read for each call, before signing, so the sign covers it.
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("smsType", smsType);
        params.put("phone", phone);
        // All four entries must already be in the map, because the string to sign is built from
        // the map as it stands. Anything put after this line is sent but is not covered by sign.
        String str = SignUtil.constructParam(params);
        // The sign is built in two steps: the parameter string and PRIVATE_KEY go to
        // SignUtil.encryptAES, and its output goes to MD5Util.encode. If either throws one of the
        // declared exceptions, it passes to the caller and no request is sent.
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        // sign is added only after it is computed, so it never feeds into its own value. The map
        // now holds five entries: time, appCode, smsType, phone and sign.
        params.put("sign", secret);
        String serviceCodeString = "UCCP_203";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 个人用户登录，根据手机验证码
     *
     * @param phone
     * @param smsCode
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void personLoginByPhoneNo(String phone, String smsCode, int what, boolean needLoading,
                                     String strings) throws NoSuchPaddingException,
            BadPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            UnsupportedEncodingException, InvalidKeyException {
        // Signed like sendVerifyCode, with smsCode in place of smsType. The sign covers time,
        // appCode, smsCode and phone, and the map ends with five entries.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("smsCode", smsCode);
        params.put("phone", phone);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_204";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 个人用户登录，根据用户名与密码
     *
     * @param username
     * @param pwd
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void personLoginByUserName(String username, String pwd, int what, boolean needLoading,
                                      String strings) throws NoSuchPaddingException,
            BadPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            UnsupportedEncodingException, InvalidKeyException {
        // The password goes into the map and into the signed string exactly as passed. Nothing
        // here hashes pwd, and it is sent as a plain entry next to sign.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("username", username);
        params.put("pwd", pwd);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_205";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 法人用户登录，根据手机号
     *
     * @param phone
     * @param smsCode
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void legalPersonLoginByPhoneNo(String phone, String smsCode, int what,
                                          boolean needLoading, String strings) throws NoSuchPaddingException,
            BadPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            UnsupportedEncodingException, InvalidKeyException {
        // Same key set as personLoginByPhoneNo; only the service code UCCP_206 tells the two
        // apart. phone and smsCode are put in the other order, which does not change a HashMap's
        // contents or the string built from it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_206";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 法人用户登录，根据用户名与密码
     *
     * @param username
     * @param pwd
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void legalPersonLoginByUserName(String username, String pwd, int what,
                                           boolean needLoading, String strings) throws NoSuchPaddingException,
            BadPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            UnsupportedEncodingException, InvalidKeyException {
        // Builds the same map as personLoginByUserName; UCCP_207 is what selects the legal-person
        // login.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("username", username);
        params.put("pwd", pwd);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_207";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 获取用户头像地址接口
     *
     * @param token
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void getUserHeadAdress(String token, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Token-only request, like getUserInfo, under UCCP_208.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        String serviceCodeString = "UCCP_208";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 获取户头像Base64字符串接口
     *
     * @param token
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void getUserHeadBase64String(String token, int what, boolean needLoading, String strings) throws NoSuchPaddingException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, UnsupportedEncodingException, InvalidKeyException {
        // Token-only request under UCCP_209. The declared exceptions are kept to match the other
        // methods' signatures.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        String serviceCodeString = "UCCP_209";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 用户头像上传接口
     *
     * @param token
     * @param base64HeadImg
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void modifyUserHeadImg(String token, String base64HeadImg, int what,
                                  boolean needLoading, String strings) throws NoSuchPaddingException,
            BadPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            UnsupportedEncodingException, InvalidKeyException {
        // A token request with a second value. The Base64 image text travels as a plain, unsigned
        // map entry, so its full length goes into the params map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("base64HeadImg", base64HeadImg);
        String serviceCodeString = "UCCP_210";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 找回密码手机校验接口
     *
     * @param phone
     * @param smsCode
     * @param userType
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void retrievePwdPhoneNoVerify(String phone, String smsCode,
                                         String userType, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Signed request with five entries before signing (time, appCode, smsCode, phone,
        // userType), and six after sign is added.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("smsCode", smsCode);
        params.put("phone", phone);
        params.put("userType", userType);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_211";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 修改密码接口
     *
     * @param phone
     * @param code
     * @param newPwd
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void modifyPwd(String phone, String code, String newPwd, int what,
                          boolean needLoading, String strings) throws NoSuchPaddingException,
            BadPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            UnsupportedEncodingException, InvalidKeyException {
        // The verification code goes under the key code, not smsCode as in the login and retrieve
        // calls. The key names are what the service reads, so renaming either key changes the
        // request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("code", code);
        params.put("phone", phone);
        params.put("newPwd", newPwd);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_212";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 用户登出接口
     *
     * @param token
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void logout(String token, int what, boolean needLoading, String strings) throws NoSuchPaddingException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, UnsupportedEncodingException, InvalidKeyException {
        // Token-only request under UCCP_213, built the same way as the other token calls.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        String serviceCodeString = "UCCP_213";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 个人注册接口
     *
     * @param account：登录帐号
     * @param phoneNo：手机号
     * @param acPwd：登录密码
     * @param credentType
     *            : 证件类型
     * @param credentNo
     *            ：证件号码
     * @param name
     *            ：姓名
     * @param sex
     *            ：性别
     * @param nickName
     *            ：昵称
     * @param birthdate
     *            ：出生日期
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void personRegist(String account, String phoneNo, String acPwd,
                             String credentType, String credentNo, String name, String sex,
                             String nickName, String birthdate, int what, boolean needLoading,
                             String strings) throws NoSuchPaddingException,
            BadPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            UnsupportedEncodingException, InvalidKeyException {
        // The nine registration fields are packed into a nested data map and sent as one JSON
        // string. The outer map, and so the sign, holds only time, appCode and data before sign is
        // added.
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> data = new HashMap<String, String>();

        data.put("account", account);
        data.put("phoneNo", phoneNo);
        data.put("acPwd", acPwd);
        data.put("credentType", credentType);
        data.put("credentNo", credentNo);
        data.put("name", name);
        data.put("sex", sex);
        data.put("nickName", nickName);
        data.put("birthdate", birthdate);

        // Gson writes the HashMap in its iteration order, which HashMap does not fix. With default
        // Gson settings, entries whose value is null are left out. The sign is computed over this
        // exact text, and str2 is stored unchanged, so the signed text and the sent text match.
        Gson g = new Gson();
        String str2 = g.toJson(data);

        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("data", str2);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        // The sign covers the whole JSON text, so changing any single registration field changes
        // sign.
        String serviceCodeString = "UCCP_214";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 法人注册接口
     *
     * @param nname
     *            ：代表人名称
     * @param ncredentNo
     *            ：代表人证件号
     * @param account
     *            ：登录帐号
     * @param password
     *            ：登录密码
     * @param orgType
     *            ：机构类型
     * @param orgName
     *            ：机构名称
     * @param credentType
     *            ：证件类型
     * @param credentNo
     *            ：证件号码
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void legalPersonRegist(String attachPath,String nname, String ncredentNo,
                                  String npassword, String orgType, String orgName,
                                  String credentType, String credentNo, String password,
                                  String account, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // The parameters arrive in this order: attachPath, nname, ncredentNo, npassword, orgType,
        // orgName, credentType, credentNo, password, account. The Javadoc lists them differently
        // and leaves out attachPath and npassword, so callers must follow the signature.
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> data = new HashMap<String, String>();
        // Files are not part of the signed text. Only time, appCode and the JSON data feed the
        // sign, and the file map goes to the init overload separately.
        Map<String, List<File>> mapF = new HashMap<String, List<File>>();
        List<File> list1 = new ArrayList<File>();
        // new File throws NullPointerException for a null path, which stops the call before any
        // request is sent. The file is not checked for existence here.
        list1.add(new File(attachPath));
        mapF.put("attachUrl", list1);
        data.put("nname", nname);
        data.put("ncredentNo", ncredentNo);
        data.put("npassword", npassword);
        data.put("orgType", orgType);
        data.put("orgName", orgName);
        data.put("credentType", credentType);
        data.put("credentNo", credentNo);
        data.put("password", password);
        data.put("account", account);
        Gson g = new Gson();
        // Holds nine fields, including both npassword and password as separate keys. Null values
        // are dropped from the JSON under default Gson settings.
        String str2 = g.toJson(data);
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("data", str2);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_215";
        // The seven-argument init overload carries the file map, a single attachment under the
        // part name attachUrl.
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings, mapF);
    }

    /***
     * 验证个人手机号是否已注册
     *
     * @param phone
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void checkPersonPhoneIsExist(String phone, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Signed check with one field: the sign covers time, appCode and phone, and four entries
        // are sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("phone", phone);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_216";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 验证个人证件是否已注册
     *
     * @param credentType
     * @param credentNo
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void checkPersonCredentIsExist(String credentType,
                                          String credentNo, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Both credentType and credentNo go into the signed string, so a change to either changes
        // sign.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("credentType", credentType);
        params.put("credentNo", credentNo);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_217";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 验证个人登录名是否已注册
     *
     * @param account
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void checkPersonLoginNameIsExist(String account, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Signed check on the login name; the map ends as time, appCode, account and sign.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("account", account);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_218";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 验证法人手机号是否已注册
     *
     * @param phone
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void checkLegalPersonPhoneIsExist(String phone, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Same key set as checkPersonPhoneIsExist; only UCCP_219 tells them apart.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("phone", phone);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_219";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 验证法人登录名是否已注册
     *
     * @param account
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void checkLegalPersonLoginNameIsExist(String account, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Same key set as checkPersonLoginNameIsExist; only UCCP_220 tells them apart.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("account", account);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_220";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 验证法人工商注册号是否已使用(注册的统一社会信用代码和工商注册号其中一个被占用则不允许注册)
     *
     * @param aicCode
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void checkLegalPersonGSZCHIsExist(String aicCode, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // The four code checks, UCCP_221 to UCCP_224, share one pattern: a single field, signed
        // together with time and appCode. Only the key name and service code change; here the key
        // is aicCode.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("aicCode", aicCode);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_221";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 验证法人统一社会信用代码是否已使用(注册的统一社会信用代码和工商注册号其中一个被占用则不允许注册)
     *
     * @param uscCode
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void checkLegalPersonTYXYDMIsExist(String uscCode, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Same pattern, with the key uscCode and code UCCP_222.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("uscCode", uscCode);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_222";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 验证法人组织机构代码是否已使用(注册的统一社会信用代码和工商注册号其中一个被占用则不允许注册)
     *
     * @param orgCode
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void checkLegalPersonZZJGDMIsExist(String orgCode, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Same pattern, with the key orgCode and code UCCP_223.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("orgCode", orgCode);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_223";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 验证法人税务登记是否已使用(注册的统一社会信用代码和工商注册号其中一个被占用则不允许注册)
     *
     * @param taxCode
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void checkLegalPersonSWDJZHIsExist(String taxCode, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Same pattern, with the key taxCode and code UCCP_224.
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", TimeUtil.getTime());
        params.put("appCode", AUTH_CODE);
        params.put("taxCode", taxCode);
        String str = SignUtil.constructParam(params);
        String secret = MD5Util.encode(SignUtil.encryptAES(str, PRIVATE_KEY));
        params.put("sign", secret);
        String serviceCodeString = "UCCP_224";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 实名认证接口
     *
     * @param userId
     * @param name
     * @param credentNo
     * @param sex
     * @param nation
     * @param birthDay
     * @param address
     * @param liveProvinceCode
     * @param liveCityCode
     * @param liveAreaCode
     * @param liveNote
     * @param birthProvinceCode
     * @param birthCityCode
     * @param birthAreaCode
     * @param birthNote
     * @param validBeginDate
     * @param validEndDate
     * @param isLongTermValid
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void PersonVerify(String token, String userId, String name,
                             String credentNo, String sex, String nation, String birthDay,
                             String address, String liveProvinceCode, String liveCityCode,
                             String liveAreaCode, String liveNote, String birthProvinceCode,
                             String birthCityCode, String birthAreaCode, String birthNote,
                             String validBeginDate, String validEndDate, String isLongTermValid, int what, boolean needLoading,
                             String strings) throws NoSuchPaddingException,
            BadPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException,
            UnsupportedEncodingException, InvalidKeyException {
        // The eighteen identity fields are packed into one JSON data string. The request carries
        // only that string and the token, with no time, appCode or sign, so PRIVATE_KEY is not
        // used.
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("name", name);
        data.put("credentNo", credentNo);
        data.put("sex", sex);
        data.put("nation", nation);
        data.put("birthDay", birthDay);
        data.put("address", address);
        data.put("liveProvinceCode", liveProvinceCode);
        data.put("liveCityCode", liveCityCode);
        data.put("liveAreaCode", liveAreaCode);
        data.put("liveNote", liveNote);
        data.put("birthProvinceCode", birthProvinceCode);
        data.put("birthCityCode", birthCityCode);
        data.put("birthAreaCode", birthAreaCode);
        data.put("birthNote", birthNote);
        data.put("validBeginDate", validBeginDate);
        data.put("validEndDate", validEndDate);
        data.put("isLongTermValid", isLongTermValid);
        // Serialized after all eighteen puts, so a field put after this line would not reach the
        // JSON. Null fields are dropped under default Gson settings.
        params.put("data", new Gson().toJson(data));
        params.put("token", token);
        String serviceCodeString = "UCCP_225";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 带图的实名认证接口
     *
     * @param token
     * @param headImgPath
     * @param cardPositivePath
     * @param cardNegativePath
     * @param userId
     * @param name
     * @param credentNo
     * @param validBeginDate
     * @param validEndDate
     * @param isLongTermValid
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void PersonImgVerify(String token, String headImgPath,
                                String cardPositivePath, String cardNegativePath, String userId,
                                String name, String credentNo, String validBeginDate, String validEndDate,
                                String isLongTermValid, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Combines an unsigned token request with three single-file parts and a six-field JSON
        // data string, sent through the file-carrying init overload.
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> data = new HashMap<String, String>();
        Map<String, List<File>> mapF = new HashMap<String, List<File>>();// 提交文件列表
        List<File> list1 = new ArrayList<File>();
        // Each path becomes its own one-element list under its own part name. A null path throws
        // NullPointerException here, before anything is sent.
        list1.add(new File(headImgPath));
        List<File> list2 = new ArrayList<File>();
        list2.add(new File(cardPositivePath));
        List<File> list3 = new ArrayList<File>();
        list3.add(new File(cardNegativePath));
        mapF.put("headImg", list1);
        mapF.put("cardPositivePicture", list2);
        mapF.put("cardNegativePicture", list3);
        data.put("userId", userId);
        data.put("name", name);
        data.put("credentNo", credentNo);
        data.put("validBeginDate", validBeginDate);
        data.put("validEndDate", validEndDate);
        data.put("isLongTermValid", isLongTermValid);
        // The data JSON holds userId, name, credentNo, validBeginDate, validEndDate and
        // isLongTermValid. The files are kept apart from it, in mapF.
        params.put("data", new Gson().toJson(data));
        params.put("token", token);
        String serviceCodeString = "UCCP_226";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings, mapF);
    }

    /***
     * 法人实名信息登记接口
     *
     * @param token
     * @param orgType
     * @param credentType
     * @param orgName
     * @param credentNo
     * @param validEndDate
     * @param isLongTermValid
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void legalPersonRegistVerify(String token, String documentScanningPath,
                                        String otherPath, String cardPositivePath, String cardNegativePath,
                                        String orgType, String credentType, String orgName, String credentNo,
                                        String validEndDate, String isLongTermValid, String identityNo,
                                        String name, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Four single-file parts and eight data fields, with the token sent unsigned as in
        // PersonImgVerify.
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> data = new HashMap<String, String>();
        Map<String, List<File>> mapF = new HashMap<String, List<File>>();// 提交文件列表
        List<File> list1 = new ArrayList<File>();
        // Paths map to part names in this order: documentScanningPath, otherPath, cardPositivePath
        // and cardNegativePath become documentScanningPicture, otherPicture, cardPositivePicture
        // and cardNegativePicture. A null path throws NullPointerException before the request.
        list1.add(new File(documentScanningPath));
        List<File> list2 = new ArrayList<File>();
        list2.add(new File(otherPath));
        List<File> list3 = new ArrayList<File>();
        list3.add(new File(cardPositivePath));
        List<File> list4 = new ArrayList<File>();
        list4.add(new File(cardNegativePath));
        mapF.put("documentScanningPicture", list1);
        mapF.put("otherPicture", list2);
        mapF.put("cardPositivePicture", list3);
        mapF.put("cardNegativePicture", list4);
        data.put("orgType", orgType);
        data.put("credentType", credentType);
        data.put("orgName", orgName);
        data.put("credentNo", credentNo);
        data.put("validEndDate", validEndDate);
        data.put("isLongTermValid", isLongTermValid);
        data.put("identityNo", identityNo);
        data.put("name", name);
        // The data JSON holds orgType, credentType, orgName, credentNo, validEndDate,
        // isLongTermValid, identityNo and name. The outer map has two entries, data and token.
        params.put("data", new Gson().toJson(data));
        params.put("token", token);
        String serviceCodeString = "UCCP_227";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings, mapF);
    }

    /***
     * 获取个人实名过程进度接口
     *
     * @param token
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void getPersonAuthState(String token, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Token-only request under UCCP_228, with the same shape as getUserInfo.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        String serviceCodeString = "UCCP_228";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

    /***
     * 获取法人用户认证状态接口
     *
     * @param token
     * @param strings
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public void getLegalIdentiyState(String token, int what, boolean needLoading, String strings)
            throws NoSuchPaddingException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, UnsupportedEncodingException,
            InvalidKeyException {
        // Token-only request under UCCP_229, the highest service code in this class.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        String serviceCodeString = "UCCP_229";
        mVolleyUtil.init(serviceCodeString, params, what, needLoading, true, strings);
    }

}
