/*
 * Data holder for one shop staff member; every field is read and written only through its getter
 * and setter, without checks, so nulls and any userType pass through unchanged.
 */
package com.taldevex.app.purchase_sell_stock.seller;

import java.io.Serializable;

/** 店员（角色）：findRoleList.app 返回的一行，也作为 Intent 附加数据和 EventBus 消息传递。userName 为手机号，roleNo 为工号，userType 3 店长 / 4 销售员 / 6 总经理 */
public class Seller implements Serializable {
    /**
     * Keeps the serialized form readable when a Seller travels in an Intent extra, as it does
     * between SellerDetailActivity and SellerOperateActivity.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String rolename;
    /**
     * Stays 0 when never set, which is not one of the listed roles.
     */
    private int userType;
    private String userName;
    private String roleNo;
    private String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleNo() {
        return roleNo;
    }

    public void setRoleNo(String roleNo) {
        this.roleNo = roleNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
