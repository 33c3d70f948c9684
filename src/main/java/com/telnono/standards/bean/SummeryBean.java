/*
 * Holds one summary row of payment totals: a title, a count and sum pair for each payment channel,
 * overall totals and a creation time. It has getters only and no setters or constructor. The
 * fields can therefore only be filled by code that writes fields directly, such as
 * reflection-based JSON deserialization.
 */
package com.telnono.standards.bean;

public class SummeryBean {

    private String title;
    /**
     * Counts and sums are Strings, so any arithmetic or comparison needs parsing first. A missing
     * value stays null.
     */
    private String cashCount;
    private String cashSum;
    private String wechatCount;
    private String wechatSum;
    private String alipayCount;
    private String alipaySum;
    private String nongYeBankCount;
    private String nongYeBankSum;
    private String shiZuiShanBankCount;
    private String shiZuiShanBankSum;
    private String huangHeBankCount;
    private String huangHeBankSum;
    private String youChuBankCount;
    private String youChuBankSum;
    private String minShengBankCount;
    private String minShengBankSum;
    /**
     * total and countTotal are stored as supplied. Nothing here checks that they equal the sums or
     * counts of the channel pairs above.
     */
    private String total;
    private String countTotal;
    /**
     * createTime is kept as an unparsed string, and this class fixes no date format.
     */
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getCashCount() {
        return cashCount;
    }

    public String getCashSum() {
        return cashSum;
    }

    public String getWechatCount() {
        return wechatCount;
    }

    public String getWechatSum() {
        return wechatSum;
    }

    public String getAlipayCount() {
        return alipayCount;
    }

    public String getAlipaySum() {
        return alipaySum;
    }

    public String getNongYeBankCount() {
        return nongYeBankCount;
    }

    public String getNongYeBankSum() {
        return nongYeBankSum;
    }

    public String getShiZuiShanBankCount() {
        return shiZuiShanBankCount;
    }

    public String getShiZuiShanBankSum() {
        return shiZuiShanBankSum;
    }

    public String getHuangHeBankCount() {
        return huangHeBankCount;
    }

    public String getHuangHeBankSum() {
        return huangHeBankSum;
    }

    public String getYouChuBankCount() {
        return youChuBankCount;
    }

    public String getYouChuBankSum() {
        return youChuBankSum;
    }

    public String getMinShengBankCount() {
        return minShengBankCount;
    }

    public String getMinShengBankSum() {
        return minShengBankSum;
    }

    public String getTotal() {
        return total;
    }

    public String getCountTotal() {
        return countTotal;
    }

    public String getCreateTime() {
        return createTime;
    }
}
