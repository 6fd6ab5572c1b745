/*
 * Opens the database writable when the manager is built, so the first getInstance call does disk
 * work on its calling thread.
 */
package com.renvenix.baselib.bean

import android.content.Context

/** The app's one greenDAO session over its SQLite database. */
class DBManager private constructor(private val mContext: Context) {
    val mDaoSession: DaoSession = DaoMaster(DaoMaster.OpenHelper(mContext, DB_NAME).writableDb).newSession()

    companion object {
        const val DB_NAME = "bst360.db"
        private var sInstance: DBManager? = null

        /** One per application. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DBManager {
            val app = context.applicationContext
            if (sInstance?.mContext !== app) {
                // A manager for another context closes the old database before it is replaced.
                sInstance?.mDaoSession?.database?.close()
                sInstance = DBManager(app)
            }
            return sInstance!!
        }
    }
}
