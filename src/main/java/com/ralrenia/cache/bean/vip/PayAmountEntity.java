/*
 * Serializable payment amount data: a top-level amount and obamount with an ob_status value, plus
 * a nested PayAmountObPEntity with its own count and totals. Both classes only store and return
 * values through getters and setters, and obpay is null until set.
 */
package com.ralrenia.cache.bean.vip;

import java.io.Serializable;

public class PayAmountEntity implements Serializable {
    private PayAmountObPEntity obpay;
    private double amount;
    private double obamount;
    private int ob_status;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getObamount() {
        return obamount;
    }

    public void setObamount(double obamount) {
        this.obamount = obamount;
    }

    public PayAmountObPEntity getObpay() {
        return obpay;
    }

    public void setObpay(PayAmountObPEntity obpay) {
        this.obpay = obpay;
    }

    public int getOb_status() {
        return ob_status;
    }

    public void setOb_status(int ob_status) {
        this.ob_status = ob_status;
    }

    /**
     * Static nested class, so it can be created and deserialized without an outer PayAmountEntity
     * instance.
     */
    public static class PayAmountObPEntity implements Serializable {

        /**
         * all_num is a String while num is an int, so all_num must be parsed before it is used in
         * arithmetic.
         */
        private String all_num;
        private int num;
        private double all_amount;
        private double amount;

        public String getAll_num() {
            return all_num;
        }

        public void setAll_num(String all_num) {
            this.all_num = all_num;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public double getAll_amount() {
            return all_amount;
        }

        public void setAll_amount(double all_amount) {
            this.all_amount = all_amount;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}
