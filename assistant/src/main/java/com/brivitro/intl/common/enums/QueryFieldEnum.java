/*
 * Groups three nested enums that describe how a query is built: how a field is matched, which
 * SQL-style comparison operator applies, and how a condition joins the others. Each constant
 * carries a code string and a description. The operator codes are literal SQL keywords and
 * symbols. Enums nested in an interface are implicitly public and static, so they are used as
 * QueryFieldEnum.FieldType, QueryFieldEnum.OperateType and QueryFieldEnum.QueryType.
 */
package com.brivitro.intl.common.enums;

/**
 * @ClassName QueryFieldEnum
 */
public interface QueryFieldEnum {

    /**
     * Field match kinds identified by lowercase codes; nothing here links a FieldType to an
     * OperateType.
     */
    enum FieldType {
        ARRAYS_FIELD("arrays", "数组字段"),
        RANGE_FIELD("range", "范围查询字段"),
        NORMAL_FIELD("normal", "标准查询字段"),
        UNEQUAL_FIELD("unequal", "不等于字段"),
        FUZZY_FIELD("fuzzy", "模糊查询字段"),
        UNLIKE_FIELD("unlike", "不包含字段"),
        NULL_FIELD("null", "空值字段"),
        NONNULL_FIELD("nonnull", "非空值字段"),
        ;

        private String code;

        private String desc;

        FieldType(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Codes hold the operator text itself, for example "<>" for UNEQUAL and "not between" for
     * BESIDE. In that syntax NULL and NONNULL take no operand, and BETWEEN and BESIDE take two.
     */
    enum OperateType {

        GT(">", "大于"),
        LT("<", "小于"),
        GTE(">=", "不小于"),
        LTE("<=", "不大于"),
        EQUAL("=", "等于"),
        UNEQUAL("<>", "不等于"),
        LIKE("like", "包含"),
        UNLIKE("not like", "不包含"),
        IN("in", "在列表"),
        OUT("not in", "不在列表"),
        NULL("is null", "为空"),
        NONNULL("is not null", "不为空"),
        BETWEEN ("between", "介于"),
        BESIDE ("not between", "非介于"),
        ;

        private String code;

        private String desc;

        OperateType(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Join kinds for conditions. NOT has the code "not", but its description says the condition is
     * ignored rather than negated.
     */
    enum QueryType {
        NOT("not", "忽略"),
        AND("and", "and查询"),
        OR("or", "or查询"),
        ;

        private String code;

        private String desc;

        QueryType(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

}
