/*
 * Shared compile-time constants: project and theme switches, string keys (some used as Intent
 * extra names by FullReportManage), battery test type codes, voltage level codes and battery state
 * codes.
 */
package com.renvenix.baselib.utils

class Constant {
    companion object{
        //会根据不同的值显示不同的页面
        const val CURRENT_THEME = 1
        //是否为ICON项目
        const val IS_ICON_PROJECT = false
        //是否为MATCO项目
        const val IS_MATCO_PROJECT = false
        //是否为ET2900项目
        const val IS_ET2900_PROJECT = false
        const val BATTERY_TYPE = "battery_type"
        /**
         * The type codes 0, 1 and 2 also index the three-character finish state in
         * FullReportManage: health, system, recharge.
         */
        const val BATTERY_TYPE_HEALTH = 0
        const val BATTERY_TYPE_SYSTEM = 1
        const val BATTERY_TYPE_RECHARGE = 2
        const val BATTERY_RESULT = "battery_result"
        const val BATTERY_VOLTAGE_LOW = -1
        const val BATTERY_VOLTAGE_NORMAL = 0
        const val BATTERY_VOLTAGE_HIGH = 1

        /**
         * State codes are digit strings, not ints, so they must be compared as strings.
         */
        const val BATTERY_STATE_GOOD = "0"//合格
        const val BATTERY_STATE_REPLACE = "1"//更换
        const val BATTERY_STATE_GOOD_RECHARGE = "2"//合格且充足电
        const val BATTERY_STATE_CHARGE_RETEST = "3"//充电重测
        const val BATTERY_STATE_BAD = "4"
        const val BATTERY_STATE_BROKEN = "5"

        const val SELECTED_STANDARD = "selected_standard"
        const val SELECTED_STANDARD_VALUE = "selected_standard_value"
        const val BATTERY_STANDARD = "battery_standard"

        const val SHARE_EMAIL = "share_email"
        const val PDF_REPORT_PATH = "pdf_report_path"
        const val TO_MAIN = "to_main"
    }
}
