/*
 * Wraps the app's server calls behind static methods that build a fresh HashMap of parameters,
 * choose a relative endpoint path and pass both to the shared DdcHttpManager instance through get,
 * post or postWithFiles. Results are not returned; each method passes the caller's requestCode and
 * OnHttpResponseListener along unchanged, so replies reach that listener. The vehicle, car-source,
 * shop and clue methods put File objects into the same map as the text fields, under indexed keys.
 * No mutable state is shared between calls, so the methods can be called in any order; URL_BASE is
 * the only stored value, and it is fixed.
 */
package com.lorvalix.electro.util;

import android.content.Context;

import com.google.gson.Gson;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.interfaces.UploadProgressListener;
import com.lorvalix.electro.manager.DdcHttpManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static and each request builds its own map, so one call never sees another
 * call's parameters.
 */
public class HttpRequest {
    /**
     * Evaluated once when the class is first loaded, so a server address changed later through
     * SettingUtil does not change this constant; in this class only apkDownloadUrl reads it, and
     * the request methods pass relative paths to DdcHttpManager instead.
     */
    public static final String URL_BASE = SettingUtil.getCurrentServerAddress();

    /* 请求参数名 */
    public static final String PAGE_NUM = "pageNum";

    public static final String PAGE_SIZE = "pageSize";

    public static final int USER_LIST_RANGE_ALL = 0;

    /**
     * Joins URL_BASE and the version name with no separator added, so URL_BASE must end in a
     * slash; for versionName "x" the result is URL_BASE followed by
     * "common/apk/electromobile/download/x". The version name goes into the path exactly as given,
     * with no encoding.
     */
    public static String apkDownloadUrl(String versionName) {
        return URL_BASE + "common/apk/electromobile/download/" + versionName;
    }


    /**
     * @Description 获取协议内容
     * @Param articleId 协议对应的articleId
     */
    public static void getAgreement(String articleId, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // The parameter map stays empty and the article id is placed in the path; Java string
        // concatenation turns a null id into the path "article/null".
        Map<String, Object> map = new HashMap<>();
        DdcHttpManager.getInstance().get(map, "article/" + articleId, requestCode, onHttpResponseListener);
    }

    public static void version(int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // No parameters are needed; the endpoint path alone selects the request.
        Map<String, Object> map = new HashMap<>();
        DdcHttpManager.getInstance().get(map, "common/electromobile/version", requestCode, onHttpResponseListener);
    }

    /**
     * 校验登录
     */
    public static void checkLogin(Context context, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Sends the user agent plus the status, department id and department name that
        // AccountHelper holds at the moment of the call, so the check uses whatever account data
        // is stored then.
        Map<String, Object> map = new HashMap<>();
        map.put("ua", TDevice.getUserAgent());
        map.put("statusCode", AccountHelper.getUserStatus());
        map.put("deptId", AccountHelper.getDeptId());
        map.put("deptName", AccountHelper.getDeptName());
        DdcHttpManager.getInstance().get(map, "user/token/_check", requestCode, onHttpResponseListener);
    }

    public static void saveLog(int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // A GET whose only parameter is the user agent.
        Map<String, Object> map = new HashMap<>();
        map.put("ua", TDevice.getUserAgent());
        DdcHttpManager.getInstance().get(map, "user/login/_log", requestCode, onHttpResponseListener);
    }

    /**
     * 登出
     */
    public static void logout(int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Logout is sent as a POST, with the user agent as its only field.
        Map<String, Object> map = new HashMap<>();
        map.put("ua", TDevice.getUserAgent());
        DdcHttpManager.getInstance().post(map, "user/_logout", requestCode, onHttpResponseListener);
    }

    public static void updateEmail(String email, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // The email is sent exactly as passed, and this endpoint path ends in a trailing slash,
        // unlike the other POST paths in this class.
        Map<String, Object> map = new HashMap<>();
        map.put("email", email);
        DdcHttpManager.getInstance().post(map, "user/_update/", requestCode, onHttpResponseListener);
    }

    /**
     * 获取系统消息
     */
    public static void getMessageList(int pageNum, int pageSize, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Page size and number go in as boxed Integers here, whereas the other paged methods pass
        // strings through.
        Map<String, Object> map = new HashMap<>();
        map.put(PAGE_SIZE, pageSize);
        map.put(PAGE_NUM, pageNum);
        DdcHttpManager.getInstance().get(map, "electromobile/message/_list", requestCode, onHttpResponseListener);
    }

