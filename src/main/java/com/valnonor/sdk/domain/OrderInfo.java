/*
 * Carries one order through the pay flow as a plain bean: the caller fills it with setters, it
 * travels to ChargeActivity in an Intent, and GetDataImpl.orderParams copies its fields into the
 * request of pay or payForInner. Every field is a primitive or a String, so the whole object
 * serializes as it is.
 */
package com.valnonor.sdk.domain;

import java.io.Serializable;

/**
 * One order on the pay screen, handed to ChargeActivity as the Intent extra "order". Prices are
 * in yuan; discount and discount2 are rates (1 = no discount).
 */
public class OrderInfo implements Serializable {
    private String name;
    private String subject;
    private double price;
    /**
     * Starts at 1 so an order whose rate is never set is charged at full price; orderParams does
     * not send discount or discount2 to the server.
     */
    private double discount = 1;
    private double discount2 = 1;
    /**
     * pay takes the Alipay path only when this equals "zfb"; any other value, null included, goes
     * the other way.
     */
    private String type;
    private int cid;
    /**
     * Sent to the server as 1 when true and 0 when false.
     */
    private boolean billion;
    private double flb;
    private double money;
    private int payId;
    /**
     * orderId and cpOrderId go to the server as orderid and cporderid, each as given.
     */
    private String orderId;
    private String cpOrderId;
    private String roleId;
    private String serverId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscount2() {
        return discount2;
    }

    public void setDiscount2(double discount2) {
        this.discount2 = discount2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public boolean isBillion() {
        return billion;
    }

    public void setBillion(boolean billion) {
        this.billion = billion;
    }

    public double getFlb() {
        return flb;
    }

    public void setFlb(double flb) {
        this.flb = flb;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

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
}
