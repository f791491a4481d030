/*
 * Holds the signed-in user and the list of accounts used on the device. Each is loaded lazily from
 * storage and written back on every change. getUser rebuilds the user from Profile string entries
 * passed through StringUtil.decrypt, and updateUser writes each field back through
 * StringUtil.encrypt before replacing the in-memory copy. A non-demo user with a non-empty id is
 * also merged into the account list kept by AccountFile, which is saved again after each merge.
 * The guide flag is delegated to GuideFile, and each store is reached through its own getInstance.
 */
package com.belrolin.carcorelite.app;

import android.content.Context;
import android.text.TextUtils;

import com.belrolin.carcorelite.data.AccountFile;
import com.belrolin.carcorelite.data.GuideFile;
import com.belrolin.carcorelite.data.Profile;
import com.belrolin.carcorelite.object.AccountInfo;
import com.belrolin.carcorelite.object.UserInfo;
import com.belrolin.carcorelite.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current user and the saved account list, backed by encrypted preferences.
 */
public class SessionManager {

    /**
     * Created on the first getInstance call; the Context passed there is not used.
     */
    private static SessionManager instance;

    /**
     * Null until first loaded or set. getAccountList hands this same list object to callers, so
     * their edits change this cache.
     */
    private List<AccountInfo> accountList;
    /**
     * getUser treats null or an empty user id as not loaded and rereads storage.
     */
    private UserInfo user;
    private GuideFile guider;

    public static final String COLUMN_ACCOUNTS = "accounts";

    private SessionManager() {

    }

    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * True only when the guide flag is set and the stored version equals the given one. For
     * example, a flag saved with "1.2" gives false when asked for "1.3", so a new version counts
     * as not guided.
     */
    public boolean isGuided(Context context, String version) {
        if (guider == null) {
            guider = GuideFile.getInstance(context);
        }
        String spVersion = guider.getSpVersion();
        return guider.isGuided() && !TextUtils.isEmpty(spVersion) && spVersion.equals(version);
    }

    public void setGuide(Context context, boolean isGuided, String version) {
        if (guider == null) {
            guider = GuideFile.getInstance(context);
        }
        guider.setGuide(isGuided, version);
    }

    /**
     * Overwrites the stored profile entries with those of a freshly built UserInfo and caches it;
     * if its id is empty, the account list is left alone and the next getUser rereads storage.
     */
    public void clear(Context context) {
        updateUser(new UserInfo(), context);
    }

    public void init(UserInfo user, Context context) {
        updateUser(user, context);
    }

    public void initAccount(List<AccountInfo> accounts, Context context) {
        updateAccounts(accounts, context);
    }

    public UserInfo getUser(Context context) {
        // Each field is read from Profile, which gives an empty string for a missing key, and then
        // decrypted; the keys must match those written in updateCacheAll.
        if (user == null || StringUtil.isEmpty(user.getUserId())) {
            user = new UserInfo();
            Profile pro = Profile.getInstance(context);
            user.setUserId(StringUtil.decrypt(pro.getValue("userId")));
            user.setCarId(StringUtil.decrypt(pro.getValue("carId")));
            user.setName(StringUtil.decrypt(pro.getValue("nickName")));
            user.setGender(StringUtil.decrypt(pro.getValue("sex")));
            user.setPhone(StringUtil.decrypt(pro.getValue("phone")));
            user.setType(StringUtil.decrypt(pro.getValue("type")));
            user.setLogoUrl(StringUtil.decrypt(pro.getValue("logoUrl")));
            user.setRegionCode(StringUtil.decrypt(pro.getValue("regionCode")));
            user.setFriendSwitch(StringUtil.decrypt(pro.getValue("friendSwitch")));
            user.setPositionSwitch(StringUtil.decrypt(pro.getValue("positionSwitch")));
            user.setEmergencyPhone(StringUtil.decrypt(pro.getValue("emergencyPhone")));
            user.setObdId(StringUtil.decrypt(pro.getValue("obdId")));
            user.setPlateNumber(StringUtil.decrypt(pro.getValue("plateNumber")));
            // Boolean.valueOf gives true only for the text "true" in any letter case, so a missing
            // value becomes false.
            user.setUpdatePwd(Boolean.valueOf(StringUtil.decrypt(pro.getValue("updatePwd"))));
            user.setDemo(Boolean.valueOf(StringUtil.decrypt(pro.getValue("isDemo"))));
            user.setCarLogoUrl(StringUtil.decrypt(pro.getValue("carLogoUrl")));
            user.setBrandName(StringUtil.decrypt(pro.getValue("brandName")));
            user.setModelName(StringUtil.decrypt(pro.getValue("modelName")));
            user.setBrandSeries(StringUtil.decrypt(pro.getValue("brandSeries")));
            user.setFuelType(StringUtil.decrypt(pro.getValue("fuelType")));
            user.setDisplacement(StringUtil.decrypt(pro.getValue("displacement")));
            // This flag is not stored, so a reloaded user always has it false.
            user.setRegistfirst(false);
        }
        return user;
    }

