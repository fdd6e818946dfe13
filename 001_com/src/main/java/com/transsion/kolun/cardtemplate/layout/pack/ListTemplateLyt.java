package com.transsion.kolun.cardtemplate.layout.pack;

import unnamed.LayoutOrders;

/**
 * The order is the same as BasicTemplateLyt's. This subclass adds no fields, only a distinct type.
 */
@LayoutOrders(orders = {"cardTitleLyt", "cardReminderLyt", "cardContentLyt", "cardBrandLyt", "cardOperationLyt", "cardPopMenuLyts"})
public class ListTemplateLyt<T> extends BasicTemplateLyt<T> {
}
