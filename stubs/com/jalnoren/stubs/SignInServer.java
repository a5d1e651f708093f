package com.jalnoren.stubs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the sign-in / account server. It keeps accounts in memory: a token signs in the
 * account it names (a new one for a new token) under a fresh signature; each account holds its
 * membership end and baby info. Content fails the check when empty or when it holds a word of
 * BLOCKED_WORDS. Every call is answered later on the main thread, as a server's response arrives.
 * No account is a member unless a test's own call gives it a membership (setVipEndTime).
 */
public class SignInServer {

    public interface Callback {
        /** The account as JSON text (for a content check: the content). */
        void success(String data);

        void fail(String message);
    }

    /** Words that fail the content check; none unless the host or a test adds some. */
    public static final List<String> BLOCKED_WORDS = new CopyOnWriteArrayList<>();
    private static final String NOT_SIGNED_IN = "未登录";
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, JsonObject> ACCOUNTS = new HashMap<>();

    public static synchronized void loginByToken(String token, Callback callback) {
        String accountId = TOKENS.computeIfAbsent(token, t -> String.valueOf(10001 + TOKENS.size()));
        JsonObject account = ACCOUNTS.computeIfAbsent(accountId, id -> {
            JsonObject created = new JsonObject();
            created.addProperty("accountId", id);
            created.addProperty("vipEndTime", 0L);
            return created;
        });
        account.addProperty("signature", UUID.randomUUID().toString());
        answer(callback, account.toString(), null);
    }

    /** The signed-in account as the server holds it now. */
    public static synchronized void accountData(String accountId, String signature, Callback callback) {
        JsonObject account = signedIn(accountId, signature);
        answer(callback, account == null ? null : account.toString(), NOT_SIGNED_IN);
    }

    public static synchronized void updateBabyInfo(String accountId, String signature, String babyJson,
                                                   Callback callback) {
        JsonObject account = signedIn(accountId, signature);
        if (account != null) {
            account.add("baby", JsonParser.parseString(babyJson));
        }
        answer(callback, account == null ? null : account.toString(), NOT_SIGNED_IN);
    }

    public static void checkContent(String content, Callback callback) {
        String failure = TextUtils.isEmpty(content) ? "内容为空" : null;
        for (String word : BLOCKED_WORDS) {
            if (failure == null && content.contains(word)) {
                failure = "内容包含敏感词：" + word;
            }
        }
        answer(callback, failure == null ? content : null, failure);
    }

    /** Ends the account's session: its signature no longer signs in. */
    public static synchronized void logout(String accountId, String signature, Callback callback) {
        JsonObject account = signedIn(accountId, signature);
        if (account != null) {
            account.remove("signature");
        }
        answer(callback, account == null ? null : "{}", NOT_SIGNED_IN);
    }

    /** A test's own call: the account's membership ends at the time (Unix milliseconds). */
    public static synchronized void setVipEndTime(String accountId, long vipEndTime) {
        ACCOUNTS.get(accountId).addProperty("vipEndTime", vipEndTime);
    }

    private static JsonObject signedIn(String accountId, String signature) {
        JsonObject account = ACCOUNTS.get(accountId);
        boolean signed = account != null && account.has("signature")
                && account.get("signature").getAsString().equals(signature);
        return signed ? account : null;
    }

    /** Answers on the main thread: success with the data, else fail with the message. */
    private static void answer(Callback callback, String data, String failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (data != null) {
                callback.success(data);
            } else {
                callback.fail(failure);
            }
        });
    }
}
