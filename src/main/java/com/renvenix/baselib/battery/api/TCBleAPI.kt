/*
 * Wraps the Bluetooth adapter and one GATT link to the clamp. A scan runs until stopLeScan or a
 * main-thread timeout. startConnection then blocks on a latch that the GATT callback releases
 * after service discovery or on a drop, and it succeeds only if the write characteristic was
 * found. State changes are posted to one listener on the main thread, and mGatt and
 * mWriteCharacteristic are shared with the GATT callback thread.
 */
package com.renvenix.baselib.battery.api

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.renvenix.baselib.utils.NLog
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The app's wrapper over the Bluetooth adapter and the clamp's GATT link: one service with a
 * write characteristic for commands and a notify characteristic for replies.
 */
@SuppressLint("MissingPermission")
class TCBleAPI private constructor(private val mContext: Context) {

    interface OnStateChangeListener {
        /** One of the STATE_ values, on the main thread. */
        fun onChange(state: Int)
    }

    /** Receives each notification from the clamp, on the thread that delivered it. */
    interface OnDataListener {
        fun onData(data: ByteArray)
    }

    private val mHandler = Handler(Looper.getMainLooper())
    private var mStateListener: OnStateChangeListener? = null
    /**
     * A single slot: each assignment replaces the previous listener, so only the last one set
     * receives replies.
     */
    var mDataListener: OnDataListener? = null
    private var mScanCallback: BluetoothAdapter.LeScanCallback? = null
    /**
     * Volatile because the connecting thread, the GATT callback thread and callers of write all
     * read or set these two fields.
     */
    @Volatile private var mGatt: BluetoothGatt? = null
    @Volatile private var mWriteCharacteristic: BluetoothGattCharacteristic? = null
    private var mReady: CountDownLatch? = null

    private val mAdapter: BluetoothAdapter?
        get() = (mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    val isBTSupport: Boolean
        get() = mAdapter != null

    val isBTEnabled: Boolean
        get() = mAdapter?.isEnabled == true

    /**
     * True only once discovery found the write characteristic, not merely when the GATT link is
     * up.
     */
    val isConnected: Boolean
        get() = mWriteCharacteristic != null

    fun openBluetooth(): Boolean {
        return mAdapter?.enable() == true
    }

    fun closeBluetooth(): Boolean {
        closeConnection()
        return mAdapter?.disable() == true
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener?) {
        mStateListener = listener
    }

    private fun setState(state: Int) {
        mHandler.post { mStateListener?.onChange(state) }
    }

    /** Scans until stopLeScan or SCAN_MILLIS, which reports STATE_FAILED. */
    fun startLeScan(callback: BluetoothAdapter.LeScanCallback) {
        // A running scan is stopped without a report first, so at most one scan and one timeout
        // are pending.
        stopLeScan(false)
        mScanCallback = callback
        setState(STATE_SCANNING)
        mAdapter?.startLeScan(callback)
        // stopLeScan removes this timeout, so a caller that stops in time gets no STATE_FAILED.
        mHandler.postDelayed(mScanTimeout, SCAN_MILLIS)
    }

    private val mScanTimeout = Runnable { stopLeScan(true) }

    /** notify: report STATE_FAILED, as when the scan found no clamp. */
    fun stopLeScan(notify: Boolean) {
        mHandler.removeCallbacks(mScanTimeout)
        // With no scan running nothing is stopped or reported, even with notify true, so repeated
        // calls report nothing.
        val callback = mScanCallback ?: return
        mScanCallback = null
        mAdapter?.stopLeScan(callback)
        if (notify) setState(STATE_FAILED)
    }

    /**
     * Opens the link to the clamp at address and waits until its characteristics are ready.
     * Blocking: runs on TCExecutors.printer().
     */
    fun startConnection(address: String): Boolean {
        closeConnection()
        val adapter = mAdapter ?: return false
        setState(STATE_CONNECTING)
        val ready = CountDownLatch(1)
        mReady = ready
        val gatt = adapter.getRemoteDevice(address).connectGatt(mContext, false, mGattCallback)
        // onConnectionStateChange may already have set mGatt on another thread; it is filled here
        // only if still empty.
        if (gatt != null && mGatt == null) mGatt = gatt
        // Three cases fail: no GATT object, no callback within CONNECT_SECONDS, or a latch
        // released without a write characteristic, e.g. by a drop or a device lacking the service.
        if (gatt == null || !ready.await(CONNECT_SECONDS, TimeUnit.SECONDS) || mWriteCharacteristic == null) {
            NLog.e(TAG, "connection to $address failed")
            closeConnection()
            setState(STATE_FAILED)
            return false
        }
        setState(STATE_CONNECTED)
        return true
    }

    fun closeConnection() {
        stopLeScan(false)
        val gatt = mGatt
        mGatt = null
        mWriteCharacteristic = null
        // The fields are cleared before the link is released, so write() and isConnected already
        // see no link.
        gatt?.disconnect()
        gatt?.close()
    }

    /** Writes one command frame to the clamp. */
    fun write(data: ByteArray): Boolean {
        // Read once into locals, so a closeConnection on another thread between the check and the
        // write cannot null them mid-call.
        val gatt = mGatt
        val characteristic = mWriteCharacteristic
        if (gatt == null || characteristic == null) return false
        characteristic.value = data
        return gatt.writeCharacteristic(characteristic)
    }

    private val mGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                mGatt = gatt
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                // Only the current link is closed, so a late callback from an old link leaves a
                // newer one alone; the latch is released either way.
                if (mGatt == gatt) closeConnection()
                mReady?.countDown()
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val service = gatt.getService(SERVICE_UUID)
            val notify = service?.getCharacteristic(NOTIFY_UUID)
            // The write characteristic is kept only when discovery succeeded and notifications on
            // the notify characteristic were enabled.
            if (status == BluetoothGatt.GATT_SUCCESS && notify != null && gatt.setCharacteristicNotification(notify, true)) {
                mWriteCharacteristic = service.getCharacteristic(WRITE_UUID)
            }
            mReady?.countDown()
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            if (characteristic.uuid == NOTIFY_UUID) {
                characteristic.value?.let { mDataListener?.onData(it) }
            }
        }
    }

    companion object {
        private const val TAG = "TCBleAPI"
        const val STATE_SCANNING = 0
        const val STATE_FAILED = 1
        const val STATE_CONNECTING = 2
        const val STATE_CONNECTED = 3
        const val SCAN_MILLIS = 15000L
        const val CONNECT_SECONDS = 10L
        @JvmField val SERVICE_UUID: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        @JvmField val NOTIFY_UUID: UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        @JvmField val WRITE_UUID: UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")

        private var sInstance: TCBleAPI? = null

        /** One per application. */
        @JvmStatic
        @Synchronized
        fun getDefault(context: Context): TCBleAPI {
            val app = context.applicationContext
            // Compared by identity with the application context, one object per process, so after
            // the first call every caller shares one instance.
            if (sInstance?.mContext !== app) {
                sInstance = TCBleAPI(app)
            }
            return sInstance!!
        }
    }
}
