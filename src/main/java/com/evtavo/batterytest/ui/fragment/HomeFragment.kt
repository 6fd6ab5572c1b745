/*
 * Drives the home screen for a battery clip. Each of three test tiles stores a test kind in mType
 * and runs checkConnect. That method makes sure Bluetooth and, on Android 6.0 and later, location
 * are on. It then either uses an existing clip connection or scans for a device whose name starts
 * with a known prefix and connects to it off the main thread. The clip is verified through
 * BaseCmd, whose replies reach onResult as CMD_CHECK and then CMD_QUERY, and only a good query
 * reply opens the screen chosen by mType in startTest.
 */
package com.evtavo.batterytest.ui.fragment

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.renvenix.baselib.base.BaseApplication
import com.renvenix.baselib.battery.api.TCBleAPI
import com.renvenix.baselib.battery.api.TCExecutors
import com.renvenix.baselib.battery.cmd.BaseCmd
import com.renvenix.baselib.ui.activity.BatterySelectActivity
import com.renvenix.baselib.ui.activity.RechargeTestActivity
import com.renvenix.baselib.ui.activity.ReportNewActivity
import com.renvenix.baselib.ui.activity.SystemTestActivity
import com.renvenix.baselib.utils.FullReportManage
import com.renvenix.baselib.utils.NLog
import com.renvenix.baselib.utils.NToast
import com.renvenix.baselib.utils.UIUtils
import com.renvenix.baselib.view.BTConnectDialog
import com.renvenix.baselib.view.TipDialog
import com.evtavo.batterytest.R
import com.evtavo.batterytest.base.BaseActivity
import com.evtavo.batterytest.base.BaseFragment

/**
 * Registers itself as BaseCmd's data listener in initView, so every command reply from the clip
 * lands in onResult.
 */
class HomeFragment : BaseFragment(), BaseCmd.OnBleDataChangeListener {