    /**
     * 检查系统消息
     */
    public static void checkSystemMessage(int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Empty map; only the endpoint path distinguishes this from checkRecentMessage, which asks
        // a different path.
        Map<String, Object> map = new HashMap<>();
        DdcHttpManager.getInstance().get(map, "message/_sysMessage", requestCode, onHttpResponseListener);
    }

    /**
     * 获取资讯时间范围列表
     */
    public static void getNoticeTimeRange(int requestCode, OnHttpResponseListener onHttpResponseListener) {
        Map<String, Object> map = new HashMap<>();
        DdcHttpManager.getInstance().get(map, "news/time/_list", requestCode, onHttpResponseListener);
    }

    /**
     * 获取资讯列表
     */
    public static void getNoticeList(String type, String timeRange, String pageNum, String pageSize, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // All four values are put even when null, so the map always holds the type, timeRange,
        // pageNum and pageSize keys; how a null value is sent is up to DdcHttpManager.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("timeRange", timeRange);
        map.put(PAGE_NUM, pageNum);
        map.put(PAGE_SIZE, pageSize);
        DdcHttpManager.getInstance().get(map, "news/_list", requestCode, onHttpResponseListener);
    }

    /**
     * 获取资讯详情
     */
    public static void getNoticeDetail(String id, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // The id is appended to the path, so a null id becomes the literal segment "null".
        Map<String, Object> map = new HashMap<>();
        DdcHttpManager.getInstance().get(map, "news/" + id, requestCode, onHttpResponseListener);
    }

    /**
     * 点赞
     */
    public static void noticeLike(String id, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // The id travels in the path and the POST body map stays empty.
        Map<String, Object> map = new HashMap<>();
        DdcHttpManager.getInstance().post(map, "news/_like/" + id, requestCode, onHttpResponseListener);
    }

    /**
     * 订阅/取消订阅
     */
    public static void noticeSubscribe(String id, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // The same POST is used to subscribe and to unsubscribe; the request carries no flag that
        // chooses between them.
        Map<String, Object> map = new HashMap<>();
        DdcHttpManager.getInstance().post(map, "news/_subscribe/" + id, requestCode, onHttpResponseListener);
    }

    /**
     * 获取资讯搜索列表
     */
    public static void getSearchNoticeList(String keyWord, String timeRange, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Both keys are always put, even when a value is null.
        Map<String, Object> map = new HashMap<>();
        map.put("keyWord", keyWord);
        map.put("timeRange", timeRange);
        DdcHttpManager.getInstance().get(map, "news/search/_list", requestCode, onHttpResponseListener);
    }

    /**
     * 新增车辆
     */
    public static void vehicleAdd(
            String ownerName, String ownerPhoneNo, String ownerIdCard, String electromobileVin, String batteryNum,
            String brand, String deptId, String areaId, String areaDescription, String colorCode,
            String eleDealType, String electromobileType,
            File[] licFiles, File[] vinFiles, File[] batFiles, File[] costFiles, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Text fields go in first, then photos from four arrays under the prefixes cert_, em_,
        // bat_ and cost_, and the whole map goes to post rather than postWithFiles, so no total
        // size or progress listener accompanies the files. All twelve text keys are put even when
        // a value is null or empty. Every array must be non-null because its length is read
        // directly.
        Map<String, Object> pushUserInfoMap = new HashMap<>();
        pushUserInfoMap.put("ownerName", ownerName);//业主姓名
        pushUserInfoMap.put("ownerPhoneNo", ownerPhoneNo);//电话		非必填
        pushUserInfoMap.put("ownerIdCard", ownerIdCard);//证件号码
        pushUserInfoMap.put("electromobileVin", electromobileVin);//车牌号
        pushUserInfoMap.put("batteryNum", batteryNum);//电池编码
        pushUserInfoMap.put("brand", brand);//品牌
        pushUserInfoMap.put("deptId", deptId);//	部门编码
        pushUserInfoMap.put("areaId", areaId);//	区域ID
        pushUserInfoMap.put("areaDescription", areaDescription);//	详细位置		非必填
        pushUserInfoMap.put("colorCode", colorCode);//	车辆颜色
        pushUserInfoMap.put("eleDealType", eleDealType);//	办理类型
        pushUserInfoMap.put("electromobileType", electromobileType);//	车辆类型

        // A null slot is skipped but its index still counts, so licFiles of {a, null, c} yields
        // keys cert_0 and cert_2 with no cert_1.
        for (int i = 0; i < licFiles.length; i++) {
            if (licFiles[i] != null) {
                pushUserInfoMap.put("cert_" + i, licFiles[i]);
            }
        }
        // Distinct prefixes keep the four groups apart in one map, so em_0 and cert_0 never
        // overwrite each other.
        for (int i = 0; i < vinFiles.length; i++) {
            if (vinFiles[i] != null) {
                pushUserInfoMap.put("em_" + i, vinFiles[i]);
            }
        }
        // Battery photos are sent only by vehicleAdd and vehicleUpdate; carAdd and carUpdate have
        // no bat_ group.
        for (int i = 0; i < batFiles.length; i++) {
            if (batFiles[i] != null) {
                pushUserInfoMap.put("bat_" + i, batFiles[i]);
            }
        }
        // Indices restart at 0 for each prefix, so the key position matches the slot in the
        // caller's array.
        for (int i = 0; i < costFiles.length; i++) {
            if (costFiles[i] != null) {
                pushUserInfoMap.put("cost_" + i, costFiles[i]);
            }
        }

        Gson gson = new Gson();
        String car = gson.toJson(pushUserInfoMap);
        //提交请求
        DdcHttpManager.getInstance().post(pushUserInfoMap, "electromobile/_create", requestCode, onHttpResponseListener);
    }

