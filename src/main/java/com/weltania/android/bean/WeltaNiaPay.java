/*
 * A mutable bean of order values from the host, all kept as Strings with no parsing or checks.
 */
package com.weltania.android.bean;

/**
 * 支付订单信息，productPrice 为宿主给出的价格，单位：分（例如 "1999"）。
 */
public class WeltaNiaPay {
    private String roleId;
    private String serverId;
    private String productName;
    private String productDesc;
    private String orderNum;
    /**
     * Text in fen, while OrderInfo.price is a double in yuan: filling it takes parsing and
     * dividing by 100, so "1999" becomes 19.99.
     */
    private String productPrice;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
}
