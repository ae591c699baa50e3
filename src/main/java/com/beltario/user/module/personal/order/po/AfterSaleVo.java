/*
 * Holds one after-sale (refund) order record as a plain bean of text fields, read and written
 * through getters and setters. Every value is a String, numbers and status flags included, so any
 * parsing or arithmetic is left to the caller. A static getInstance method creates one shared
 * instance on first call and returns that same object afterwards. Callers that use it share every
 * field, so a value set through one reference is visible through all the others.
 */
package com.beltario.user.module.personal.order.po;

/**
 * Fields use snake_case while the accessors use camelCase, for example refund_id behind
 * getRefundId and setRefundId, and userid behind getUserId and setUserId.
 */
public class AfterSaleVo {
    /**
     * The shared instance behind getInstance. It stays null until the first call and then keeps
     * the same object for as long as the class stays loaded.
     */
    private static AfterSaleVo vo;

    private String orderStatus;  //订单状态
    private String userPhone;//手机号码
    private String refund_id;//退款单号
    /**
     * Amounts such as refund_price, actual_pay, logistics_price and price are stored exactly as
     * text and never converted here.
     */
    private String refund_price;//退款金额
    private String actual_pay;//实付金额
    private String pic;//图片
    private String setmeal_name;//套餐名称
    private String order_id;
    private String logistics_price;
    private String cat_name;
    private String shop_name;
    private String num;
    private String price;
    private String property_value_id;
    private String name;
    private String setmeal;
    /**
     * The raw status value. refund_status_text is a separate field, and nothing here keeps the two
     * in step.
     */
    private String refund_status;//售后状态
    private String pcatid;
    private String userid;
    private String refund_status_text;
    private String order_type;
    private String re_logistics_no;//物流编号
    /**
     * A String rather than a boolean, and it is returned exactly as it was set.
     */
    private String is_recieve_product;//收到货状态

    /**
     * Creates the instance lazily on the first call. Every later call returns that same object
     * with whatever field values earlier callers left in it.
     */
    public static AfterSaleVo getInstance(){
        if(vo==null){
            vo = new AfterSaleVo();
        }
        return vo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getRefundId() {
        return refund_id;
    }

    /**
     * Setters store the argument as given, null included, with no trimming or validation. The same
     * holds for every setter below.
     */
    public void setRefundId(String refund_id) {
        this.refund_id = refund_id;
    }

    public String getRefundPrice() {
        return refund_price;
    }

    public void setRefundPrice(String refund_price) {
        this.refund_price = refund_price;
    }

    public String getActualPay() {
        return actual_pay;
    }

    public void setActualPay(String actual_pay) {
        this.actual_pay = actual_pay;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSetmealName() {
        return setmeal_name;
    }

    public void setSetmealName(String setmeal_name) {
        this.setmeal_name = setmeal_name;
    }

    public String getOrderId() {
        return order_id;
    }

    public void setOrderId(String order_id) {
        this.order_id = order_id;
    }

    public String getLogisticsPrice() {
        return logistics_price;
    }

    public void setLogisticsPrice(String logistics_price) {
        this.logistics_price = logistics_price;
    }

    public String getCatName() {
        return cat_name;
    }

    public void setCatName(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getShopName() {
        return shop_name;
    }

    public void setShopName(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPropertyValueId() {
        return property_value_id;
    }

    public void setPropertyValueId(String property_value_id) {
        this.property_value_id = property_value_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSetmeal() {
        return setmeal;
    }

    public void setSetmeal(String setmeal) {
        this.setmeal = setmeal;
    }

    public String getRefundStatus() {
        return refund_status;
    }

    public void setRefundStatus(String refund_status) {
        this.refund_status = refund_status;
    }

    public String getPcatid() {
        return pcatid;
    }

    public void setPcatid(String pcatid) {
        this.pcatid = pcatid;
    }

    public String getUserId() {
        return userid;
    }

    public void setUserId(String userid) {
        this.userid = userid;
    }

    public String getRefundStatusText() {
        return refund_status_text;
    }

    public void setRefundStatusText(String refund_status_text) {
        this.refund_status_text = refund_status_text;
    }

    public String getOrderType() {
        return order_type;
    }

    public void setOrderType(String order_type) {
        this.order_type = order_type;
    }

    public String getReLogisticsNo() {
        return re_logistics_no;
    }

    public void setReLogisticsNo(String re_logistics_no) {
        this.re_logistics_no = re_logistics_no;
    }

    public String getIsRecieveProduct() {
        return is_recieve_product;
    }

    public void setIsRecieveProduct(String is_recieve_product) {
        this.is_recieve_product = is_recieve_product;
    }
}
