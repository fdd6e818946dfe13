/*
 * Subtype of BasicTemplateLyt that TemplateParser registers for list template ids; it adds no
 * fields and keeps the same field order.
 */
package com.transsion.kolun.cardtemplate.layout.pack;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"cardTitleLyt", "cardReminderLyt", "cardContentLyt", "cardBrandLyt", "cardOperationLyt", "cardPopMenuLyts"})
public class ListTemplateLyt<T> extends BasicTemplateLyt<T> {
}
