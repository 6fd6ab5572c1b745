/*
 * Wraps the battery-result DAO from DBManager's session, which is fetched afresh on every call
 * through the application instance. It offers insert, update, delete and query helpers for
 * BatteryResult rows, and both queries return rows newest first by testTime.
 */
package com.renvenix.baselib.bean

import com.renvenix.baselib.base.BaseApplication

class DaoManager {

    companion object {

        fun insertBatteryResult(data: BatteryResult) {
            val dao = DBManager.getInstance(BaseApplication.getInstance()).mDaoSession.batteryResultDao
            // Overwrites any testTime the caller set, so single inserts are stamped with the
            // moment of insertion; the batch insert below keeps the callers' own times.
            data.testTime = System.currentTimeMillis()
            dao.insert(data)
        }

        fun insertBatteryResultList(data: List<BatteryResult>) {
            val dao = DBManager.getInstance(BaseApplication.getInstance()).mDaoSession.batteryResultDao
            // Writes every row of the list in one transaction.
            dao.insertInTx(data)
        }

        fun updateBatteryResult(data: BatteryResult) {
            val dao = DBManager.getInstance(BaseApplication.getInstance()).mDaoSession.batteryResultDao
            dao.update(data)
        }

        fun queryAllResult() : MutableList<BatteryResult> {
            val qb = DBManager.getInstance(BaseApplication.getInstance()).mDaoSession.batteryResultDao.queryBuilder()
            // only results that have a generated report
            qb.where(BatteryResultDao.Properties.ReportPath.isNotNull)
            return  qb.orderDesc(BatteryResultDao.Properties.TestTime).list()
        }

        fun queryTypeResult(type: Int): MutableList<BatteryResult> {
            // Unlike queryAllResult, this query also includes rows that have no report path.
            val qb = DBManager.getInstance(BaseApplication.getInstance()).mDaoSession.batteryResultDao.queryBuilder().orderDesc(BatteryResultDao.Properties.TestTime)
            qb.where(BatteryResultDao.Properties.Type.eq(type))
            return qb.list()
        }

        fun deleteBatteryResult(data: BatteryResult) {
            val dao = DBManager.getInstance(BaseApplication.getInstance()).mDaoSession.batteryResultDao
            dao.delete(data)
        }

        fun deleteBatteryResultList(data: List<BatteryResult>) {
            val dao = DBManager.getInstance(BaseApplication.getInstance()).mDaoSession.batteryResultDao
            // Removes all the given rows in one transaction.
            dao.deleteInTx(data)
        }
    }

}
