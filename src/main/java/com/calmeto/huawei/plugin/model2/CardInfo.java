/*
 * Public-field card record holding a number, bank name, bank id and type, all null until assigned,
 * plus the inherited BaseInfo fields.
 */
package com.calmeto.huawei.plugin.model2;

// File name: com.calmeto.huawei.plugin.model2.CardInfo.java
public final class CardInfo extends BaseInfo
{
    public String cardNo;
    public String bankName;
    public String bankId;
    public String cardType;
}