    /**
     * 编辑车辆
     */
    public static void vehicleUpdate(String id,
                                     String ownerName, String ownerPhoneNo, String ownerIdCard, String electromobileVin, String batteryNum,
                                     String brand, String deptId, String areaId, String areaDescription, String colorCode,
                                     String eleDealType, String electromobileType,
                                     File[] licFiles, File[] vinFiles, File[] batFiles, File[] costFiles, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Builds the same map as vehicleAdd plus a leading id key, and posts to the update
        // endpoint, so any change to field names or file prefixes must be made in both methods.
        Map<String, Object> pushUserInfoMap = new HashMap<>();
        pushUserInfoMap.put("id", id);

        pushUserInfoMap.put("ownerName", ownerName);//业主姓名
        pushUserInfoMap.put("ownerPhoneNo", ownerPhoneNo);//电话		非必填
        pushUserInfoMap.put("ownerIdCard", ownerIdCard);//证件号码
        pushUserInfoMap.put("electromobileVin", electromobileVin);//车牌号
        pushUserInfoMap.put("batteryNum", batteryNum);//电池编码
        pushUserInfoMap.put("brand", brand);//品牌
        pushUserInfoMap.put("deptId", deptId);//	部门ID
        pushUserInfoMap.put("areaId", areaId);//	区域ID
        pushUserInfoMap.put("areaDescription", areaDescription);//	详细位置		非必填
        pushUserInfoMap.put("colorCode", colorCode);//	车辆颜色
        pushUserInfoMap.put("eleDealType", eleDealType);//	办理类型
        pushUserInfoMap.put("electromobileType", electromobileType);//	车辆类型

        for (int i = 0; i < licFiles.length; i++) {
            if (licFiles[i] != null) {
                pushUserInfoMap.put("cert_" + i, licFiles[i]);
            }
        }
        for (int i = 0; i < vinFiles.length; i++) {
            if (vinFiles[i] != null) {
                pushUserInfoMap.put("em_" + i, vinFiles[i]);
            }
        }
        for (int i = 0; i < batFiles.length; i++) {
            if (batFiles[i] != null) {
                pushUserInfoMap.put("bat_" + i, batFiles[i]);
            }
        }
        for (int i = 0; i < costFiles.length; i++) {
            if (costFiles[i] != null) {
                pushUserInfoMap.put("cost_" + i, costFiles[i]);
            }
        }

        Gson gson = new Gson();
        String car = gson.toJson(pushUserInfoMap);
        //提交请求
        DdcHttpManager.getInstance().post(pushUserInfoMap, "electromobile/_update", requestCode, onHttpResponseListener);
    }
    /**
     * 新增车源(计划新增车辆)
     */
    public static void carAdd(
            String ownerName, String ownerPhoneNo, String ownerIdCard, String electromobileVin, String colorCode,
            String brand, String deptId, String areaId, String areaDescription,String batteryNum,
            String eleDealType, String electromobileType,
            File[] licFiles, File[] vinFiles, File[] costFiles, File[] vinCodeFiles, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Posts to the same create endpoint as vehicleAdd, but the file set differs: no bat_ group
        // and an extra vin_ group from vinCodeFiles. In this parameter list colorCode comes fifth
        // and batteryNum tenth, the reverse of vehicleAdd; since all these parameters are Strings,
        // the compiler cannot catch swapped arguments.
        Map<String, Object> pushUserInfoMap = new HashMap<>();
        pushUserInfoMap.put("ownerName", ownerName);//业主姓名
        pushUserInfoMap.put("ownerPhoneNo", ownerPhoneNo);//电话		非必填
        pushUserInfoMap.put("ownerIdCard", ownerIdCard);//证件号码
        pushUserInfoMap.put("electromobileVin", electromobileVin);//车牌号
        pushUserInfoMap.put("colorCode", colorCode);//	车辆颜色
        pushUserInfoMap.put("brand", brand);//	品牌
        pushUserInfoMap.put("deptId", deptId);//	部门编码
        pushUserInfoMap.put("areaId", areaId);//	区域ID
        pushUserInfoMap.put("areaDescription", areaDescription);//	详细位置		非必填
        pushUserInfoMap.put("batteryNum", batteryNum);//	电池编号
        pushUserInfoMap.put("eleDealType", eleDealType);//	办理类型
        pushUserInfoMap.put("electromobileType", electromobileType);//	车辆类型

        for (int i = 0; i < licFiles.length; i++) {
            if (licFiles[i] != null) {
                pushUserInfoMap.put("cert_" + i, licFiles[i]);
            }
        }
        for (int i = 0; i < vinFiles.length; i++) {
            if (vinFiles[i] != null) {
                pushUserInfoMap.put("em_" + i, vinFiles[i]);
            }
        }
        for (int i = 0; i < costFiles.length; i++) {
            if (costFiles[i] != null) {
                pushUserInfoMap.put("cost_" + i, costFiles[i]);
            }
        }
        //添加VIN下的图片
        for (int i = 0; i < vinCodeFiles.length; i++) {
            // vin_ keys follow the same gap-keeping rule as the other groups: a null slot is
            // skipped and leaves its index unused.
            if (vinCodeFiles[i] != null) {
                pushUserInfoMap.put("vin_" + i, vinCodeFiles[i]);
            }
        }

        Gson gson = new Gson();
        String car = gson.toJson(pushUserInfoMap);
        //提交请求
        DdcHttpManager.getInstance().post(pushUserInfoMap, "electromobile/_create", requestCode, onHttpResponseListener);
    }

