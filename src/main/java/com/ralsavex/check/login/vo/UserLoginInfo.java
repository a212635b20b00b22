/*
 * Keeps the logged-in user's session data in one lazily created, process-wide instance. Each value
 * is cached in a field and persisted through two DAOs, which are fetched on first use from
 * DaoHolder providers. The key-value items (PPU, UID, portrait, nickname, the pay flag and the two
 * amounts) are AppInfoEntry rows under the private key constants. The token, id and profile fields
 * live in the first WXInfo row. The PPU, UID, nickname and portrait getters return the cached
 * field when it is set, and otherwise query the row and cache what they find, falling back to ""
 * or "0". When a provider is absent, reads return defaults and writes change only memory or
 * nothing. removeUserInfo wipes both tables and the cached login state, and can keep the old UID
 * as PRE_UID for isUidChanged.
 */
package com.ralsavex.check.login.vo;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dortefen.lego.clientlog.LegoClientLogManager;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.db.AppInfoDao;
import com.ralsavex.check.login.db.AppInfoEntry;
import com.ralsavex.check.login.db.WXInfo;
import com.ralsavex.check.login.db.WXInfoDao;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

@Keep
public class UserLoginInfo {

    /**
     * Keys of the AppInfoEntry rows; clearLoginDataDiskCache removes rows with deleteByKey on
     * these same strings, so they act as the rows' primary keys.
     */
    private static final String PPU_KEY = "LOGIN_INFO_PPU_KEY";
    private static final String UID_KEY = "LOGIN_INFO_UID_KEY";
    private static final String PORTRAIT_KEY = "PORTRAIT";
    private static final String NICK_NAME_KEY = "NICK_NAME";
    private static final String IS_PAY_KEY = "LOGIN_INFO_NEED_PAY_CONFIRM_KEY";
    private static final String NEED_MONEY_PAY_KEY = "LOGIN_INFO_NEED_MONEY_PAY_CONFIRM_KEY";
    private static final String RESULT_MONEY_PAY_KEY = "LOGIN_INFO_RESULT_MONEY_PAY_CONFIRM_KEY";

    private WXInfoDao wxInfoDao;
    private AppInfoDao appInfoDao;

    /**
     * Resolves the DAO on first use and keeps it once it is non-null. While the provider is unset
     * this returns null and tries again on the next call, which is why every caller checks for
     * null.
     */
    private WXInfoDao getWxInfoDao() {
        if (wxInfoDao == null) {
            wxInfoDao = DaoHolder.wxInfoDaoProvider == null ? null : DaoHolder.wxInfoDaoProvider.getWXInfoDao();
        }
        return wxInfoDao;
    }

    /**
     * Same lazy lookup as getWxInfoDao, for the AppInfoEntry table.
     */
    private AppInfoDao getAppInfoDao() {
        if (appInfoDao == null) {
            appInfoDao = DaoHolder.appInfoDaoProvider == null ? null : DaoHolder.appInfoDaoProvider.getAppInfoDao();
        }
        return appInfoDao;
    }

    public static final String TAG = "UserLoginInfo";
    /**
     * volatile is what lets the double-checked locking in getInstance hand a fully built instance
     * to other threads.
     */
    private static volatile UserLoginInfo userLoginInfo;

    private String PPU;
    /**
     * Static, so it is shared across the class; the instance methods read and write it, and
     * removeUserInfo(boolean) copies it into PRE_UID before clearing it.
     */
    public static String UID;
    private String NICK_NAME;
    private String PORTRAIT;
    /**
     * Starts true; removeUserInfo sets it false, and only setIsAuthorized sets it back. haveLogged
     * requires it.
     */
    private boolean isAuthorized = true;
    /**
     * Token lifetime in milliseconds, held only in memory, so it is 0 after process start until
     * setExpires is called.
     */
    private long expires;
    private AuthTokenListener onAuthTokenListener;
    /**
     * Memory copy of reserve1 filled by getReserve1; once it is non-empty, getReserve1 returns it
     * without touching the table.
     */
    private String version;

