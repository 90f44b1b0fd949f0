/*
 * Holds the payment chosen on one page together with the prepay response, keyed by the page's
 * fromPage code. Callers fill it with set and reset it with clear, and isUseable tells whether a
 * set has happened since the last clear. getOrderId picks which order id to read from the response
 * based on fromPage.
 */
package com.bramelio.parkbees.publics.entity;

import java.io.Serializable;

/**
 * 支付信息
 */
public class PaymentInfo implements Serializable {

    private String amount;
    private PaymentEntity paymentEntity;
    private PaySuccessEntity entity;

    /**
     * A value of -1 means nothing has been set; isUseable relies on this.
     */
    private int type = -1;

    private Object object;
    private int fromPage = -1;

    public PaymentInfo(int fromPage) {
        this.fromPage = fromPage;
    }

    public void set(int type, PaymentEntity paymentEntity, PaySuccessEntity entity) {
        set(type, paymentEntity, entity, null);
    }

    /**
     * This replaces all four values together, and the three-argument form passes null for object.
     */
    public void set(int type, PaymentEntity paymentEntity, PaySuccessEntity entity, Object object) {
        this.type = type;
        this.entity = entity;
        this.paymentEntity = paymentEntity;
        this.object = object;
    }

    /**
     * This resets everything except fromPage, so the same instance can be reused on the same page.
     */
    public void clear() {
        type = -1;
        paymentEntity = null;
        entity = null;
        amount = null;
        object = null;
    }


    // 按来源页面取对应的订单id
    public String getOrderId() {
        // A null result means no prepay response has been stored yet.
        if (entity == null) return null;
        // For example, fromPage 14 reads rechargeid and 19 reads cardorderlistid. Both 38 and any
        // other page fall through to orderid.
        if (fromPage == 14) return entity.rechargeid;
        if (fromPage == 19) return entity.cardorderlistid;
        if (fromPage == 38) return entity.orderid;
        return entity.orderid;
    }


    public String getExchangeId() {
        if (entity == null) return null;
        return entity.exchangeid;
    }


    public boolean isUseable() {
        return type != -1;
    }

    public PaymentEntity getPaymentEntity() {
        return paymentEntity;
    }

    public String getAmount() {
        return amount;
    }

    public Object getObject() {
        return object;
    }

    public int getType() {
        return type;
    }


}
