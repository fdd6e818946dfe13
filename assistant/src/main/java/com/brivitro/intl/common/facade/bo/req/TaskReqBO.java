/*
 * Request object for querying scheduled task records, which inherits its paging parameters from
 * PageReqBO. Lombok generates the accessors, both constructors and a builder, and the builder sets
 * only the fields declared here. Each field carries a QueryField marker, and executeTime,
 * executeCount and taskStatus are marked as range fields whose "to" names the field itself.
 */
package com.brivitro.intl.common.facade.bo.req;

import com.brivitro.intl.common.entity.annotation.QueryField;
import com.brivitro.intl.common.enums.QueryFieldEnum;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * @Description: 定时任务表请求对象
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class TaskReqBO extends PageReqBO{
    /**
     * Fixed serialization id: changing it makes instances serialized under the old value
     * incompatible.
     */
    private static final long serialVersionUID = 5924222933404388254L;
    /**
     * 租户编码(中通编码)
     */
    @QueryField
    private String ztoNo;

    /**
     * 业务编号
     */
    @QueryField
    private String taskNo;

    /**
     * 动作
     */
    @QueryField
    private String topicCode;

    /**
     * 标签
     */
    @QueryField
    private String tagCode;

    /**
     * 理论执行时间
     */
    @QueryField(fieldType = QueryFieldEnum.FieldType.RANGE_FIELD, to = "executeTime") private Date executeTime;

    /**
     * 任务执行次数
     */
    @QueryField(fieldType = QueryFieldEnum.FieldType.RANGE_FIELD, to = "executeCount") private Integer executeCount;

    /**
     * 任务执行状态
     */
    @QueryField(fieldType = QueryFieldEnum.FieldType.RANGE_FIELD, to = "taskStatus") private Byte taskStatus;

    /**
     * 是否有效
     */
    @QueryField
    private Byte yn;

}