    /**
     * Creates the instance on the first call. The outer null check avoids locking afterwards, and
     * the inner check stops two threads that both saw null from creating two instances.
     */
    public static UserLoginInfo getInstance() {
        if (userLoginInfo == null) {
            synchronized (UserLoginInfo.class) {
                if (userLoginInfo == null) {
                    userLoginInfo = new UserLoginInfo();
                }
            }
        }
        return userLoginInfo;
    }

    /**
     * Null or empty input is ignored. Database failures are printed and swallowed, and the field
     * is still updated, so after a failed write or with no DAO the value lives only in memory for
     * this process.
     */
    public synchronized void setPortrait(String portrait) {
        if (portrait != null && portrait.length() > 0) {
            if (getAppInfoDao() != null) {
                try {
                    getAppInfoDao().insertOrReplace(new AppInfoEntry(PORTRAIT_KEY, portrait));
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                } catch (SQLiteDiskIOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.PORTRAIT = portrait;
        }
    }

    /**
     * Queries only while the cache is null. A missing row or a query error leaves it null, so the
     * next call queries again. Never returns null.
     */
    public synchronized String getPortrait() {
        if (this.PORTRAIT == null) {
            if (getAppInfoDao() == null) {
                return "";
            }
            try {
                QueryBuilder<AppInfoEntry> queryBuilder = getAppInfoDao().queryBuilder();
                queryBuilder.where(AppInfoDao.Properties.keyProperty.eq(PORTRAIT_KEY));
                List<AppInfoEntry> appInfoEntries = queryBuilder.list();
                if (appInfoEntries.size() > 0) {
                    this.PORTRAIT = appInfoEntries.get(0).getValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.PORTRAIT != null ? this.PORTRAIT : "";
    }

    /**
     * Same write-then-cache rule as setPortrait, under NICK_NAME_KEY.
     */
    public synchronized void setNickName(String nickName) {
        if (nickName != null && nickName.length() > 0) {
            if (getAppInfoDao() != null) {
                try {
                    getAppInfoDao().insertOrReplace(new AppInfoEntry(NICK_NAME_KEY, nickName));
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                } catch (SQLiteDiskIOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.NICK_NAME = nickName;
        }
    }

    /**
     * Same lazy read as getPortrait, for the nickname.
     */
    public synchronized String getNickName() {
        if (this.NICK_NAME == null) {
            if (getAppInfoDao() == null) {
                return "";
            }
            try {
                QueryBuilder<AppInfoEntry> queryBuilder = getAppInfoDao().queryBuilder();
                queryBuilder.where(AppInfoDao.Properties.keyProperty.eq(NICK_NAME_KEY));
                List<AppInfoEntry> appInfoEntries = queryBuilder.list();
                if (appInfoEntries.size() > 0) {
                    this.NICK_NAME = appInfoEntries.get(0).getValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.NICK_NAME != null ? this.NICK_NAME : "";
    }

    /**
     * Same rule as setPortrait, under PPU_KEY; an empty value leaves the stored PPU as it is, so
     * this overload cannot clear it.
     */
    public synchronized void setPPU(String PPU) {
        if (PPU != null && PPU.length() > 0) {
            if (getAppInfoDao() != null) {
                try {
                    getAppInfoDao().insertOrReplace(new AppInfoEntry(PPU_KEY, PPU));
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                } catch (SQLiteDiskIOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.PPU = PPU;
        }
    }

    /**
     * 区分app 页面传值 和 web 页面传值
     */
    public synchronized void setPPU(String PPU, boolean fromApp) {
        // With fromApp true there is no empty check, so null or "" overwrites both the stored row
        // and the cache. Otherwise the call goes through setPPU(String), which ignores empty
        // input.
        if (fromApp) {
            if (getAppInfoDao() != null) {
                try {
                    getAppInfoDao().insertOrReplace(new AppInfoEntry(PPU_KEY, PPU));
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                } catch (SQLiteDiskIOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.PPU = PPU;
        } else {
            //如果是webview/h5补登录的话 就使用普通的方式覆盖原app登录信息
            setPPU(PPU);
        }

    }

    /**
     * Same lazy read as getPortrait; haveLogged and havePPU rely on it to load the stored PPU
     * after a restart.
     */
    public synchronized String getPpu() {
        if (this.PPU == null) {
            if (getAppInfoDao() == null) {
                return "";
            }
            try {
                QueryBuilder<AppInfoEntry> queryBuilder = getAppInfoDao().queryBuilder();
                queryBuilder.where(AppInfoDao.Properties.keyProperty.eq(PPU_KEY));
                List<AppInfoEntry> appInfoEntries = queryBuilder.list();
                if (appInfoEntries.size() > 0) {
                    this.PPU = appInfoEntries.get(0).getValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.PPU != null ? this.PPU : "";
    }

    /**
     * Besides the row and the cache, passes the UID to the client log manager; empty input changes
     * none of the three.
     */
    public synchronized void setUID(String UID) {
        if (UID != null && UID.length() > 0) {
            if (getAppInfoDao() != null) {
                try {
                    getAppInfoDao().insertOrReplace(new AppInfoEntry(UID_KEY, UID));
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                } catch (SQLiteDiskIOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.UID = UID;
            LegoClientLogManager.getInstance().setUid(UID);
        }
    }

    /**
     * Loads the row with unique(), which gives null when there is no row. A null or empty result
     * yields "0", for example after removeUserInfo has emptied the table.
     */
    public synchronized String getUid() {
        if (UID == null) {
            if (getAppInfoDao() == null) {
                // The "0" here is not cached, so a later call queries again once the provider is
                // set.
                return "0";
            }
            QueryBuilder<AppInfoEntry> queryBuilder = getAppInfoDao().queryBuilder();
            queryBuilder.where(AppInfoDao.Properties.keyProperty.eq(UID_KEY));
            try {
                AppInfoEntry appInfoEntry = queryBuilder.unique();
                if (appInfoEntry != null) {
                    this.UID = appInfoEntry.getValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(UID) ? "0" : UID;
    }

    /**
     * Skips the cache and returns the stored UID. Instead of a UID it returns a status text when
     * the DAO is missing, the row is absent, the value is null, or the query throws.
     */
    public synchronized String getUidFromDb() {
        if (getAppInfoDao() == null) {
            return "getAppInfoDao() is null";
        }
        QueryBuilder<AppInfoEntry> queryBuilder = getAppInfoDao().queryBuilder();
        queryBuilder.where(AppInfoDao.Properties.keyProperty.eq(UID_KEY));
        try {
            AppInfoEntry appInfoEntry = queryBuilder.unique();
            if (appInfoEntry == null) {
                return "empty query result";
            }
            String value = appInfoEntry.getValue();
            return value == null ? "query result is null" : value;
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    /**
     * Compares getUid(), which may load from the table and is never null, with the PRE_UID left by
     * removeUserInfo(boolean) or setPRE_UID.
     */
    public boolean isUidChanged() {
        return !AppUtils.getToolUtils().isEqual(getUid(), getPRE_UID());
    }

    /**
     * Memory copies of the pay amounts, defaulting to "0.01" and "1" until setIsPay or the getters
     * replace them with stored values.
     */
    private String NEED_PAY_MONEY = "0.01";
    private String RESULT_PAY_MONEY = "1";

    /**
     * Money values are written only when isPay is true. IS_PAY changes only if every write
     * succeeds. A null needMoney is stored as null but cached by String.valueOf as the text "null"
     * until getNeedPayMoney rereads the row.
     */
    public synchronized void setIsPay(boolean isPay,String needMoney,String resultMoney) {
        if (getAppInfoDao() != null) {
            try {

                getAppInfoDao().insertOrReplace(new AppInfoEntry(IS_PAY_KEY, isPay ? "true" : "false"));
                if (isPay) {
                    getAppInfoDao().insertOrReplace(new AppInfoEntry(NEED_MONEY_PAY_KEY, needMoney));
                    getAppInfoDao().insertOrReplace(new AppInfoEntry(RESULT_MONEY_PAY_KEY, resultMoney));
                    NEED_PAY_MONEY = String.valueOf(needMoney);
                    RESULT_PAY_MONEY = String.valueOf(resultMoney);
                }
                IS_PAY =  isPay;
            } catch (SQLiteFullException e) {
                e.printStackTrace();
            } catch (SQLiteDiskIOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes only the flag row; the amount rows and their cached copies stay unchanged. IS_PAY
     * changes only after the write returns without an exception.
     */
    public synchronized void setIsPay(boolean isPay) {
        if (getAppInfoDao() != null) {
            try {
                getAppInfoDao().insertOrReplace(new AppInfoEntry(IS_PAY_KEY, isPay ? "true" : "false"));
                IS_PAY =  isPay;
            } catch (SQLiteFullException e) {
                e.printStackTrace();
            } catch (SQLiteDiskIOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rereads the row on every call, so a stored value replaces whatever setIsPay cached. With no
     * row, the cached or default value is kept. A null result, from a stored null or a null cache,
     * becomes "0.01". Query exceptions are not caught here and reach the caller.
     */
    public synchronized String getNeedPayMoney() {
        if (getAppInfoDao() != null) {
            QueryBuilder<AppInfoEntry> queryBuilder = getAppInfoDao().queryBuilder();
            queryBuilder.where(AppInfoDao.Properties.keyProperty.eq(NEED_MONEY_PAY_KEY));
            AppInfoEntry appInfoEntry = queryBuilder.unique();
            if (appInfoEntry != null) {
                NEED_PAY_MONEY = appInfoEntry.getValue();
            }
        }
        return NEED_PAY_MONEY == null ? "0.01" : NEED_PAY_MONEY;
    }
    /**
     * Same as getNeedPayMoney for the result amount, with "1" as the default.
     */
    public synchronized String getResultPayMoney() {
        if (getAppInfoDao() != null) {
            QueryBuilder<AppInfoEntry> queryBuilder = getAppInfoDao().queryBuilder();
            queryBuilder.where(AppInfoDao.Properties.keyProperty.eq(RESULT_MONEY_PAY_KEY));
            AppInfoEntry appInfoEntry = queryBuilder.unique();
            if (appInfoEntry != null) {
                RESULT_PAY_MONEY = appInfoEntry.getValue();
            }
        }
        return RESULT_PAY_MONEY == null ? "1" : RESULT_PAY_MONEY;
    }

    /** 校验是否存有支付的key*/
    public synchronized boolean hasPayKey() {
        // With no DAO this reports true, whereas isPay reports false. Otherwise it is true only
        // when an IS_PAY row exists and the tool utility's isEmpty(value, false) does not call its
        // value empty.
        if (getAppInfoDao() == null) {
            return true;
        }
        boolean result = false;
        QueryBuilder<AppInfoEntry> queryBuilder = getAppInfoDao().queryBuilder();
        queryBuilder.where(AppInfoDao.Properties.keyProperty.eq(IS_PAY_KEY));
        AppInfoEntry appInfoEntry = queryBuilder.unique();
        if (appInfoEntry != null) {
            if (!AppUtils.getToolUtils().isEmpty(appInfoEntry.getValue(),false)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Memory copy of the stored pay flag, written by both setIsPay overloads, isPay and
     * removeUserInfo.
     */
    private boolean IS_PAY;
    /**
     * Reads the row on every call, and only the exact text "true" gives true. For example, "TRUE"
     * or "1" give false. A missing row also resets IS_PAY to false. Query exceptions reach the
     * caller.
     */
    public synchronized boolean isPay() {
        if (getAppInfoDao() == null) {
            return false;
        }
        boolean result = false;
        QueryBuilder<AppInfoEntry> queryBuilder = getAppInfoDao().queryBuilder();
        queryBuilder.where(AppInfoDao.Properties.keyProperty.eq(IS_PAY_KEY));
        AppInfoEntry appInfoEntry = queryBuilder.unique();
        if (appInfoEntry != null) {
            if (!AppUtils.getToolUtils().isEmpty(appInfoEntry.getValue(),false)) {
                result = "true".equals(appInfoEntry.getValue()) ? true : false;
            }
            IS_PAY = result;
            return result;
        }
        IS_PAY = false;
        return result;
    }

    /**
     * Deletes every AppInfoEntry row, not just the login keys, then every WXInfo row. It then
     * resets the cached login fields and the log manager's UID. Database failures are swallowed,
     * and the memory reset still runs. The version cache, expires, PRE_UID and the pay amounts
     * keep their values.
     */
    private synchronized void removeUserInfo() {
        if (getAppInfoDao() != null) {
            try {
                getAppInfoDao().deleteAll();
            } catch (SQLiteFullException e) {
                e.printStackTrace();
            } catch (SQLiteDiskIOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (getWxInfoDao() != null) {
                getWxInfoDao().deleteAll();
            }
        } catch (Exception e) {}
        this.PPU = null;
        this.UID = null;
        this.IS_PAY = false;
        // From here on haveLogged stays false, even after a new PPU is set, until
        // setIsAuthorized(true) is called.
        isAuthorized = false;
        NICK_NAME = null;
        PORTRAIT = null;
        LegoClientLogManager.getInstance().setUid(null);
    }

    /**
     * PRE_UID has to be taken before the private overload nulls UID. For example, with UID "123"
     * and true, PRE_UID becomes "123" and isUidChanged then compares it with the next login's UID.
     * It copies the field rather than calling getUid(), so if UID was never loaded in this
     * process, PRE_UID becomes null.
     */
    public synchronized void removeUserInfo(boolean recordPreUid) {
        if (recordPreUid) {
            PRE_UID = UID;
        } else {
            PRE_UID = null;
        }
        removeUserInfo();
    }

    /**
     * 获取联合ID
     */
    public synchronized String getUnionID() {
        // Uses the first WXInfo row as listed. With no row it returns "", but a row whose union id
        // is null returns null; the other WXInfo getters below behave the same way.
        String unionID = "";
        if (getWxInfoDao() == null) {
            return unionID;
        }
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            return wxInfos.get(0).getUnionID();
        }
        return unionID;
    }

    /**
     * 写入联合ID
     */
    public synchronized void setUnionID(String unionID) {
        // Updates the first row in place; when the table has no row nothing is written, so this
        // cannot create one.
        if (getWxInfoDao() == null) {
            return;
        }
        if (TextUtils.isEmpty(unionID)) {
            return;
        }
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            WXInfo wxInfo = wxInfos.get(0);
            wxInfo.setUnionID(unionID);
            getWxInfoDao().update(wxInfo);
        }
    }

    /**
     * 获取登录ID
     */
    public synchronized String getOpenID() {
        String openID = "";
        if (getWxInfoDao() == null) {
            return openID;
        }
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            return wxInfos.get(0).getOpenID();
        }
        return openID;
    }

    /**
     * 写入登录ID
     */
    public synchronized void setOpenID(String openID) {
        // Empty input or a missing DAO returns without change; with no existing row nothing is
        // written either.
        if (TextUtils.isEmpty(openID)) {
            return;
        }
        if (getWxInfoDao() == null) {
            return;
        }
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            // The row object is read before deleteAll, so its other fields survive the reinsert,
            // and afterwards the table holds exactly this one row.
            WXInfo wxInfo = wxInfos.get(0);
            getWxInfoDao().deleteAll();
            wxInfo.setOpenID(openID);
            getWxInfoDao().insertOrReplace(wxInfo);
        }
    }

    /**
     * 获取刷新密钥
     */
    public synchronized String getRefreshToken() {
        String refreshToken = "";
        if (getWxInfoDao() == null) {
            return refreshToken;
        }
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            return wxInfos.get(0).getRefreshToken();
        }
        return refreshToken;
    }

    /**
     * 写入刷新密钥
     */
    public synchronized void setRefreshToken(String refreshToken) {
        // Only null is ignored; unlike setAccessToken or setOpenID, an empty string is stored.
        if (refreshToken == null) {
            return;
        }
        if (getWxInfoDao() == null) {
            return;
        }
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            WXInfo wxInfo = wxInfos.get(0);
            getWxInfoDao().deleteAll();
            wxInfo.setRefreshToken(refreshToken);
            getWxInfoDao().insertOrReplace(wxInfo);
        }
    }

    /**
     * 获取验证密钥
     */
    public synchronized String getAccessToken() {
        String accessToken = "";
        if (getWxInfoDao() == null) {
            return accessToken;
        }
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            return wxInfos.get(0).getAccessToken();
        }
        return accessToken;
    }

    /**
     * 写入验证密钥
     */
    public synchronized void setAccessToken(String accessToken) {
        // Same delete-and-reinsert of the first row as setOpenID.
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        if (getWxInfoDao() == null) {
            return;
        }
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            WXInfo wxInfo = wxInfos.get(0);
            getWxInfoDao().deleteAll();
            wxInfo.setAccessToken(accessToken);
            getWxInfoDao().insertOrReplace(wxInfo);
        }
    }

    /**
     * 更新数据，空值（sex 为负数）的字段保持不变
     */
    public synchronized void updateWXInfo(
            String accessToken,
            String refreshToken,
            String unionID,
            String openID,
            String nickName,
            int sex,
            String province,
            String city,
            String country,
            String headImageUrl,
            String reserve1,
            String reserve2,
            String reserve3,
            String reserve4,
            String reserve5) {
        if (getWxInfoDao() == null) {
            return;
        }
        // Merges the given values into the first row and rewrites the table as that single row;
        // with no row there is no change.
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            WXInfo wxInfo = wxInfos.get(0);
            getWxInfoDao().deleteAll();
            if (!TextUtils.isEmpty(accessToken)) {
                wxInfo.setAccessToken(accessToken);
            }
            if (!TextUtils.isEmpty(refreshToken)) {
                wxInfo.setRefreshToken(refreshToken);
            }
            if (!TextUtils.isEmpty(unionID)) {
                wxInfo.setUnionID(unionID);
            }
            if (!TextUtils.isEmpty(openID)) {
                wxInfo.setOpenID(openID);
            }
            if (!TextUtils.isEmpty(nickName)) {
                wxInfo.setNickName(nickName);
            }
            // A negative sex means "keep the old value", so 0 is a real value and is written.
            if (sex >= 0) {
                wxInfo.setSex(sex);
            }
            if (!TextUtils.isEmpty(province)) {
                wxInfo.setProvince(province);
            }
            if (!TextUtils.isEmpty(city)) {
                wxInfo.setCity(city);
            }
            if (!TextUtils.isEmpty(country)) {
                wxInfo.setCountry(country);
            }
            if (!TextUtils.isEmpty(headImageUrl)) {
                wxInfo.setHeadImageUrl(headImageUrl);
            }
            if (!TextUtils.isEmpty(reserve1)) {
                wxInfo.setReserve1(reserve1);
            }
            if (!TextUtils.isEmpty(reserve2)) {
                wxInfo.setReserve2(reserve2);
            }
            if (!TextUtils.isEmpty(reserve3)) {
                wxInfo.setReserve3(reserve3);
            }
            if (!TextUtils.isEmpty(reserve4)) {
                wxInfo.setReserve4(reserve4);
            }
            if (!TextUtils.isEmpty(reserve5)) {
                wxInfo.setReserve5(reserve5);
            }
            getWxInfoDao().insertOrReplace(wxInfo);
        }
    }

    /**
     * Serves the version cache first. After a table read it caches whatever reserve1 holds,
     * including null or empty, and an empty cache sends the next call back to the table.
     */
    public synchronized String getReserve1() {
        String reserve = "";
        if (!AppUtils.getToolUtils().isEmpty(version,false)) {
            reserve = version;
            return reserve;
        }
        if (getWxInfoDao() == null) {
            return reserve;
        }
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            reserve = wxInfos.get(0).getReserve1();
            version = reserve;
        }
        return reserve;
    }
    /**
     * 写入保留字段1
     */
    public synchronized void setReserve1(String reserve1) {
        // Unlike setOpenID it does not clear the table first; insertOrReplace overwrites the first
        // row by its key. The version cache is left alone, so once it is non-empty getReserve1
        // keeps returning the earlier value.
        if (TextUtils.isEmpty(reserve1)) {
            return;
        }
        if (getWxInfoDao() == null) {
            return;
        }
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            WXInfo wxInfo = wxInfos.get(0);
            wxInfo.setReserve1(reserve1);
            getWxInfoDao().insertOrReplace(wxInfo);
        }
    }

    /**
     * getRefreshTime reads this as the token start time in epoch milliseconds; nothing is cached.
     */
    public synchronized String getReserve2() {
        String reserve = "";
        if (getWxInfoDao() == null) {
            return reserve;
        }
        List<WXInfo> wxInfos = getWxInfoDao().queryBuilder().list();
        if (wxInfos.size() > 0) {
            reserve = wxInfos.get(0).getReserve2();
        }
        return reserve;
    }

    public void setIsAuthorized(boolean isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public boolean isAuthorized() {
        return this.isAuthorized;
    }


    /**
     * 设置 token 过期时间
     */
    public void setExpires(long lifetimeMillis) {
        expires = lifetimeMillis;
    }


    /**
     * 获取 token 过期时间
     */
    public long getExpires() {
        return expires;
    }

    /**
     * 返回 token 剩余有效时间（ms），token 已失效时返回0
     */
    public synchronized long getRefreshTime() {
        // Remaining = expires - (now - start). For example, with expires 7200000, start 1000000
        // and now 4600000, the result is 7200000 - 3600000 = 3600000 ms; negative results are
        // clamped to 0. A non-numeric reserve2 makes Long.valueOf throw NumberFormatException to
        // the caller.
        long refreshTime = 0;
        String time = getReserve2();
        if (!AppUtils.getToolUtils().isEmpty(time,false)) {
            long startTime = Long.valueOf(time);
            refreshTime = expires - (System.currentTimeMillis() - startTime);
            if (refreshTime < 0) {
                refreshTime = 0;
            }
        } else {
            return 0;
        }
        return refreshTime;
    }

    public synchronized void setRefreshTime(long refreshTime) {
        // 无操作
    }

    /**
     * Needs both a non-empty PPU, loaded from the table if it is not cached, and isAuthorized;
     * havePPU below drops the second condition.
     */
    public boolean haveLogged() {
        String ppu = PPU == null ? getPpu() : PPU;
        return ppu != null && ppu.length() > 0 && isAuthorized;
    }

    public boolean havePPU() {
        String ppu = PPU == null ? getPpu() : PPU;
        return ppu != null && ppu.length() > 0;
    }

    public void setOnAuthTokenListener(AuthTokenListener onAuthTokenListener) {
        this.onAuthTokenListener = onAuthTokenListener;
    }

    /** 用户uid发生变化时，记录前一个uid */
    private String PRE_UID;

    public String getPRE_UID() {
        return PRE_UID;
    }


    public void setPRE_UID(String PRE_UID) {
        this.PRE_UID = PRE_UID;
    }

    /**
     * 判断一个userId是否是用户自己
     * uid 为0或相同都认为是自己
     */
    public boolean isUserHimself(long anUserId) {
        // With a stored UID of "42", the arguments 42 and 0 match but 7 does not. A non-numeric
        // UID leaves userId at 0.
        long userId = 0;
        try {
            userId = Long.parseLong(UserLoginInfo.getInstance().getUid());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return anUserId == userId || anUserId == 0;
    }

    /**
     * 清除磁盘中的登录缓存
     */
    public void clearLoginDataDiskCache() {
        // Deletes only these seven AppInfoEntry rows. The WXInfo table and every cached field stay
        // as they are, so the getters keep returning memory values until removeUserInfo or a
        // restart. The first delete that throws skips the rest.
        try {
            if (getAppInfoDao() == null) {
                return;
            }
            //登录ppu
            getAppInfoDao().deleteByKey(PPU_KEY);
            //用户uid
            getAppInfoDao().deleteByKey(UID_KEY);
            //头像
            getAppInfoDao().deleteByKey(PORTRAIT_KEY);
            //昵称
            getAppInfoDao().deleteByKey(NICK_NAME_KEY);
            //支付
            getAppInfoDao().deleteByKey(IS_PAY_KEY);
            getAppInfoDao().deleteByKey(NEED_MONEY_PAY_KEY);
            getAppInfoDao().deleteByKey(RESULT_MONEY_PAY_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declares no methods; setOnAuthTokenListener only stores a reference to it.
     */
    public interface AuthTokenListener {
    }
}
