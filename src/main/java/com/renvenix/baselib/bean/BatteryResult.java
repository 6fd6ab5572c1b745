/*
 * Holds one battery test result as a serializable bean whose fields are stored in the
 * BATTERY_RESULT table through BatteryResultDao. Most measured values are kept as text. The record
 * id and test time are nullable Longs, and the flag and state fields are primitives that can never
 * be null. The DAO writes rows by calling the getters in column order. It reads rows back either
 * through the 23-argument constructor or through the setters on an existing object, so field,
 * constructor argument and column positions must stay aligned.
 */
package com.renvenix.baselib.bean;

import java.io.Serializable;

public class BatteryResult implements Serializable {
    /**
     * A fixed serialization id keeps previously serialized instances readable only while it is
     * left unchanged; changing it makes old serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -536871008L;
    /**
     * 数据库主键
     */
    private Long id;
    /**
     * Stored in the non-null TYPE column; as a primitive it is 0 when the bean is built through
     * the no-argument or short constructor.
     */
    private int type;
    /**
     * 电压
     */
    private String voltage;
    /**
     * CCA
     */
    private String cca;
    /**
     * Kept separately from cca. The short constructor takes inputCCA before cca, while the full
     * constructor takes cca first, and both are Strings, so swapped arguments still compile.
     */
    private String inputCCA;
    /**
     * Not set by the short constructor, so it stays null there; it maps to the nullable STANDARD
     * column.
     */
    private String standard;
    /**
     * CCA 单位
     */
    private String unit;
    /**
     * 内阻
     */
    private String resistance;
    /**
     * 状态
     */
    private String state;
    /**
     * 荷电量
     */
    private String soc;
    /**
     * 健康度
     */
    private String soh;
    /**
     * 有载电压
     */
    private String onLoadVoltage;
    /**
     * 无载电压
     */
    private String noLoadVoltage;
    /**
     * Integer status saved to the non-null NO_LOAD_VOLTAGE_STATE column; nothing here limits its
     * range, so any int is stored as is.
     */
    private int noLoadVoltageState;
    /**
     * 电压纹波
     */
    private String ripple;
    /**
     * 合格
     * 不合格
     */
    private boolean rippleState;
    /**
     * 启动时间
     */
    private String startTime;
    /**
     * 启动电压
     */
    private String startVoltage;
    /**
     * 电压偏低
     * 电压正常
     */
    private boolean isStartVoltageLow;
    /**
     * 测试时间
     */
    private Long testTime;
    /**
     * 报告名称
     */
    private String reportName;
    /**
     * 报告路径
     */
    private String reportPath;
    /**
     * 是否选中
     */
    private boolean isChecked;

    public String getReportPath() {
        return reportPath;
    }

    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    public Long getId() {
        return id;
    }

    /**
     * A null id marks a result that has not been inserted yet; the DAO calls this after an insert
     * with the new row id, and again when a row is read back into an existing object.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getCca() {
        return cca;
    }

    public void setCca(String cca) {
        this.cca = cca;
    }

    public String getInputCCA() {
        return inputCCA;
    }

    public void setInputCCA(String inputCCA) {
        this.inputCCA = inputCCA;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getResistance() {
        return resistance;
    }

    public void setResistance(String resistance) {
        this.resistance = resistance;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSoc() {
        return soc;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public String getSoh() {
        return soh;
    }

    public void setSoh(String soh) {
        this.soh = soh;
    }

    public String getOnLoadVoltage() {
        return onLoadVoltage;
    }

    public void setOnLoadVoltage(String onLoadVoltage) {
        this.onLoadVoltage = onLoadVoltage;
    }

    public String getNoLoadVoltage() {
        return noLoadVoltage;
    }

    public void setNoLoadVoltage(String noLoadVoltage) {
        this.noLoadVoltage = noLoadVoltage;
    }

    public int getNoLoadVoltageState() {
        return noLoadVoltageState;
    }

    public void setNoLoadVoltageState(int noLoadVoltageState) {
        this.noLoadVoltageState = noLoadVoltageState;
    }

    public String getRipple() {
        return ripple;
    }

    public void setRipple(String ripple) {
        this.ripple = ripple;
    }

    /**
     * Boolean getters use a get prefix rather than is, and the DAO calls these exact names when
     * binding values, so renaming them means changing the DAO too.
     */
    public boolean getRippleState() {
        return rippleState;
    }

