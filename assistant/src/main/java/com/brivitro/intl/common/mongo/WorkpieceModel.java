/*
 * Maps a work item, tied to a task number and a waybill number, to a MongoDB document with type,
 * source, operation, payload, status and failure reason. Lombok's @Data supplies its accessors and
 * equality. Its create_time TTL index removes a document 15 days (1296000 seconds) after that
 * time.
 */
package com.brivitro.intl.common.mongo;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

import lombok.Data;
import lombok.ToString;

/**
 * 任务模型
 *
 */
@Document
@Data
@ToString
public class WorkpieceModel implements Serializable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 任务ID
	 */
	@Id
    private String id;
	/**
	 * 任务编号
	 */
	@Indexed
	@Field(value="task_no")
	private String taskNo;
	/**
	 * 运单编号
	 */
	@Indexed
	@Field(value="zto_no")
	private String ztoNo;
	/**
	 * 任务类型
	 */
	@Indexed
	@Field(value="task_type")
	private Integer taskType;
	/**
	 * 来源
	 */
	@Indexed
	@Field(value="task_source")
	private String taskSource;
	/**
	 * 任务操作
	 */
	@Field(value="task_operation")
	private String taskOperation;
	/**
	 * 任务内容
	 */
	@Field(value="task_content")
	private String taskContent;
	/**
	 * 任务状态
	 */
	@Field(value="task_status")
	private Byte taskStatus;
	/**
	 * 失败原因
	 */
	@Field(value="fail_reason")
	private String failReason;
	/**
	 * 创建时间
	 */
	@Indexed(expireAfterSeconds=1296000)
	@Field(value="create_time")
	private Date createTime;
	/**
	 * 修改时间
	 */
	@Field(value="modify_time")
	private Date modifyTime;

	/**
	 * Lombok's equals relies on this check, so a WorkpieceModel is only ever equal to another
	 * WorkpieceModel or a subclass of it.
	 */
	public boolean canEqual(Object o) {
		return o instanceof WorkpieceModel;
	}

}
