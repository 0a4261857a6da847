/*
 * Read-only order record with getters only. payment and status are plain ints, and nothing here
 * limits them to the listed codes.
 */
package cn.quavotia.model;

import java.util.Date;

/**
 * An order of the points shop. payment 1 means paid in points; status -1/0/1/2/3 means
 * cancelled/unpaid/paid/shipping/done.
 */
public class OnlineSalesOrder {
    private String paymentId;
    private String title;
    private String description;
    private String feedback;
    private String icon;
    private int payment;
    private int score;
    private String price;
    private int status;
    /**
     * Date is mutable, and getCreateTime returns this same object, so a change made by a caller
     * changes the order.
     */
    private Date createTime;

    public String getPaymentId() {
        return paymentId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getIcon() {
        return icon;
    }

    public int getPayment() {
        return payment;
    }

    public int getScore() {
        return score;
    }

    public String getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