    /**
     * 编辑车源(计划新增车辆)
     */
    public static void carUpdate(String id,
            String ownerName, String ownerPhoneNo, String ownerIdCard, String electromobileVin, String colorCode,
            String brand, String deptId, String areaId, String areaDescription,String batteryNum,
            String eleDealType, String electromobileType,
            File[] licFiles, File[] vinFiles, File[] costFiles, File[] vinCodeFiles, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Mirrors carAdd with an added id key and posts to the same update endpoint that
        // vehicleUpdate uses, so the two methods differ only in their file groups and parameter
        // order.
        Map<String, Object> pushUserInfoMap = new HashMap<>();

        pushUserInfoMap.put("id", id);

        pushUserInfoMap.put("ownerName", ownerName);//业主姓名
        pushUserInfoMap.put("ownerPhoneNo", ownerPhoneNo);//电话		非必填
        pushUserInfoMap.put("ownerIdCard", ownerIdCard);//证件号码
        pushUserInfoMap.put("electromobileVin", electromobileVin);//车牌号
        pushUserInfoMap.put("colorCode", colorCode);//	车辆颜色
        pushUserInfoMap.put("brand", brand);//	品牌
        pushUserInfoMap.put("deptId", deptId);//	部门编码
        pushUserInfoMap.put("areaId", areaId);//	区域ID
        pushUserInfoMap.put("areaDescription", areaDescription);//	详细位置		非必填
        pushUserInfoMap.put("batteryNum", batteryNum);//	电池编码
        pushUserInfoMap.put("eleDealType", eleDealType);//	办理类型
        pushUserInfoMap.put("electromobileType", electromobileType);//	车辆类型

        for (int i = 0; i < licFiles.length; i++) {
            if (licFiles[i] != null) {
                pushUserInfoMap.put("cert_" + i, licFiles[i]);
            }
        }
        for (int i = 0; i < vinFiles.length; i++) {
            if (vinFiles[i] != null) {
                pushUserInfoMap.put("em_" + i, vinFiles[i]);
            }
        }
        for (int i = 0; i < costFiles.length; i++) {
            if (costFiles[i] != null) {
                pushUserInfoMap.put("cost_" + i, costFiles[i]);
            }
        }
        //添加VIN下的图片
        for (int i = 0; i < vinCodeFiles.length; i++) {
            if (vinCodeFiles[i] != null) {
                pushUserInfoMap.put("vin_" + i, vinCodeFiles[i]);
            }
        }

        Gson gson = new Gson();
        String car = gson.toJson(pushUserInfoMap);
        //提交请求
        DdcHttpManager.getInstance().post(pushUserInfoMap, "electromobile/_update", requestCode, onHttpResponseListener);
    }
    /**
     * 返回车辆列表
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getVehicleList(String keySearch, String pageNum, String pageSize, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // keySearch is put even when null; pageNum and pageSize are the caller's strings.
        Map<String, Object> map = new HashMap<>();
        map.put("keySearch", keySearch);
        map.put(PAGE_NUM, pageNum);
        map.put(PAGE_SIZE, pageSize);
        DdcHttpManager.getInstance().get(map, "electromobile/_list", requestCode, onHttpResponseListener);
    }

    /**
     * 删除车辆
     */
    public static void deleteVehicle(String id, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // The id sits in the path and the body is empty; a null id becomes the segment "null".
        Map<String, Object> map = new HashMap<>();
        DdcHttpManager.getInstance().post(map, "electromobile/_delete/" + id, requestCode, onHttpResponseListener);
    }

