package com.brivitro.intl.common.entity.annotation;

import com.brivitro.intl.common.enums.QueryFieldEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于构造数据库查询条件
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
public @interface QueryField {

    /**
     * 字段对象（如赋值，则优先于其他全局配置）
     */
    String value() default "";

    /**
     * 字段key值（当前类范围 - 同实体类）
     */
    String key() default "";

    /**
     * 自定义前缀（仅为字段起别名-避免同名冲突 - 构建查询条件时无用）
     */
    String prefix() default "";

    /**
     * 自定义后缀（仅为字段起别名-避免同名冲突 - 构建查询条件时无用）
     */
    String suffix() default "";

    /**
     * 时区（时间戳格式化且指定前缀/后缀时生效）【时间戳运算格式化时 如：create_time/1000】
     */
    String timeZone() default "";

    /**
     * 关键字段（字段名称key）（只作为输出字段，不作为查询入参字段，不作为查询条件）
     * 如：
     * 类A里面包含字段a、b、c、d，如果类B也包含例A里的字段，那么类B的字段应该命名为aB，可以通过此字段为类B里的B绑定类A里的a字段名
     * 多个类之间构建使用，不管跨多少层，只要有一个锚定基准就都是一个分组
     * 关键字段只作为输出字段，不作为查询入参字段，不作为查询条件
     */
    String[] distinctFields() default {};

    /**
     * 入参字段（关联对象的取值字段）【入参字段与注解所在字段无关 - 直接取值入参key字段】
     */
    String from() default "";

    /**
     * 字段前缀（别名或字段名）【入参字段名称 - 采取字段名称（看实体类）】
     */
    String to() default "";

    /**
     * 字段类型（直接字段/内嵌字段/关联字段）
     */
    QueryFieldEnum.FieldType fieldType() default QueryFieldEnum.FieldType.NORMAL_FIELD;

    /**
     * 操作类型（方式）
     */
    QueryFieldEnum.OperateType operateType() default QueryFieldEnum.OperateType.EQUAL;

    /**
     * 查询类型（方式）
     */
    QueryFieldEnum.QueryType queryType() default QueryFieldEnum.QueryType.AND;

    /**
     * 键值结尾添加字段（仅Value类型时有效）
     */
    String keySuffix() default "";
}
