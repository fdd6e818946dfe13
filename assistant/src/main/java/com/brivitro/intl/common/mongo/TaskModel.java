/*
 * Maps one scheduled task, keyed by a waybill number and a topic/tag pair, to a MongoDB document,
 * and records its execution schedule, attempt and success counts, status and payload. Lombok's
 * @Data supplies the accessors, equals, hashCode and toString, while the nested builder gathers
 * values and hands them to the all-arguments constructor. Fields with @Field are stored under
 * snake_case keys; the rest keep their Java names. The TTL index on create_time lets MongoDB
 * delete a document 1296000 seconds (15 days) after that time. A document whose create_time is
 * missing or not a date is never expired by that index.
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
@ToString
@Data
public class TaskModel implements Serializable {
    /**
     * 序列号
     */
    private static final long serialVersionUID = 1L;
    /**
     * This maps to MongoDB's _id. If it is left null on insert, Spring Data assigns a generated
     * ObjectId and writes it back to this field.
     */
    @Id
    private String id;
    /**
     * 运单号
     */
    @Indexed
    @Field(value = "zto_no")
    private String ztoNo;
    /**
     * 主题
     */
    @Indexed
    @Field(value = "topic_code")
    private String topicCode;
    /**
     * 标签
     */
    @Indexed
    @Field(value = "tag_code")
    private String tagCode;
    /**
     * 执行时间
     */
    @Indexed
    @Field(value = "execute_time")
    private java.util.Date executeTime;
    /**
     * 执行次数
     */
    @Indexed
    @Field(value = "execute_count")
    private Integer executeCount;
    /**
     * 成功次数
     */
    @Field(value = "success_count")
    private Integer successCount;
    /**
     * 任务状态
     */
    @Indexed
    @Field(value = "task_status")
    private Byte taskStatus;
    /**
     * 失败原因
     */
    @Field(value = "fail_reason")
    private String failReason;
    /**
     * 有效标识
     */
    private Byte yn;
    /**
     * 当前版本号
     */
    private Integer version;
    /**
     * 创建人
     */
    private String creater;
    /**
     * 创建时间
     */
    @Indexed(expireAfterSeconds=1296000)
    @Field(value = "create_time")
    private java.util.Date createTime;
    /**
     * 修改人
     */
    private String modifier;
    /**
     * 修改时间
     */
    @Field(value = "modify_time")
    private java.util.Date modifyTime;
    /**
     * 任务内容
     */
    @Field(value = "task_content")
    private String taskContent;

    public TaskModel() {
    }

    /**
     * Arguments are positional and are called only from build(). Several neighbours share a type:
     * executeTime, createTime and modifyTime are all Dates, and executeCount, successCount and
     * version are all Integers. Reordering parameters without updating build() still compiles but
     * silently stores values in the wrong fields.
     */
    public TaskModel(String id, String ztoNo, String topicCode, String tagCode, Date executeTime,
                     Integer executeCount, Integer successCount, Byte taskStatus, String failReason,
                     Byte yn, Integer version, String creater, Date createTime, String modifier,
                     Date modifyTime, String taskContent) {
        // Each argument is stored by reference, so a Date passed in stays shared with the caller
        // and mutating it later changes this task.
        this.id = id;
        this.ztoNo = ztoNo;
        this.topicCode = topicCode;
        this.tagCode = tagCode;
        this.executeTime = executeTime;
        this.executeCount = executeCount;
        this.successCount = successCount;
        this.taskStatus = taskStatus;
        this.failReason = failReason;
        this.yn = yn;
        this.version = version;
        this.creater = creater;
        this.createTime = createTime;
        this.modifier = modifier;
        this.modifyTime = modifyTime;
        this.taskContent = taskContent;
    }

    /**
     * Lombok's generated equals calls other.canEqual(this), so equality holds only when both sides
     * are TaskModel instances or subclasses of it.
     */
    public boolean canEqual(Object o) {
        return o instanceof TaskModel;
    }

    /**
     * A fresh builder starts with every field null.
     */
    public static TaskModelBuilder builder() {
        return new TaskModelBuilder();
    }
    /**
     * The builder holds a mutable staging copy of every TaskModel field. One builder can produce
     * several tasks, and each build() reads the current values.
     */
    public static class TaskModelBuilder {
        private String id;
        private String ztoNo;
        private String topicCode;
        private String tagCode;
        private java.util.Date executeTime;
        private Integer executeCount;
        private Integer successCount;
        private Byte taskStatus;
        private String failReason;
        private Byte yn;
        private Integer version;
        private String creater;
        private java.util.Date createTime;
        private String modifier;
        private java.util.Date modifyTime;
        private String taskContent;

        /**
         * Like every setter below, this overwrites any earlier value and returns the same builder
         * so calls can be chained. Calling id("a").id("b") keeps "b".
         */
        public TaskModelBuilder id(final String id) {
            this.id = id;
            return this;
        }

        public TaskModel.TaskModelBuilder ztoNo(final String ztoNo) {
            this.ztoNo = ztoNo;
            return this;
        }

        public TaskModel.TaskModelBuilder topicCode(final String topicCode) {
            this.topicCode = topicCode;
            return this;
        }

        public TaskModel.TaskModelBuilder tagCode(final String tagCode) {
            this.tagCode = tagCode;
            return this;
        }

        public TaskModel.TaskModelBuilder executeTime(final java.util.Date executeTime) {
            this.executeTime = executeTime;
            return this;
        }

        public TaskModel.TaskModelBuilder executeCount(final Integer executeCount) {
            this.executeCount = executeCount;
            return this;
        }

        public TaskModel.TaskModelBuilder successCount(final Integer successCount) {
            this.successCount = successCount;
            return this;
        }

        public TaskModel.TaskModelBuilder taskStatus(final Byte taskStatus) {
            this.taskStatus = taskStatus;
            return this;
        }

        public TaskModel.TaskModelBuilder failReason(final String failReason) {
            this.failReason = failReason;
            return this;
        }

        public TaskModel.TaskModelBuilder yn(final Byte yn) {
            this.yn = yn;
            return this;
        }

        public TaskModel.TaskModelBuilder version(final Integer version) {
            this.version = version;
            return this;
        }

        public TaskModel.TaskModelBuilder creater(final String creater) {
            this.creater = creater;
            return this;
        }

        public TaskModel.TaskModelBuilder createTime(final java.util.Date createTime) {
            this.createTime = createTime;
            return this;
        }

        public TaskModel.TaskModelBuilder modifier(final String modifier) {
            this.modifier = modifier;
            return this;
        }

        public TaskModel.TaskModelBuilder modifyTime(final java.util.Date modifyTime) {
            this.modifyTime = modifyTime;
            return this;
        }

        public TaskModel.TaskModelBuilder taskContent(final String taskContent) {
            this.taskContent = taskContent;
            return this;
        }

        /**
         * Any field never set passes null, including the boxed counters, so executeCount stays
         * null rather than 0 unless it is set. Two builds from one builder share the same Date
         * instances.
         */
        public TaskModel build() {
            return new TaskModel(this.id, this.ztoNo, this.topicCode, this.tagCode, this.executeTime, this.executeCount, this.successCount, this.taskStatus, this.failReason, this.yn, this.version, this.creater, this.createTime, this.modifier, this.modifyTime, this.taskContent);
        }

        @Override
        public String toString() {
            // Prints every staged field, including taskContent and failReason in full.
            return "TaskModel.TaskModelBuilder(id=" + this.id + ", ztoNo=" + this.ztoNo + ", topicCode=" + this.topicCode + ", tagCode=" + this.tagCode + ", executeTime=" + this.executeTime + ", executeCount=" + this.executeCount + ", successCount=" + this.successCount + ", taskStatus=" + this.taskStatus + ", failReason=" + this.failReason + ", yn=" + this.yn + ", version=" + this.version + ", creater=" + this.creater + ", createTime=" + this.createTime + ", modifier=" + this.modifier + ", modifyTime=" + this.modifyTime + ", taskContent=" + this.taskContent + ")";
        }
    }
}
