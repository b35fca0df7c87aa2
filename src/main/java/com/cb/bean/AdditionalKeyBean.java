/*
 * One additional-information entry whose only field is its item name, sub_title.
 */
package com.cb.bean;

/**
 * 附加信息的一项(sku的additionalInformation)，sub_title为项名
 */
public class AdditionalKeyBean {

    private String sub_title;

    public String getSub_title() {
        return sub_title;
    }
}
