package com.ralbetec.jalnoren.account.base;

import com.google.gson.Gson;
import com.jalnoren.stubs.SignInServer;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.account.base.bean.BabyInfoBean;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The account: user, member and baby data kept in the app's preferences, and the calls to the
 * sign-in server that change them (login by token, sync, baby info, content check, logout). The
 * server answers later on the main thread; the callbacks given (each may be null) run then.
 */
public class AccountManager {
    private static final String KEY_USER = "account_user";
    private static final String KEY_BABY = "account_baby";
    private static final Gson GSON = new Gson();
    private static final UserData USER_DATA = new UserData();
    private static final MemberData MEMBER_DATA = new MemberData();
    private static final BabyData BABY_DATA = new BabyData();
    private static final Business BUSINESS = new Business();
    private static final AccountCore ACCOUNT_CORE = new AccountCore();

    public static UserData getUserData() {
        return USER_DATA;
    }

    public static MemberData getMemberData() {
        return MEMBER_DATA;
    }

    public static BabyData getBabyData() {
        return BABY_DATA;
    }

    public static Business getBusiness() {
        return BUSINESS;
    }

    public static AccountCore getAccountCore() {
        return ACCOUNT_CORE;
    }

    /** The signed-in account as the server sent it. */
    private static class Account {
        String accountId = "";
        String signature = "";
        long vipEndTime;
        BabyInfoBean baby;
    }

    private static Account account() {
        Account account = GSON.fromJson(SpUtil.getString(KEY_USER, ""), Account.class);
        return account == null ? new Account() : account;
    }

    /** A server callback: on success keeps the account it sends (and its baby info) when asked to. */
    private static SignInServer.Callback callback(boolean keepAccount, Function0<Unit> onSuccess,
                                                  Function1<String, Unit> onFail) {
        return new SignInServer.Callback() {
            @Override
            public void success(String data) {
                if (keepAccount) {
                    SpUtil.putString(KEY_USER, data);
                    BabyInfoBean baby = account().baby;
                    if (baby != null) {
                        SpUtil.putString(KEY_BABY, GSON.toJson(baby));
                    }
                }
                if (onSuccess != null) {
                    onSuccess.invoke();
                }
            }

            @Override
            public void fail(String message) {
                if (onFail != null) {
                    onFail.invoke(message);
                }
            }
        };
    }

    public static class UserData {
        public boolean isLogin() {
            return !getAccountId().isEmpty();
        }

        /** The account as JSON text; "{}" when signed out. */
        public String getUserInfoJson() {
            return SpUtil.getString(KEY_USER, "{}");
        }

        /** What a web page signs in with: the account id and signature, as JSON text. */
        public String getUserInfoForWeb() {
            Account account = account();
            Map<String, String> info = new LinkedHashMap<>();
            info.put("accountId", account.accountId);
            info.put("signature", account.signature);
            return new JSONObject(info).toString();
        }

        /** "" when signed out. */
        public String getAccountId() {
            return account().accountId;
        }

        public String getSignature() {
            return account().signature;
        }
    }

    public static class MemberData {
        /** A membership that has not ended yet. */
        public boolean isMembers() {
            return account().vipEndTime > System.currentTimeMillis();
        }

        /** A membership that has ended. */
        public boolean isMembersOverdue() {
            long end = account().vipEndTime;
            return end > 0 && end <= System.currentTimeMillis();
        }
    }

    public static class BabyData {
        /** The baby's info; an empty bean when none was given. */
        public BabyInfoBean getBabyInfo() {
            BabyInfoBean baby = GSON.fromJson(SpUtil.getString(KEY_BABY, ""), BabyInfoBean.class);
            return baby == null ? new BabyInfoBean() : baby;
        }

        /** The baby's info as JSON text; "{}" when none was given. */
        public String getBabyInfoJson() {
            return SpUtil.getString(KEY_BABY, "{}");
        }
    }

    public static class Business {
        private final BabyInfoBusiness babyInfoBusiness = new BabyInfoBusiness();
        private final LoginBusiness loginBusiness = new LoginBusiness();

        public BabyInfoBusiness getBabyInfoBusiness() {
            return babyInfoBusiness;
        }

        public LoginBusiness getLoginBusiness() {
            return loginBusiness;
        }
    }

    public static class BabyInfoBusiness {
        /** Keeps the info at once, then sends it to the signed-in account on the server. */
        public void updateBabyInfo(BabyInfoBean baby, Function0<Unit> onSuccess, Function1<String, Unit> onFail) {
            SpUtil.putString(KEY_BABY, GSON.toJson(baby));
            Account account = account();
            SignInServer.updateBabyInfo(account.accountId, account.signature, GSON.toJson(baby),
                    callback(true, onSuccess, onFail));
        }

        /** The server's check of the content; onFail gets its message. */
        public void checkContent(String content, Function0<Unit> onSuccess, Function1<String, Unit> onFail) {
            SignInServer.checkContent(content, callback(false, onSuccess, onFail));
        }
    }

    public static class LoginBusiness {
        /** Signs out here at once, then ends the session on the server. */
        public void logout(Function0<Unit> onSuccess, Function1<String, Unit> onFail) {
            Account account = account();
            SpUtil.putString(KEY_USER, null);
            SignInServer.logout(account.accountId, account.signature, callback(false, onSuccess, onFail));
        }
    }

    public static class AccountCore {
        /** Fetches the signed-in account again and keeps it. */
        public void synAccountData(Function0<Unit> onSuccess, Function0<Unit> onFail) {
            Account account = account();
            SignInServer.accountData(account.accountId, account.signature, callback(true, onSuccess,
                    onFail == null ? null : message -> onFail.invoke()));
        }

        /** Single sign-on: the server signs in the account that the token names; it is kept. */
        public void loginByTokenSign(String token, Function0<Unit> onSuccess, Function1<String, Unit> onFail) {
            SignInServer.loginByToken(token, callback(true, onSuccess, onFail));
        }
    }
}