    /**
     * 返回车辆数量
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getVehicleNum(int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // No parameters; the count comes back through the listener like any other response.
        Map<String, Object> map = new HashMap<>();
        DdcHttpManager.getInstance().get(map, "electromobile/count", requestCode, onHttpResponseListener);
    }

    /**
     * 新增/更新 店铺信息
     */
    public static void vehicleShopManage(
            String storeName, String storePhone, String brand, String storeAddress,
            String deptId, String deptName, File[] licFiles, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // One endpoint serves both create and update, and the map carries no id. Unlike the
        // vehicle methods, licFiles may be null here; then only the six text fields are sent.
        Map<String, Object> pushUserInfoMap = new HashMap<>();
        pushUserInfoMap.put("storeName", storeName);//店铺名称
        pushUserInfoMap.put("storePhone", storePhone);//	联系电话
        pushUserInfoMap.put("brand", brand);//品牌编码
        pushUserInfoMap.put("storeAddress", storeAddress);//	门牌地址
        pushUserInfoMap.put("deptId", deptId);//部门编码
        pushUserInfoMap.put("deptName", deptName);//部门名称

        //添加证件图片
        if (null != licFiles) {
            // Certificate files use the same cert_ prefix and gap-keeping indices as the vehicle
            // methods.
            for (int i = 0; i < licFiles.length; i++) {
                if (licFiles[i] != null) {
                    pushUserInfoMap.put("cert_" + i, licFiles[i]);
                }
            }
        }
        //提交请求
        DdcHttpManager.getInstance().post(pushUserInfoMap, "electromobile/seller/_update", requestCode, onHttpResponseListener);
    }

