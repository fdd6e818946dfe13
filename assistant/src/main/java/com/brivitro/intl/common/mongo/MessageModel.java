/*
 * Maps a MongoDB document holding one message and its result code and description, with Lombok
 * generating accessors, a builder and both constructors, and each field stored under the
 * snake_case key in its @Field.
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

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Document
public class MessageModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A String id left null on insert is filled by Spring Data with a generated ObjectId.
     */
    @Id
    private String id ;

    /**
     * ztoNo, msgNo, msgTopic and msgTag each get a separate single-field index, not a compound
     * one.
     */
    @Indexed
    @Field(value = "zto_no")
    private String ztoNo ;

    @Indexed
    @Field(value = "msg_no")
    private String msgNo ;

    @Indexed
    @Field(value = "msg_topic")
    private String msgTopic ;

    @Indexed
    @Field(value = "msg_tag")
    private String msgTag ;

    @Field(value = "msg_content")
    private String msgContent ;

    @Field(value = "msg_code")
    private String msgCode ;

    @Field(value = "msg_desc")
    private String msgDesc ;

    /**
     * expireAfterSeconds --> 15天
     */
    /**
     *创建时间
     */
    @Indexed(expireAfterSeconds = 60*60*24*15)
    @Field(value = "create_time")
    private Date createTime ;

    /**
     * Expiry counts only from createTime, 60*60*24*15 = 1,296,000 seconds, so changing modifyTime
     * never delays removal, and a document saved with a null createTime is never removed.
     */
    @Field(value = "modify_time")
    private Date modifyTime ;

}
