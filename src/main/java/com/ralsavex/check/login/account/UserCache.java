/*
 * Keeps one UserVo in memory, backed by a serialized file in app-private storage and refreshed
 * from a settings request. getUser and getCachedUser fill an empty cache from the file and start a
 * network fetch. A successful fetch goes through updateUser, which keeps the old address detail,
 * stores the user in memory and on disk via setUser, and then posts a reset event. clearUser and
 * logout drop both the memory and file copies, and a file that cannot be read is deleted in the
 * background.
 */
package com.ralsavex.check.login.account;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.StreamUtil;
import com.ralsavex.check.login.event.ConfigEvent;
import com.ralsavex.check.login.event.RefreshEvent;
import com.ralsavex.check.login.event.ResetEvent;
import com.ralsavex.check.login.request.MySettingsRequest;
import com.ralsavex.check.login.vo.AccountVo;
import com.ralsavex.check.login.vo.UserVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 全局变量Cache，User数据维护在这里
 */
public final class UserCache {

    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static final UserCache instance = new UserCache();
    private UserVo user;
    /**
     * setUser invokes this once and then clears it, so it fires at most once per assignment.
     */
    private UserCallback callback;
    /**
     * One name under the app's private files directory, shared by save, load, clear and the async
     * delete.
     */
    private final String fileName = "user.vo";

    public UserCache() {
    }

    public static UserCache getInstance() {
        return instance;
    }

    public void fetchUser() {
        // The cache changes only on a success with a non-null body; error and fail do nothing, so
        // the existing user stays as it was.
        FormRequestEntity.get().addReqParamInfo(MySettingsRequest.class).send(null, new IReqWithEntityCaller<UserVo>() {
            @Override
            public void onSuccess(@Nullable UserVo userVo, IRequestEntity requestEntity) {
                saveResponseUser(userVo, requestEntity);
            }

            private void saveResponseUser(@Nullable UserVo userVo, IRequestEntity requestEntity) {
                if(userVo != null) {
                    //TODO 强制更新uid
                    userVo.setUid(AppUtils.getNumberParser().parseLong(LoginSession.getInstance().getUid(), 0L));
                    UserCache.getInstance().updateUser(userVo);
                }
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
            }
        });
    }

    public void setUser(UserVo vo) {
        user = vo;
        // saveToFile ignores null, so setUser(null) empties memory but leaves the old file on
        // disk.
        saveToFile(user);
        if (callback != null) {
            callback.onUserReady(user);
            callback = null;
        }
    }

    public UserVo getUser() {
        // Never returns null: if the file load yields null, a blank UserVo is used. Each call that
        // finds the cache empty also starts a fetch.
        if (user == null) {
            user = loadFromFile();
            if (user == null) {
                user = new UserVo();
            }
            fetchUser();
        }
        return user;
    }

    /**
     * 更新User信息，保留本地缓存中的地址详情
     * @param vo
     */
    public void updateUser(UserVo vo){
        if(vo == null){
            return;
        }
        if(user == null){
            setUser(vo);
        }else {
            UserVo oldUser = user;
            //保留本地版本额外的数据
            vo.setAddressDetail(oldUser.getAddressDetail());
            setUser(vo);
        }
        // Posted on both branches, including when there was no previous user.
        EventBusHelper.post(new ResetEvent());
    }

    public UserVo getCachedUser() {
        // Unlike getUser, this can return null, because loadFromFile returns null when reading
        // throws.
        if (user == null) {
            user = loadFromFile();
            fetchUser();
        }
        return user;
    }

    /**
     * 清除内存中的user并删除缓存文件
     */
    public boolean clearUser() {
        user = null;
        File file = AppUtils.getAppProvider().getApplicationContext().getFileStreamPath(fileName);
        // Returns false when the file is absent or cannot be deleted; the in-memory user is
        // cleared either way.
        return file != null && file.exists() && file.delete();
    }

    private boolean saveToFile(UserVo userVo) {
        if (userVo == null) {
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file. The whole UserVo graph is serialized, so it
            // must be Serializable.
            outputStream = AppUtils.getAppProvider().getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(userVo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    private UserVo loadFromFile() {
        FileInputStream is = null;
        ObjectInputStream inputStream = null;
        UserVo userVo = null;
        try {
            File file = AppUtils.getAppProvider().getApplicationContext().getFileStreamPath(fileName);
            // A missing or empty file gives a blank UserVo, not null; null comes only from an
            // exception during reading or casting.
            if (!file.exists() || !file.isFile() || file.length() <= 0) {
                userVo = new UserVo();
            } else {
                is = new FileInputStream(file);
                inputStream = new ObjectInputStream(is);
                userVo = (UserVo) inputStream.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the unreadable file so later loads start from the blank-user path instead of
            // failing again.
            deleteFileAsync();
        } finally {
            StreamUtil.closeQuietly(inputStream);
            StreamUtil.closeQuietly(is);
        }
        return userVo;
    }

    public void onLoginSuccess(AccountVo accountVo) {
        // A null or empty uid skips both the fetch and the config event.
        if(accountVo != null && accountVo.uid != null && !accountVo.uid.isEmpty()){
            fetchUser();
            ConfigEvent event = new ConfigEvent();
            event.setResult(1);
            EventBusHelper.post(event);
        }
    }

    public void logout() {
        clearUser();
        EventBusHelper.post(new RefreshEvent());
    }

    // 缓存文件无法读取时在后台删除它
    private void deleteFileAsync() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                AppUtils.getFileUtils()
                        .deleteFile(AppUtils.getAppProvider().getApplicationContext().getFileStreamPath
                        (fileName), null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .subscribe();
    }

    public interface UserCallback {
        void onUserReady(UserVo vo);
    }
}
