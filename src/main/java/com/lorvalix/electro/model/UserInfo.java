package com.lorvalix.electro.model;

/**
 * 用户信息. Also stored locally as JSON with a plain Gson.
 */
public class UserInfo {
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 姓名
     */
    private String name;
    /**
     * 头像
     */
    private String picUrl;
    /**
     * 用户类型 1法人
     */
    private String userType;
    /**
     * 角色类型 3商家
     */
    private String roleType;
    /**
     * 上传文件大小限制
     */
    private String fileSizeLimit;
    /**
     * 邮箱, the value user/_update/ changes
     */
    private String email;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getUserType() {
        return userType;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getFileSizeLimit() {
        return fileSizeLimit;
    }

    public void setFileSizeLimit(String fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
