/*
 * Log record mapped to a MongoDB document, with snake_case stored names for the number, name,
 * type, timestamps and content. Lombok supplies accessors, a builder and both constructors. Once
 * the no-args constructor is declared, the builder needs the explicit all-args one.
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
 * With no collection named, Spring Data uses the uncapitalized class name; the TTL index declared
 * on create_time (1296000 s = 15 days) lets MongoDB remove each record about 15 days after its
 * createTime.
 */
@Document
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class LogModel implements Serializable {

    /**
     * Maps this Long to the document's _id.
     */
    @Id
    private Long id;
    /**
     * 日志号
     */
    @Field("log_no")
    @Indexed
    private String logNo;
    /**
     * 日志名称
     */
    @Field("log_name")
    @Indexed
    private String logName;
    /**
     * 日志类型
     */
    @Field("log_type")
    @Indexed
    private String logType;

    /**
     * 是否有效
     */
    private Byte yn;

    /**
     * 创建人
     */
    private String creater;

    /**
     * 创建时间
     */
    @Field("create_time")
    @Indexed(expireAfterSeconds = 1296000)
    private Date createTime;
    /**
     * 修改人
     */
    private String modifier;
    /**
     * 修改时间
     */
    @Field("modify_time")
    private Date modifyTime;

    /**
     * 日志内容
     */
    @Field("log_content")
    private String logContent;

}
