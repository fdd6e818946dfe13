/*
 * Maps a MongoDB document recording one order status change, linking waybill number, order number
 * and message source to the status before and after, with Lombok accessors, builder and
 * constructors.
 */
package com.brivitro.intl.common.mongo;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * mongo-订单变更status信息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Document
public class OrderStatusRecordModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A Long id is not among the types Spring Data fills with a generated ObjectId, so the caller
     * supplies it.
     */
    @Id
    private Long id ;

    /**
     * 物流单号
     */
    @Indexed
    @Field(value = "zto_no")
    private String ztoNo ;

    /**
     * 订单号
     */
    @Indexed
    @Field(value = "order_no")
    private String orderNo ;

    /**
     * 消息来源标识
     */
    @Indexed
    @Field(value = "msg_source")
    private String msgSource ;

    /**
     * 消息内容
     */
    @Field(value = "msg_content")
    private String msgContent ;

    /**
     * 变更前订单状态
     */
    @Field(value = "pre_order_status")
    private Integer preOrderStatus ;

    /**
     * 变更后订单状态
     */
    @Field(value = "cur_order_status")
    private Integer curOrderStatus ;

    private Byte version ;

    private Byte yn ;

    private String creater ;

    /**
     * expireAfterSeconds --> 15天
     */
    @Indexed(expireAfterSeconds = 60*60*24*15)
    @Field(value = "creat_time")
    private Date creatTime ;

    private String modifier ;

    /**
     * Expiry counts only from creatTime, so modifiedTime never delays removal, and a record with a
     * null creatTime never expires.
     */
    @Field(value = "modified_time")
    private Date modifiedTime ;

}
