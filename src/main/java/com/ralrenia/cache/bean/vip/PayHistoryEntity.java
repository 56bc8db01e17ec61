package com.ralrenia.cache.bean.vip;

import java.util.List;

/**
 * A page of recharge or spending records with the totals: sum, number of records and the gift total.
 */
public class PayHistoryEntity {
    private List<PayHistoryItemEntity> list;
    private double sum;
    private int count;
    private double give;

    public List<PayHistoryItemEntity> getList() {
        return list;
    }

    public void setList(List<PayHistoryItemEntity> list) {
        this.list = list;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getGive() {
        return give;
    }

    public void setGive(double give) {
        this.give = give;
    }
}
