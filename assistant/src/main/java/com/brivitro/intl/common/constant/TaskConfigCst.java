package com.brivitro.intl.common.constant;

/**
 * 任务常量
 *
 */
public class TaskConfigCst {

    /**
     * 默认执行次数
     */
    public static final Integer EXECUTE_MAX_COUNT = 3;

    /**
     * 默认初始值
     */
    public static final Integer EXECUTE_INIT = 0;

    /**
     * 默认失败次数
     */
    public static final Integer FAIL_INIT = EXECUTE_INIT;

    /**
     * 默认成功次数
     */
    public static final Integer SUCCESS_INIT = FAIL_INIT;

    /**
     * 默认初始版本号
     */
    public static final Integer INIT_VERSION = SUCCESS_INIT;


    /**
     * 默认排序字段
     */
    public static final String DEFAULT_ORDER_FILED="executeTime";

    /**
     * 默认重置信息
     */
    public static final String DEFAULT_RESET_MESSAGE="任务重置";

    /**
     * 默认成功信息
     */
    public static final String DEFAULT_SUCCESS_MESSAGE="任务成功";

    /**
     * 默认创建人员
     */
    public static final String DEFAULT_CREATER="system";

    /**
     * 默认更改人员
     */
    public static final String DEFAULT_MODIFIER="system";

    /**
     * 30分钟
     * 台湾面单默认容错时间30分钟
     */
    public static final Integer DEFAULT_TASK_EXEC_DELAY_MINUTES = 30;

    /**
     * 15分钟
     * 台湾面单默认容错时间15分钟
     */
    public static final Integer TASK_EXEC_DELAY_FIFTEEN_MINUTES = 15;

    /**
     * 5分钟
     * 台湾面单默认容错时间5分钟
     */
    public static final Integer TASK_EXEC_DELAY_MINUTES = 5;


    /**
     * 3分钟
     * 台湾面单默认容错时间3分钟
     */
    public static final Integer TASK_EXEC_DELAY_THREE_MINUTES = EXECUTE_MAX_COUNT;
}
