/*
 * Layout holder for a single-content card: it adds one generically typed content layout to the
 * shared TemplateLyt parts, and fastjson writes that content between the reminder and brand parts.
 */
package com.transsion.kolun.cardtemplate.layout.pack;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(orders = {"cardTitleLyt", "cardReminderLyt", "cardContentLyt", "cardBrandLyt", "cardOperationLyt", "cardPopMenuLyts"})
public class BasicTemplateLyt<T> extends TemplateLyt {

   private T cardContentLyt;

   public T getCardContentLyt() {
       return cardContentLyt;
   }

   public void setCardContentLyt(T cardContentLyt) {
       this.cardContentLyt = cardContentLyt;
   }
}
