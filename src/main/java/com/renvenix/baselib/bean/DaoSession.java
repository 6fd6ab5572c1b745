/*
 * Builds one BatteryResultDao per session and registers it, so the session's generic insert,
 * update and load calls for BatteryResult go to that DAO.
 */
package com.renvenix.baselib.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    private final BatteryResultDao batteryResultDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so the identity scope set next belongs to this session alone, not to the map
        // shared by all sessions.
        DaoConfig batteryResultDaoConfig = daoConfigMap.get(BatteryResultDao.class).clone();
        batteryResultDaoConfig.initIdentityScope(type);
        batteryResultDao = new BatteryResultDao(batteryResultDaoConfig, this);
        registerDao(BatteryResult.class, batteryResultDao);
    }

    public BatteryResultDao getBatteryResultDao() {
        return batteryResultDao;
    }
}