    companion object {

        /**
         * Passes args in as the fragment's arguments bundle, so they are kept when the system
         * recreates the fragment.
         */
        fun newInstance(args: Bundle): HomeFragment {
            val homeFragment = HomeFragment()
            homeFragment.arguments = args
            return homeFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_pad
    }

    /**
     * Bluetooth helper taken from TCBleAPI.getDefault in initView; onResume, checkConnect and
     * onDestroy all read it, so none of them may run before initView assigns it.
     */
    lateinit var mTCBleAPI: TCBleAPI

    /**
     * Connection-progress dialog; the state listener set in checkConnect updates and shows it, and
     * onResult or its close button dismisses it.
     */
    private lateinit var mBtConnectDialog: BTConnectDialog

    /**
     * Sends commands to the clip through mTCBleAPI and reports each reply to this fragment's
     * onResult.
     */
    lateinit var mBaseCmd: BaseCmd

    /**
     * Test chosen by the last tapped tile: 0 battery test, 1 system test, 2 charge health;
     * startTest and the reset decision read it only after the connection steps finish.
     */
    private var mType = 0

    /**
     * Name prefixes that isTargetDevice accepts; matching is case-sensitive, so "MAXBATTERY 2"
     * matches the third entry but "maxbattery" matches none.
     */
    private val mDeviceNames = arrayOf("BST360", "MaxBattery", "MAXBATTERY", "98963x", "THINKEASY BT", "MavBattery")

    override fun initView() {
        mTCBleAPI = TCBleAPI.getDefault(activity!!)
        mBaseCmd = BaseCmd(mTCBleAPI)
        mBaseCmd.setOnBleDataChangeListener(this)
        // Toggles Bluetooth and swaps the icon only when the open or close call reports success.
        requireView().findViewById<ImageView>(R.id.iv_top_state).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (mTCBleAPI.isBTEnabled) {
                    if (mTCBleAPI.closeBluetooth()) {
                        requireView().findViewById<ImageView>(R.id.iv_top_state).setImageResource(R.mipmap.navbar_ly_disabled)
                    }
                } else {
                    if (mTCBleAPI.openBluetooth()) {
                        requireView().findViewById<ImageView>(R.id.iv_top_state).setImageResource(R.mipmap.navbar_ly_activation)
                    }
                }
            }
        })

        mBtConnectDialog = BTConnectDialog(activity!!)
        // Retry runs the whole check again with the mType of the last tile tapped.
        mBtConnectDialog.setOnRetryClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                checkConnect()
            }
        })
        // Closing the dialog also drops the clip connection, not just the dialog.
        mBtConnectDialog.setOnCloseClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mTCBleAPI.closeConnection()
                mBtConnectDialog.dismiss()
            }
        })
        requireView().findViewById<FrameLayout>(R.id.ll_test_battery).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Each tile records its test kind before checkConnect, because startTest may run
                // much later from onResult and reads mType then.
                mType = 0
                checkConnect()
            }
        })
        requireView().findViewById<FrameLayout>(R.id.ll_open_system_test).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mType = 1
                checkConnect()
            }
        })
        requireView().findViewById<FrameLayout>(R.id.ll_charge_health).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mType = 2
                checkConnect()
            }
        })
        requireView().findViewById<FrameLayout>(R.id.ll_report).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Reports need no clip, so this tile skips checkConnect entirely.
                val intent = Intent(context, ReportNewActivity::class.java)
                startActivity(intent)
            }
        })
    }

    override fun lazyLoad() {
    }

    override fun onResume() {
        super.onResume()
        Log.e("tb","onResume")
        // Clears the collected report each time the home screen returns, then syncs the Bluetooth
        // icon with the adapter's current state.
        FullReportManage.getInstance().reset()
        if (mTCBleAPI.isBTEnabled) {
            requireView().findViewById<ImageView>(R.id.iv_top_state).setImageResource(R.mipmap.navbar_ly_activation)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_top_state).setImageResource(R.mipmap.navbar_ly_disabled)
        }
    }


    /**
     * Works as a chain of gates that each return early, leaving the user to tap the tile again;
     * only the connected branch reaches startTest directly, while the scan branch reaches it later
     * through onResult.
     */
    private fun checkConnect() {
        // 1、判断是否打开了蓝牙
        if (!mTCBleAPI.isBTEnabled) {
            // Turning Bluetooth on does not continue the check, so the tile tap has to be
            // repeated.
            mTCBleAPI.openBluetooth()
            return
        }
        // 2、Android 6.0及以上设备，判断是否开启位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0 and later return no BLE scan results while location is off, so the user
            // is offered the location settings instead of a scan.
            var isOpen = UIUtils.isOPen(activity)
            NLog.d("jordan:", "isOpen:" + isOpen)
            if (!isOpen) {
                val dialog = TipDialog(activity!!)
                dialog.setMessageLeft(true)
                dialog.setMessage(R.string.tip_bt_location)
                dialog.setOnConfirmClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        UIUtils.openGPS(activity)
                        dialog.dismiss()
                    }
                })
                dialog.setOnCancelClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                    }
                })
                dialog.show()
                return
            }
        }
        // Replaces any earlier listener on every call; the dialog is shown only while the host
        // activity is neither finishing nor destroyed.
        mTCBleAPI.setOnStateChangeListener(object : TCBleAPI.OnStateChangeListener {
            override fun onChange(state: Int) {
                mBtConnectDialog.setConnectState(state)
                if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
                    mBtConnectDialog.show()
                }
            }
        })
        if (mTCBleAPI.isConnected) {
            // 3.1、如果当前电池夹处于连接状态，执行复位
            if (mType == 0 && BaseApplication.getInstance().mIsStartHealth) {
                showTip()
            } else {
                startTest()
            }
            return
        } else {
            // 木有电池夹，进行搜索
            if (mTCBleAPI.isBTSupport) {
                // Repeats the Bluetooth check; if the adapter was switched off meanwhile and opens
                // again, the whole check restarts recursively.
                if (!mTCBleAPI.isBTEnabled) {
                    if (mTCBleAPI.openBluetooth())
                        checkConnect()
                    return
                }
            }
            // 开始搜索蓝牙
            NLog.d("jordan:","开始搜索蓝牙设备")
            mTCBleAPI.startLeScan(object : BluetoothAdapter.LeScanCallback {
                override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?) {
                    var name = device.name
                    // Every scan result, matching or not, clears these three flags before its name
                    // is checked.
                    BaseApplication.getInstance().mIsStartHealth = false
                    BaseApplication.getInstance().mIsStartSystem = false
                    BaseApplication.getInstance().mIsRecharged = false
                    // The first matching device stops the scan, and its connection runs on the
                    // TCExecutors printer executor rather than on the scan callback thread.
                    if (isTargetDevice(name)) {
                        NLog.d("jordan:", "发现电瓶检测设备:name == ${device.name}  mac==  ${device.address}")
                        // 停止搜索
                        mTCBleAPI.stopLeScan(false)
                        // 连接设备
                        TCExecutors.printer().execute(Runnable {
                            val connRes = mTCBleAPI.startConnection(device.address)
                            // After a successful connection, checkConnState sends the check
                            // command, whose reply arrives in onResult as CMD_CHECK.
                            if (connRes) {
                                NLog.d("jordan:", "连接电瓶夹状态:" + connRes)
                                // 校验设备类型
                                mBaseCmd.checkConnState()
                            }
                        })
                    }
                }
            })
        }
    }

    /**
     * Handles replies in the order the flow sends them: CMD_CHECK, then CMD_QUERY, plus CMD_RESET
     * from the reset prompt. Replies are ignored once the activity is gone or finishing.
     */
    override fun onResult(state: Int, cmdData: String) {
        NLog.d("jordan:", "onResult，state=" + state + ",activity=" + activity)
        if (activity != null && !activity!!.isFinishing) {
            if (state == BaseCmd.CMD_RESET) {
                // 复位
                if (mBaseCmd.checkCmdData(cmdData)) {
                    NLog.d("jordan:","复位成功:")
                    // Clearing this flag means the next battery tile tap skips the reset prompt;
                    // the loading view and toast follow 1500 ms later.
                    BaseApplication.getInstance().mIsStartHealth = false
                    requireView().findViewById<FrameLayout>(R.id.ll_test_battery).postDelayed(Runnable {
                        (activity as BaseActivity).hideLoading()
                        NToast.shortToast(activity, R.string.reset_success)
                    },1500)
                }
            } else if(state == BaseCmd.CMD_CHECK) {
                // 进行电池夹校验
                if (mBaseCmd.checkCmdData(cmdData)) {
                    // Sends the query 1500 ms after a good check reply, posted on a view so it
                    // runs on the main thread.
                    requireView().findViewById<FrameLayout>(R.id.ll_test_battery).postDelayed(Runnable {
                        mBaseCmd.queryConnState()
                    },1500)

                } else {
                    // A bad check reply closes the connection and sets the dialog to connect state
                    // 1.
                    NToast.shortToast(activity, getString(R.string.connect_error_hint))
                    (activity as BaseActivity).hideLoading()
                    mTCBleAPI.closeConnection()
                    mBtConnectDialog.setConnectState(1)
                }
            } else if (state == BaseCmd.CMD_QUERY) {
                // Only a good query reply starts the test; a bad one hides the loading view and
                // the dialog without a message.
                if (mBaseCmd.checkCmdData(cmdData)) {
                    NLog.d("jordan:","上下机连接正常:")
                    (activity as BaseActivity).hideLoading()
                    mBtConnectDialog.dismiss()
                    startTest()
                } else {
                    (activity as BaseActivity).hideLoading()
                    mBtConnectDialog.dismiss()
                }
            }
        }
    }

    /**
     * Opens the screen for mType; any value outside 0 to 2 does nothing.
     */
    fun startTest() {
        NLog.d("jordan","startTest enter,mType=" + mType)
        when (mType) {
            0 -> {
                // Test Battery
                BatterySelectActivity.start(activity!!, 0)
            }

            1 -> {
                //Open System Test
                startActivity(Intent(activity, SystemTestActivity::class.java))
            }

            2 -> {
                //Charge Health
                startActivity(Intent(activity, RechargeTestActivity::class.java))
            }

        }
    }

    /**
     * Confirm shows loading and sends the reset, whose reply returns as CMD_RESET; skip starts the
     * battery test, since mType is 0 whenever this prompt appears.
     */
    private fun showTip(){
        val dialog = TipDialog(activity!!)
        dialog.setConfirmStr(getString(R.string.gofuwei))
        dialog.setCancel(getString(R.string.skip))
        dialog.setMessage(getString(R.string.cfcsPoint))
        dialog.setOnConfirmClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
                (activity as BaseActivity).showLoading(dialog.context.getString(R.string.tip_reseting))
                mBaseCmd.reset()
            }
        })
        dialog.setOnCancelClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
                startTest()
            }
        })
        dialog.show()
    }

    /**
     * Returns true when the name starts with any prefix, so "BST360-A1" matches "BST360". Null or
     * empty names, which unnamed devices report, return false before the non-null assertion is
     * reached.
     */
    fun isTargetDevice(device: String?): Boolean {
        if(TextUtils.isEmpty(device)) return false
        for (name in mDeviceNames) {
            if(device!!.startsWith(name)){
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the clip connection when the fragment is destroyed.
        mTCBleAPI.closeConnection()
    }
}