    /**
     * 返回店铺信息
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getVehicleShopInfo(int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // No parameters; the server identifies the shop from the request itself.
        Map<String, Object> map = new HashMap<>();
        DdcHttpManager.getInstance().get(map, "electromobile/seller/info", requestCode, onHttpResponseListener);
    }

    /**
     * 返回车辆详情
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getVehicleDetail(String id, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        Map<String, Object> map = new HashMap<>();
        // The id is part of the path under info/, with an empty parameter map.
        DdcHttpManager.getInstance().get(map, "electromobile/info/" + id, requestCode, onHttpResponseListener);
    }

    /**
     * 创建空白车辆数据
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void createBlankElectromobile(String id,int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // The claimed vehicle's id goes in the POST body, unlike delete and detail, which put the
        // id in the path.
        Map<String, Object> pushUserInfoMap = new HashMap<>();
        pushUserInfoMap.put("id", id);//认领车辆ID
        DdcHttpManager.getInstance().post(pushUserInfoMap, "electromobile/_createBlankElectromobile", requestCode, onHttpResponseListener);
    }

    /**
     * 返回认领数量
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getClaimedNum(int requestCode, OnHttpResponseListener onHttpResponseListener) {
        Map<String, Object> map = new HashMap<>();
        // No parameters; only the path selects the request.
        DdcHttpManager.getInstance().get(map, "electromobile/getClaimedNum", requestCode, onHttpResponseListener);
    }

    /**
     * 返回认领列表
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getClaimList(String keySearch,String pageNum,String pageSize, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Same key set as getVehicleList, sent to the lost-and-found list path.
        Map<String, Object> map = new HashMap<>();
        map.put("keySearch", keySearch);
        map.put(PAGE_NUM, pageNum);
        map.put(PAGE_SIZE, pageSize);
        DdcHttpManager.getInstance().get(map, "electromobile/lostAndFound/_list", requestCode, onHttpResponseListener);
    }

    /**
     * 返回认领详情
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getClaimDetail(String id,int requestCode, OnHttpResponseListener onHttpResponseListener) {
        Map<String, Object> map = new HashMap<>();
        // Concatenated without a separator, so the id must not start with a slash.
        DdcHttpManager.getInstance().get(map, "electromobile/lostAndFound/info/"+id, requestCode, onHttpResponseListener);
    }

    /**
     * 获取线索列表
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getClueList(String pageNum, String pageSize, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Paging only, with no search key.
        Map<String, Object> map = new HashMap<>();
        map.put(PAGE_NUM, pageNum);
        map.put(PAGE_SIZE, pageSize);
        DdcHttpManager.getInstance().get(map, "electromobile/case/_list", requestCode, onHttpResponseListener);
    }

    /**
     * 获取线索详情
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getClueDetail(String id,  int requestCode, OnHttpResponseListener onHttpResponseListener) {
        Map<String, Object> map = new HashMap<>();
        // The id goes in the path; a null id becomes "null".
        DdcHttpManager.getInstance().get(map, "electromobile/case/info/"+id, requestCode, onHttpResponseListener);
    }

    /**
     * 线索上报（新增案例）
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void clueReport(
            long clueReportTag, String clueReportContent, String clueCaseId, Long clueReportTime, String clueReportLocDesc,
            Double clueReportLongitude, Double clueReportLatitude, Double clueReporterLongitude, Double clueReporterLatitude,
            String deptId, String deptName, File[] files, int requestCode, OnHttpResponseListener onHttpResponseListener, UploadProgressListener listener) {
        // The only method here that uses postWithFiles: it passes the summed byte size of the
        // files and an UploadProgressListener, so progress can be measured against a known total.
        // clueReportTag is a primitive long and is boxed when put; clueReportTime and the four
        // coordinates are boxed types, and they are put even when null. The files array must be
        // non-null.
        Map<String, Object> pushUserInfoMap = new HashMap<>();
        pushUserInfoMap.put("reportTag", clueReportTag);//举报标签
        pushUserInfoMap.put("reportContent", clueReportContent);//上报内容
        pushUserInfoMap.put("caseId", clueCaseId);//案例ID
        pushUserInfoMap.put("reportTime", clueReportTime);//上报时间
        pushUserInfoMap.put("reportLocDesc", clueReportLocDesc);//上报地址
        pushUserInfoMap.put("reportLongitude", clueReportLongitude);//上报定位经度
        pushUserInfoMap.put("reportLatitude", clueReportLatitude);//上报定位纬度
        pushUserInfoMap.put("reporterLongitude", clueReporterLongitude);//拍摄经度
        pushUserInfoMap.put("reporterLatitude", clueReporterLatitude);//拍摄纬度
        pushUserInfoMap.put("deptId", deptId);//部门编码
        pushUserInfoMap.put("deptName", deptName);//部门名称
        // Total of File.length() over the non-null entries; File.length() returns 0 for a missing
        // file, so files of 1000 and 2500 bytes with a null between them give 3500.
        long contentLength = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                // Keys are "i" plus the array index, so {a, null, c} gives i0 and i2.
                pushUserInfoMap.put("i"+i, files[i]);
                contentLength += files[i].length();
            }
        }
        DdcHttpManager.getInstance().postWithFiles(pushUserInfoMap, "electromobile/case/_create", requestCode, onHttpResponseListener,contentLength,listener);
    }

    /**
     * 上报记录列表
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getReportList(String pageNum, String pageSize, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        Map<String, Object> map = new HashMap<>();
        map.put(PAGE_NUM, pageNum);
        map.put(PAGE_SIZE, pageSize);
        // Same paging keys as getClueList, sent to the path for the current user's own reports.
        DdcHttpManager.getInstance().get(map, "electromobile/myCase/_list", requestCode, onHttpResponseListener);
    }

    /**
     * 获取上报详情
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getCaseReportDetail(String id,  int requestCode, OnHttpResponseListener onHttpResponseListener) {
        Map<String, Object> map = new HashMap<>();
        // The id is placed in the path under myCase/info/.
        DdcHttpManager.getInstance().get(map, "electromobile/myCase/info/"+id, requestCode, onHttpResponseListener);
    }

    /**
     * 意见反馈
     * @param comment
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void feedback(String comment,int requestCode, OnHttpResponseListener onHttpResponseListener) {
        Map<String, Object> map = new HashMap<>();
        // The caller's text is sent under the key suggestionContent.
        map.put("suggestionContent", comment);
        DdcHttpManager.getInstance().post(map, "electromobile/suggestion/_create", requestCode, onHttpResponseListener);
    }

    public static void checkRecentMessage(int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Empty map; the endpoint returns the latest message information.
        Map<String, Object> map = new HashMap<>();
        DdcHttpManager.getInstance().get(map, "electromobile/message/latestInfo", requestCode, onHttpResponseListener);
    }
    /**
     * 防范知识列表
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getKnowledgeList(String keySearch, String pageNum, String pageSize, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        // Same three keys as getVehicleList, sent to the knowledge list path.
        Map<String, Object> map = new HashMap<>();
        map.put("keySearch", keySearch);
        map.put(PAGE_NUM, pageNum);
        map.put(PAGE_SIZE, pageSize);
        DdcHttpManager.getInstance().get(map, "electromobile/knowledge/_list", requestCode, onHttpResponseListener);
    }

    /**
     * 获取防范详情
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getPreventionDetail(String id,  int requestCode, OnHttpResponseListener onHttpResponseListener) {
        Map<String, Object> map = new HashMap<>();
        // The id is appended directly after info/.
        DdcHttpManager.getInstance().get(map, "electromobile/knowledge/info/"+id, requestCode, onHttpResponseListener);
    }

    /**
     * 获取防范单位列表
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void getUnitList(String keySearch, String areaCode, String pageNum, String pageSize, int requestCode, OnHttpResponseListener onHttpResponseListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("keySearch", keySearch);
        // areaCode is left out of the map entirely when null, while keySearch is always put, even
        // when null.
        if (areaCode != null) {
            map.put("areaCode", areaCode);
        }
        map.put(PAGE_NUM, pageNum);
        map.put(PAGE_SIZE, pageSize);
        DdcHttpManager.getInstance().get(map, "electromobile/unit/_list", requestCode, onHttpResponseListener);
    }

    /**
     * 获取车色列表
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void  getcarColorList(int requestCode, OnHttpResponseListener onHttpResponseListener){
        // No parameters; this and the two region calls below differ only in their paths.
        Map<String,Object> map=new HashMap<>();
        DdcHttpManager.getInstance().get(map, "electromobile/region/getEleColorList", requestCode, onHttpResponseListener);
    }
    /**
     * 获取区域信息
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void  getAreaInfo(int requestCode, OnHttpResponseListener onHttpResponseListener){
        Map<String,Object> map=new HashMap<>();
        // No parameters; only the path under electromobile/region selects the request.
        DdcHttpManager.getInstance().get(map, "electromobile/region/getAreaInfo", requestCode, onHttpResponseListener);
    }
    /**
     * 获取乡镇信息
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void  getRegionInfo(int requestCode, OnHttpResponseListener onHttpResponseListener){
        Map<String,Object> map=new HashMap<>();
        // No parameters, like the other two region calls.
        DdcHttpManager.getInstance().get(map, "electromobile/region/info", requestCode, onHttpResponseListener);
    }
}