    public void setRippleState(boolean rippleState) {
        this.rippleState = rippleState;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartVoltage() {
        return startVoltage;
    }

    public void setStartVoltage(String startVoltage) {
        this.startVoltage = startVoltage;
    }

    public boolean getIsStartVoltageLow() {
        return this.isStartVoltageLow;
    }

    public void setIsStartVoltageLow(boolean isStartVoltageLow) {
        this.isStartVoltageLow = isStartVoltageLow;
    }

    /**
     * May be null; the DAO then leaves TEST_TIME as NULL and reads it back as null rather than as
     * a number.
     */
    public Long getTestTime() {
        return testTime;
    }

    public void setTestTime(Long testTime) {
        this.testTime = testTime;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    /**
     * Fills only the seven core readings. The id stays null, type and the other primitive fields
     * stay 0 or false, and every other String field is null.
     */
    public BatteryResult(String state, String voltage, String inputCCA, String cca, String resistance, String soc, String soh) {
        super();
        this.state = state;
        this.inputCCA = inputCCA;
        this.voltage = voltage;
        this.cca = cca;
        this.resistance = resistance;
        this.soc = soc;
        this.soh = soh;
    }

    /**
     * Argument order follows the table's column order exactly, so BatteryResultDao.readEntity can
     * pass cursor columns 0 to 22 positionally. A new field must be added here and in readEntity
     * at the same position.
     */
    public BatteryResult(Long id, int type, String voltage, String cca, String inputCCA, String standard, String unit, String resistance, String state, String soc, String soh, String onLoadVoltage, String noLoadVoltage, int noLoadVoltageState, String ripple, boolean rippleState, String startTime, String startVoltage, boolean isStartVoltageLow, Long testTime, String reportName, String reportPath, boolean isChecked) {
        this.id = id;
        this.type = type;
        this.voltage = voltage;
        this.cca = cca;
        this.inputCCA = inputCCA;
        this.standard = standard;
        this.unit = unit;
        this.resistance = resistance;
        this.state = state;
        this.soc = soc;
        this.soh = soh;
        this.onLoadVoltage = onLoadVoltage;
        this.noLoadVoltage = noLoadVoltage;
        this.noLoadVoltageState = noLoadVoltageState;
        this.ripple = ripple;
        this.rippleState = rippleState;
        this.startTime = startTime;
        this.startVoltage = startVoltage;
        this.isStartVoltageLow = isStartVoltageLow;
        this.testTime = testTime;
        this.reportName = reportName;
        this.reportPath = reportPath;
        this.isChecked = isChecked;
    }

    /**
     * Leaves every field at its default, so getId returns null and the DAO treats the object as
     * unsaved until it is inserted.
     */
    public BatteryResult() {}

    @Override
    public String toString() {
        // Lists every field except isChecked, so two beans that differ only in that flag print the
        // same text.
        return "BatteryResult{" +
                "id=" + id +
                ", type=" + type +
                ", voltage='" + voltage + '\'' +
                ", cca='" + cca + '\'' +
                ", inputCCA='" + inputCCA + '\'' +
                ", standard='" + standard + '\'' +
                ", unit='" + unit + '\'' +
                ", resistance='" + resistance + '\'' +
                ", state='" + state + '\'' +
                ", soc='" + soc + '\'' +
                ", soh='" + soh + '\'' +
                ", onLoadVoltage='" + onLoadVoltage + '\'' +
                ", noLoadVoltage='" + noLoadVoltage + '\'' +
                ", noLoadVoltageState=" + noLoadVoltageState +
                ", ripple='" + ripple + '\'' +
                ", rippleState=" + rippleState +
                ", startTime='" + startTime + '\'' +
                ", startVoltage='" + startVoltage + '\'' +
                ", isStartVoltageLow=" + isStartVoltageLow +
                ", testTime=" + testTime +
                ", reportName='" + reportName + '\'' +
                ", reportPath='" + reportPath + '\'' +
                '}';
    }

    /**
     * Persisted like the measurements in the non-null IS_CHECKED column, so the flag is saved and
     * reloaded with the row.
     */
    public boolean getIsChecked() {
        return this.isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
