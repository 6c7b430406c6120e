package com.calmeto.huawei.plugin.model2;

/**
 * A game-card product of the order (cardTypeId 4); same fields as CardProduct.
 */
public class CardTypeInfoSecond extends CardProduct {
}
