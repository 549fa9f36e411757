package com.taldevex.app.entity;

import java.io.Serializable;

/** A size offered for a first-level category (sort), e.g. sort 男装裤子 with measure 30. */
public class MeasureBySort implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sort;
    private String measure;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }
}
