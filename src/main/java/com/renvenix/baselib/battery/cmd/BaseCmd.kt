package com.renvenix.baselib.battery.cmd

import android.os.Handler
import android.os.Looper
import com.renvenix.baselib.battery.api.TCBleAPI
import com.renvenix.baselib.bean.BatteryResult
import com.renvenix.baselib.utils.Constant
import com.renvenix.baselib.utils.NLog
import java.util.Locale

/**
 * The clamp's commands. One frame format both ways:
 *
 *     0xA5 | cmd | len | payload (len bytes) | sum
 *
 * sum is (cmd + len + every payload byte) & 0xFF. A reply carries the command's code, and its
 * payload starts with a status byte, 0 for success; numbers are big-endian. The command code is
 * the state handed to the listener, with the whole reply frame as upper-case hex. Replies go to
 * the BaseCmd that wrote the last command, on the main thread.
 */
class BaseCmd(private val mTCBleAPI: TCBleAPI) {

    interface OnBleDataChangeListener {
        fun onResult(state: Int, cmdData: String)
    }

    private var mListener: OnBleDataChangeListener? = null
    private val mHandler = Handler(Looper.getMainLooper())

    private val mDataListener = object : TCBleAPI.OnDataListener {
        override fun onData(data: ByteArray) {
            val frame = toHex(data)
            NLog.d(TAG, "reply $frame")
            if (data.size > 1) {
                val state = data[1].toInt() and 0xFF
                mHandler.post { mListener?.onResult(state, frame) }
            }
        }
    }

    fun setOnBleDataChangeListener(listener: OnBleDataChangeListener) {
        mListener = listener
    }

    private fun send(cmd: Int, vararg payload: Int): Boolean {
        mTCBleAPI.mDataListener = mDataListener
        return mTCBleAPI.write(frame(cmd, *payload))
    }

    fun reset() = send(CMD_RESET)

    /** Verifies that the device is a clamp this app supports. */
    fun checkConnState() = send(CMD_CHECK)

    fun queryConnState() = send(CMD_QUERY)

    fun setBatteryCapacity(standardIndex: Int, value: Int) = send(CMD_CAPACITY, standardIndex, value shr 8, value)

    fun setBatteryTest() = send(CMD_BATTERY_TEST)

    fun startSystemTest() = send(CMD_SYSTEM_TEST)

    fun startRechargeTest() = send(CMD_RECHARGE_TEST)

    /** True for a well-formed reply frame with a good checksum and a success status. */
    fun checkCmdData(cmdData: String?): Boolean {
        val payload = payload(cmdData)
        return payload != null && payload.isNotEmpty() && payload[0] == 0
    }

    /** A battery-test reply that holds all its readings. */
    fun checkBatteryTestState(cmdData: String?): Boolean {
        return checkCmdData(cmdData) && payload(cmdData)!!.size >= 9
    }

    /** Reply 106: voltage (mV), measured value, resistance (0.01 mΩ), SOC %, SOH %. */
    fun getBatteryTestData(value: String, cmdData: String): BatteryResult {
        val p = payload(cmdData)!!
        val soc = p[7]
        val soh = p[8]
        val state = when {
            soh < 60 -> Constant.BATTERY_STATE_REPLACE
            soc < 40 -> Constant.BATTERY_STATE_CHARGE_RETEST
            soc < 80 -> Constant.BATTERY_STATE_GOOD_RECHARGE
            else -> Constant.BATTERY_STATE_GOOD
        }
        return BatteryResult(state, volts(word(p, 1)), value, word(p, 3).toString(),
            String.format(Locale.US, "%.2f", word(p, 5) / 100f), soc.toString(), soh.toString())
    }

    /** Reply 107: cranking voltage (mV) and cranking time (ms). */
    fun getSystemTestData(cmdData: String): BatteryResult {
        val p = payload(cmdData)!!
        val result = BatteryResult()
        result.type = Constant.BATTERY_TYPE_SYSTEM
        result.startVoltage = volts(word(p, 1))
        result.isStartVoltageLow = word(p, 1) < START_VOLTAGE_LOW_MV
        result.startTime = word(p, 3).toString()
        return result
    }

    /** Reply 108: charging voltage with and without load (mV), ripple (mV). */
    fun getRechargeTestData(cmdData: String): BatteryResult {
        val p = payload(cmdData)!!
        val noLoad = word(p, 3)
        val result = BatteryResult()
        result.type = Constant.BATTERY_TYPE_RECHARGE
        result.onLoadVoltage = volts(word(p, 1))
        result.noLoadVoltage = volts(noLoad)
        result.noLoadVoltageState = when {
            noLoad < CHARGE_LOW_MV -> Constant.BATTERY_VOLTAGE_LOW
            noLoad > CHARGE_HIGH_MV -> Constant.BATTERY_VOLTAGE_HIGH
            else -> Constant.BATTERY_VOLTAGE_NORMAL
        }
        result.ripple = word(p, 5).toString()
        result.rippleState = word(p, 5) <= RIPPLE_MAX_MV
        return result
    }

    companion object {
        private const val TAG = "BaseCmd"
        const val HEAD = 0xA5
        const val CMD_RESET = 100
        const val CMD_CHECK = 101
        const val CMD_QUERY = 102
        const val CMD_CAPACITY = 105
        const val CMD_BATTERY_TEST = 106
        const val CMD_SYSTEM_TEST = 107
        const val CMD_RECHARGE_TEST = 108
        const val START_VOLTAGE_LOW_MV = 9600
        const val CHARGE_LOW_MV = 13200
        const val CHARGE_HIGH_MV = 14800
        const val RIPPLE_MAX_MV = 500

        /** Builds a frame; each payload value is taken as one byte. */
        @JvmStatic
        fun frame(cmd: Int, vararg payload: Int): ByteArray {
            val out = ByteArray(payload.size + 4)
            out[0] = HEAD.toByte()
            out[1] = cmd.toByte()
            out[2] = payload.size.toByte()
            var sum = cmd + payload.size
            payload.forEachIndexed { i, b ->
                out[3 + i] = b.toByte()
                sum += b and 0xFF
            }
            out[out.size - 1] = sum.toByte()
            return out
        }

        /** The payload bytes (0..255) of a well-formed frame given as hex, or null. */
        @JvmStatic
        fun payload(cmdData: String?): IntArray? {
            if (cmdData == null || cmdData.length < 8 || cmdData.length % 2 != 0) return null
            val bytes = try {
                IntArray(cmdData.length / 2) { cmdData.substring(it * 2, it * 2 + 2).toInt(16) }
            } catch (e: NumberFormatException) {
                return null
            }
            if (bytes[0] != HEAD || bytes[2] != bytes.size - 4) return null
            var sum = 0
            for (i in 1 until bytes.size - 1) sum += bytes[i]
            if (sum and 0xFF != bytes[bytes.size - 1]) return null
            return bytes.copyOfRange(3, bytes.size - 1)
        }

        @JvmStatic
        fun toHex(data: ByteArray): String = data.joinToString("") { String.format("%02X", it) }

        private fun word(p: IntArray, i: Int) = (p[i] shl 8) or p[i + 1]

        private fun volts(mv: Int) = String.format(Locale.US, "%.2f", mv / 1000f)
    }
}
