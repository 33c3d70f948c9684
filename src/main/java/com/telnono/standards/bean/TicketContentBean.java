/*
 * Holds the text of one payment ticket: customer details, charge area, amounts, payment method and
 * date, and a serial number. It has getters only, so values arrive through direct field
 * population.
 */
package com.telnono.standards.bean;

public class TicketContentBean {

    private String title;
    private String userName;
    private String userNumber;
    private String address;
    private String chargeArea;
    /**
     * price, discount, accountReceivable, lateFee and txtAccountReceived are all Strings. Their
     * formatting is whatever the source supplied, and nothing here computes one from another.
     */
    private String price;
    private String discount;
    private String accountReceivable;
    private String lateFee;
    private String heatingPeriod;
    private String txtAccountReceived;
    private String paidMethod;
    private String paidDate;
    private String serialNumber;
    /**
     * This field is spelled accountname, with a lowercase n. Field-name-based mapping needs the
     * source key spelled the same way.
     */
    private String accountname;
    private String customerTelephone;

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getChargeArea() {
        return chargeArea;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getAccountReceivable() {
        return accountReceivable;
    }

    public String getLateFee() {
        return lateFee;
    }

    public String getHeatingPeriod() {
        return heatingPeriod;
    }

    public String getTxtAccountReceived() {
        return txtAccountReceived;
    }

    public String getPaidMethod() {
        return paidMethod;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getAccountname() {
        return accountname;
    }

    public String getCustomerTelephone() {
        return customerTelephone;
    }
}