    public List<AccountInfo> getAccountList(Context context) {
        // The stored list is read again when nothing is cached yet or when any cached entry has an
        // empty user id.
        boolean isEmptyId = false;
        if (accountList != null) {
            for (int i = 0; i < accountList.size(); i++) {
                if (StringUtil.isEmpty(accountList.get(i).getUserId())) {
                    isEmptyId = true;
                }
            }
        }

        if (accountList == null || isEmptyId) {
            AccountFile acc = AccountFile.getInstance(context);
            // If nothing has been saved yet or the stored text cannot be deserialized, getValue
            // throws and an empty list is used instead.
            try {
                accountList = acc.getValue();
            } catch (Exception e) {
                e.printStackTrace();
                accountList = new ArrayList<>();
            }
        }
        return accountList;
    }

    public void updateAccounts(List<AccountInfo> accounts, Context context) {
        // Storage is written before the field is replaced. A failed write is only logged, so
        // memory can then hold the new list while storage still holds the old one.
        updateAccountsCacheAll(accounts, context);
        accountList = accounts;
    }

    /**
     * Rewrites the cached list unchanged; this is used after entries have been edited in place.
     */
    public void cacheAccountsFresh(Context context) {
        if (accountList != null)
            updateAccounts(accountList, context);
    }

    private void updateAccountsCacheAll(List<AccountInfo> accounts, Context context) {
        AccountFile acc = AccountFile.getInstance(context);
        try {
            acc.setValue(accounts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUser(UserInfo user, Context context) {
        // updateCacheAll reads the account list field, so the user is persisted and merged before
        // being cached here.
        updateCacheAll(user, context);
        this.user = user;
    }

    public void cacheFresh(Context context) {
        if (user != null)
            updateUser(user, context);
    }

    /**
     * Writes every field under the keys getUser reads, with the two booleans stored as the text
     * "true" or "false".
     */
    private void updateCacheAll(UserInfo user, Context context) {
        Profile pro = Profile.getInstance(context);
        pro.setValue("userId", StringUtil.encrypt(user.getUserId()));
        pro.setValue("carId", StringUtil.encrypt(user.getCarId()));
        pro.setValue("sex", StringUtil.encrypt(user.getGender()));
        pro.setValue("nickName", StringUtil.encrypt(user.getName()));
        pro.setValue("phone", StringUtil.encrypt(user.getPhone()));
        pro.setValue("type", StringUtil.encrypt(user.getType()));
        pro.setValue("logoUrl", StringUtil.encrypt(user.getLogoUrl()));
        pro.setValue("regionCode", StringUtil.encrypt(user.getRegionCode()));
        pro.setValue("friendSwitch", StringUtil.encrypt(user.getFriendSwitch()));
        pro.setValue("positionSwitch", StringUtil.encrypt(user.getPositionSwitch()));
        pro.setValue("emergencyPhone", StringUtil.encrypt(user.getEmergencyPhone()));
        pro.setValue("obdId", StringUtil.encrypt(user.getObdId()));
        pro.setValue("plateNumber", StringUtil.encrypt(user.getPlateNumber()));
        pro.setValue("updatePwd", StringUtil.encrypt(String.valueOf(user.canUpdatePwd())));
        pro.setValue("isDemo", StringUtil.encrypt(String.valueOf(user.isDemo())));
        pro.setValue("carLogoUrl", StringUtil.encrypt(user.getCarLogoUrl()));
        pro.setValue("brandName", StringUtil.encrypt(user.getBrandName()));
        pro.setValue("modelName", StringUtil.encrypt(user.getModelName()));
        pro.setValue("brandSeries", StringUtil.encrypt(user.getBrandSeries()));
        pro.setValue("fuelType", StringUtil.encrypt(user.getFuelType()));
        pro.setValue("displacement", StringUtil.encrypt(user.getDisplacement()));

        // Users with an empty id and demo users are stored as the profile but never added to the
        // account list.
        if (TextUtils.isEmpty(user.getUserId()) || user.isDemo())
            return;

        // getAccountList assigns the field itself, so the loop below always sees a loaded list.
        if (accountList == null) {
            getAccountList(context);
        }
        boolean hadCache = false;
        // An existing entry for this id gets the current nickname and logo, and the whole list is
        // saved again for each match.
        for (int i = 0; i < accountList.size(); i++) {
            AccountInfo info = this.accountList.get(i);
            if (!TextUtils.isEmpty(user.getUserId()) && user.getUserId().equals(info.getUserId())) {
                hadCache = true;
                info.setNickName(user.getName());
                info.setLogoUrl(user.getLogoUrl());
                cacheAccountsFresh(context);
            }
        }

        // An unknown id is appended: a list holding A and B becomes A, B, C when user C is stored,
        // and the longer list is saved.
        if (!hadCache) {
            AccountInfo info = new AccountInfo();
            info.setUserId(user.getUserId());
            info.setLogoUrl(user.getLogoUrl());
            info.setNickName(user.getName());
            accountList.add(info);
            cacheAccountsFresh(context);
        }
    }
}
