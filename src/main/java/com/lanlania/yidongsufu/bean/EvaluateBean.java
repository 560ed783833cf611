/*
 * Holds one evaluation item: an id and question text that are only read, and a score that starts
 * at 0 and can be changed.
 */
package com.lanlania.yidongsufu.bean;

import java.io.Serializable;

/**
 * 评价信息
 */
public class EvaluateBean implements Serializable {
    /**
     * SearchID : 成绩编号
     * SearchName : 对应的评价问题
     * fraction : 分数，不设置注意非空和0的处理
     */

    private String SearchID;
    private String SearchName;
    private int fraction = 0;

    public String getSearchID() {
        return SearchID;
    }

    public String getSearchName() {
        return SearchName;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }
}
