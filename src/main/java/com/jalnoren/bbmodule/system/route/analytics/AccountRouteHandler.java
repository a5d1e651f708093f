/*
 * Dispatches route-table calls for the Account module: handleCall maps each action string to one
 * private method. That method reads its arguments through the inherited getters and calls into the
 * account, membership, payment, shop or agreement managers. It usually answers with a single
 * inherited send call, or with an error code when an argument check fails. Most actions start
 * asynchronous work and reply success at once, so the reply does not carry the outcome of a login,
 * sync, check or purchase; some of these report it later as GameCallbackManager events. Screens
 * open on App.get().getCurAct(), except showLogin, which uses the inherited getActivity().
 */
package com.jalnoren.bbmodule.system.route.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.jalnoren.activity.CommonWebViewActivity;
import com.jalnoren.app.App;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.bbmodule.system.route.RouteCode;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bean.OwnPurchaseBean;
import com.jalnoren.helper.BBPayHelper;
import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.managers.CommonLoginManager;
import com.jalnoren.managers.WebAgreementManager;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugins.interfaces.IShop;
import com.jalnoren.plugins.pao.AccountPao;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.MemberCenterPao;
import com.jalnoren.plugins.pao.PayViewPao;
import com.jalnoren.plugins.pao.ShopPao;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.downloadutils.ApiManager;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.account.base.AccountManager;
import com.ralbetec.jalnoren.account.base.bean.BabyInfoBean;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import java.util.List;

import jonathanfinerty.once.Once;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 描述：路由表 Handler - Account 模块
 */
public class AccountRouteHandler extends BaseRouteHandler {

    public AccountRouteHandler(String key) {
        super(key);
    }

    @Override
    public void handleCall(RouteRequest request) {
        // The base handler has kept the request before this call; every action below reads its
        // parameters and replies through inherited helpers.
        super.handleCall(request);
        // Action names are matched exactly and case-sensitively, and an unlisted action falls to
        // the default branch, which sends nothing from this handler. Several names share one
        // query: getUserInfo and getLoginInfo both reply with getUserInfoJson(), and the four
        // membership checks reduce to two flags.
        switch (request.action) {
            // 获取用户信息
            case "getUserInfo":
                getUserInfo();
                break;
            case "getBabyInfoJson":
                getBabyInfo();
                break;
            // 是否登录
            case "isLogin":
                isLogin();
                break;
            // 显示支付页面
            case "showPay":
                showPay();
                break;
            // 是否是超级会员并且在有效期内
            case "isSuperRegularMembers":
                isSuperRegularMembers();
                break;
            // 是否是超级会员并且已过期
            case "isSuperRegularMembersOverdue":
                isSuperRegularMembersOverdue();
                break;
            // 是否是会员并且在有效期内
            case "isRegularMembers":
                isRegularMembers();
                break;
            // 是否是会员并且已过期
            case "isRegularMembersOverdue":
                isRegularMembersOverdue();
                break;
            // 显示登录
            case "showLogin":
                showLogin();
                break;
            // 是否是会员
            case "isMembers":
                isMembers();
                break;
            // 刷新用户信息
            case "refreshUserInfo":
                refreshUserInfo();
                break;
            // 获取登录信息
            case "getLoginInfo":
                getLoginInfo();
                break;
            // 显示登出弹窗
            case "showLogout":
                showLogout();
                break;
            // 退出账号
            case "loginOut":
                loginOut();
                break;
            // 游戏登录
            case "login":
                login();
                break;
            // 获取账号ID
            case "getAccountId":
                getAccountId();
                break;
            // 查询商品详情
            case "getSkuDetails":
                querySkuDetails();
                break;
            // 同步内购订单
            case "sysInAppOrder":
                sysInAppOrder();
                break;
            // 是否支持 inAppPurchase
            case "isSupportInApp":
                isSupportInApp();
                break;
            // 谷歌内购
            case "inAppPurchase":
                startInAppPurchase();
                break;
            // 内购已完成列表
            case "alreadyPayList":
                getAlreadyPayList();
                break;
            // 国际服协议
            case "showOverseaAgreement":
                showOverseaAgreement();
                break;
            // 用户协议
            case "showUserAgreement":
                showUserAgreement();
                break;
            // 隐私协议
            case "showPrivacyAgreement":
                showPrivacyAgreement();
                break;
            // 线下订单
            case "showVipOrderOut":
                showVipOrderOut();
                break;
            // 付费服务协议
            case "showPayServiceAgreement":
                showPayServiceAgreement();
                break;
            // 打开商城
            case "openGoodsPage":
                openGoodsPage();
                break;
            case "openGoodsDetail":
                openGoodsDetail();
                break;
            case "getHeadInfo":
                getHeadInfo();
                break;
            case "getBaseHeadInfo":
                getBaseHeadInfo();
                break;
            case "getUserInfoForWeb":
                getUserInfoForWeb();
                break;
            case "updateBabyInfo":
                saveBabyInfo();
                break;
            case "checkContent":
                checkContent();
                break;
            case "loginByTokenSign":
                loginByTokenSign();
                break;
            case "showSetupPasswordDialog":
                showSetupPasswordDialog();
                break;
            case "showModifyPasswordDialog":
                showModifyPassword();
                break;
            case "toMemberCenter":
                toMemberCenter();
                break;
            case "setUnionVip":
                setUnionVip();
                break;
            default:
                break;
        }
    }


    /**
     * 是否登录
     */
    private void isLogin() {
        sendBoolean(AccountManager.getUserData().isLogin());
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        sendJson(AccountManager.getUserData().getUserInfoJson());
    }

    /**
     * 获取用户信息
     */
    private void getUserInfoForWeb() {
        sendUserInfoForWeb(AccountManager.getUserData().getUserInfoForWeb(), false);
    }

    /**
     * 是否是会员
     */
    private void isMembers() {
        // True if any one of three sources grants access: the app-wide paid flag, the account's
        // membership data, or the Google Play unlock-all state. For example, a user with no
        // membership but with isUnlockAll() true still gets true, whereas isRegularMembers would
        // report false for the same user.
        sendBoolean(
                AppGlobal.isHasBeenPaid
                        || AccountManager.getMemberData().isMembers()
                        || GooglePlayPurchasesPao.INSTANCE.isUnlockAll()
        );
    }

    /**
     * 获取账号ID
     */
    private void getAccountId() {
        sendAccountId(AccountManager.getUserData().getAccountId());
    }

    /**
     * 获取BabyInfo
     */
    private void getBabyInfo() {
        sendJson(AccountManager.getBabyData().getBabyInfoJson());
    }

    /**
     * 打开商城
     */
    private void openGoodsPage() {
        // propsTotalNum falls back to 0 and freeConfig to an empty string, so the shop always
        // receives a filled bean even when the caller sends neither field.
        int propsTotalNum = getInt("propsTotalNum", 0);
        String freeConfig = getString("freeConfig", "");
        IShop.ShopInfoBean bean = new IShop.ShopInfoBean();
        bean.setPropsTotalNum(propsTotalNum);
        bean.setFreeConfig(freeConfig);
        // Success is replied right after the shop is asked to open; whether the page actually
        // appeared is not reported.
        ShopPao.Companion.openShop(App.get().getCurAct(), bean);
        sendCode(RouteCode.success());
    }

    /**
     * 获取公共头文件信息
     */
    private void getHeadInfo() {
        sendResult(NetworkManager.getInstance().getHeadInfo());
    }

    /**
     * 获取公共头文件信息
     */
    private void getBaseHeadInfo() {
        List<String> headKeys = getStringList("headKeys");

        // The requested key list is copied into a String array for getBaseHeadInfo, so an empty
        // list asks for an empty set of keys.
        sendResult(NetworkManager.getInstance().getBaseHeadInfo(headKeys.toArray(new String[]{})));
    }

    /**
     * 更新BabyInfo
     */
    private void saveBabyInfo() {
        String babyName = getString("name");
        // Only birthday has a fallback (0); name and sex are read without one and go into the bean
        // exactly as the getters return them.
        Long birthday = getLong("birthday", 0L);
        Integer sex = getInt("sex");

        BabyInfoBean babyInfoBean = new BabyInfoBean();
        babyInfoBean.setName(babyName);
        babyInfoBean.setBirthday(birthday);
        babyInfoBean.setSex(sex);

        // Both callbacks are null, so the update's result is never observed here; the success
        // reply below only means the request was issued.
        AccountManager.getBusiness().getBabyInfoBusiness().updateBabyInfo(babyInfoBean, null, null);

        sendCode(RouteCode.success());
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // The sync runs asynchronously and reports its outcome to the game as an UpdateAccountData
        // callback with "success" or "fail". The route reply at the end of this method is sent
        // immediately, before either callback can fire.
        AccountManager.getAccountCore().synAccountData(
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        GameCallbackManager.gameCallback("UpdateAccountData", "", "success");
                        return null;
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        GameCallbackManager.gameCallback("UpdateAccountData", "", "fail");
                        return null;
                    }
                }
        );
        sendCode(RouteCode.success());
    }

    /**
     * 获取登录信息
     */
    private void getLoginInfo() {
        sendJson(AccountManager.getUserData().getUserInfoJson());
    }

    /**
     * 检查内容
     */
    private void checkContent() {
        String content = getString("content");
        // The verdict arrives later as a game callback: CheckContentSuccess when the content
        // passes, or CheckContentFail carrying the checker's message string. The immediate success
        // reply only confirms that the check was started.
        AccountManager.getBusiness().getBabyInfoBusiness().checkContent(content, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                GameCallbackManager.gameCallback("CheckContentSuccess", "成功");
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                GameCallbackManager.gameCallback("CheckContentFail", s);
                return null;
            }
        });
        sendCode(RouteCode.success());
    }


    /**
     * 查询商品详情
     */
    private void querySkuDetails() {
        List<String> moduleIds = getStringList("moduleIDList");

        // Only issues the SKU query; the details are not part of this reply, which is success as
        // soon as the query is made.
        JalnorenPayManager.INSTANCE.getSkuDetails(moduleIds);
        sendCode(RouteCode.success());
    }

    /**
     * 是否是超级会员并且在有效期内
     */
    private void isSuperRegularMembers() {
        // Reads the same isMembers() flag as isRegularMembers, so both actions always return the
        // same answer.
        sendBoolean(AccountManager.getMemberData().isMembers());
    }

    /**
     * 是否是超级会员并且已过期
     */
    private void isSuperRegularMembersOverdue() {
        // Reads the same isMembersOverdue() flag as isRegularMembersOverdue, so both actions
        // always agree.
        sendBoolean(AccountManager.getMemberData().isMembersOverdue());
    }

    /**
     * 是否是会员并且在有效期内
     */
    private void isRegularMembers() {
        sendBoolean(AccountManager.getMemberData().isMembers());
    }

    /**
     * 是否是会员并且已过期
     */
    private void isRegularMembersOverdue() {
        sendBoolean(AccountManager.getMemberData().isMembersOverdue());
    }

    /**
     * 谷歌内购
     */
    private void startInAppPurchase() {
        String moduleId = getString("moduleId");
        // Checks run in order: an empty or null moduleId gives argEmpty before plugin availability
        // is even looked at.
        if (TextUtils.isEmpty(moduleId)) {
            sendCode(RouteCode.argEmpty());
            return;
        }
        // Both plugins must be loaded, which is the same pair of checks isSupportInApp reports; if
        // either is missing the purchase is refused with unsupported.
        if (JalnorenPayManager.INSTANCE.getPlugin() == null || GooglePlayPurchasesPao.INSTANCE.getPlugin() == null) {
            sendCode(RouteCode.unsupported());
            return;
        }
        // When the manager cannot build pay data for this moduleId and returns null, a purchasing
        // entry is created from the id alone, so the purchase still proceeds.
        PayMethodData payMethodData = JalnorenPayManager.INSTANCE.createPayMethodData(moduleId);
        if (payMethodData == null) {
            payMethodData = PayMethodData.createPurchasingData(moduleId);
        }
        JalnorenPayManager.INSTANCE.pay(payMethodData);
        // Success here means the purchase flow was started, not that it was paid or completed.
        sendCode(RouteCode.success());
    }

    /**
     * 同步内购订单
     */
    private void sysInAppOrder() {
        String data = getString("data");
        // An empty or null data string is rejected as argInvalid, not argEmpty as in the
        // neighbouring actions; any other value is handed to AccountPao unchanged.
        if (TextUtils.isEmpty(data)) {
            sendCode(RouteCode.argInvalid());
            return;
        }
        AccountPao.sysInAppOrder(data);
        sendCode(RouteCode.success());
    }

    /**
     * 单点登录
     */
    private void loginByTokenSign() {
        String token = getString("token");
        if (TextUtils.isEmpty(token)) {
            sendCode(RouteCode.argEmpty());
            return;
        }
        // The callbacks are null, so the login result is not observed; success is replied once the
        // token has been handed off.
        AccountManager.getAccountCore().loginByTokenSign(token, null, null);
        sendCode(RouteCode.success());
    }

    /**
     * 显示支付页面
     */
    private void showPay() {
        String payPlansId = getString("payPlansId");
        String payPlansSku = getString("payPlansSku");
        String payPlansPrice = getString("payPlansPrice");
        // The price type falls back to 2 when the caller omits it.
        int payPlansPriceType = getInt("payPlansPriceType", 2);
        String paySuccessTip = getString("paySuccessTip");
        String payPlansName = getString("payPlansName");
        // Only the id, price and success tip are required; an empty sku or name is passed through
        // to createRouteTableData as received. For example, a call with id and price but no
        // paySuccessTip gets argInvalid and no pay view.
        if (TextUtils.isEmpty(payPlansId) || TextUtils.isEmpty(payPlansPrice) || TextUtils.isEmpty(paySuccessTip)) {
            sendCode(RouteCode.argInvalid());
            return;
        }
        PayMethodData data = PayMethodData.createRouteTableData(payPlansName, payPlansId, payPlansPrice, paySuccessTip, payPlansSku, payPlansPriceType);
        PayViewPao.toPay(App.get().getCurAct(), data, null);
        sendCode(RouteCode.success());
    }

    /**
     * 显示线下订单
     */
    private void showVipOrderOut() {
        CommonWebViewActivity.toLandscapeActivity(
                App.get().getCurAct(),
                ApiManager.getRefundDomain()
        );
        sendCode(RouteCode.success());
    }

    /**
     * 显示隐私协议
     */
    private void showPrivacyAgreement() {
        // isVertical picks the vertical (V) or horizontal (H) page and defaults to horizontal. The
        // reply is the boolean returned by the manager rather than a fixed success code.
        boolean isVertical = getBoolean("isVertical", false);
        Activity activity = App.get().getCurAct();
        if (isVertical) {
            sendBoolean(WebAgreementManager.toPrivacyAgreementV(activity));
        } else {
            sendBoolean(WebAgreementManager.toPrivacyAgreementH(activity));
        }
    }

    /**
     * 显示用户协议
     */
    private void showUserAgreement() {
        // Same orientation rule and boolean reply as showPrivacyAgreement.
        boolean isVertical = getBoolean("isVertical", false);
        Activity activity = App.get().getCurAct();
        if (isVertical) {
            sendBoolean(WebAgreementManager.toUserAgreementV(activity));
        } else {
            sendBoolean(WebAgreementManager.toUserAgreementH(activity));
        }
    }

    /**
     * 显示付费服务协议
     */
    private void showPayServiceAgreement() {
        // 调试包使用测试协议地址
        String agreementUrl = BBHelper.isDebugApp()
                ? "https://agreement.example/OssFileCache/resources/agreement_template/PA202111230019.html"
                : "https://agreement.example/OssFileCache/resources/agreement_template/PA202111230009.html";
        // The reply is the boolean returned by toAgreement for the chosen address.
        sendBoolean(WebAgreementManager.toAgreement(App.get().getCurAct(), agreementUrl, "付费服务协议"));
    }

    /**
     * 国际服协议
     */
    private void showOverseaAgreement() {
        // Always replies success; unlike the other agreement actions, it sends no boolean from the
        // manager.
        WebAgreementManager.showInternationalAgreement(App.get().getCurAct());
        sendCode(RouteCode.success());
    }

    /**
     * 显示登出
     */
    private void showLogout() {
        AccountPao.showLogout();
        sendCode(RouteCode.success());
    }

    /**
     * 退出账号
     */
    private void loginOut() {
        // Logout callbacks are null, so success only means the logout was requested.
        AccountManager.getBusiness().getLoginBusiness().logout(null, null);
        sendCode(RouteCode.success());
    }

    /**
     * 是否支持 inAppPurchase
     */
    private void isSupportInApp() {
        // True only when both the Google Play purchases plugin and the pay manager plugin are
        // loaded.
        sendBoolean(GooglePlayPurchasesPao.INSTANCE.getPlugin() != null && JalnorenPayManager.INSTANCE.getPlugin() != null);
    }

    /**
     * 游戏登录
     */
    private void login() {
        // Opens the game login UI through AccountPao and replies success without waiting for the
        // user to log in.
        AccountPao.showGameLogin();
        sendCode(RouteCode.success());
    }

    /**
     * 内购已完成列表
     */
    private void getAlreadyPayList() {
        List<OwnPurchaseBean> ownPurchases;
        // When a shop plugin is present it is the source of owned purchases; otherwise the pay
        // manager is queried directly.
        if (ShopPao.Companion.hasShop()) {
            ownPurchases = ShopPao.Companion.alreadyPayList();
        } else {
            ownPurchases = JalnorenPayManager.INSTANCE.queryPurchases();
        }
        // A null list is sent as an empty string, while an empty list serializes to "[]", so
        // callers can receive two different empty forms.
        sendJson(ownPurchases == null ? "" : new Gson().toJson(ownPurchases));
    }

    /**
     * 显示登录
     */
    private void showLogin() {
        // style falls back to 1, and gotoUrl and locationName are read without fallbacks.
        int style = getInt("style", 1);
        String gotoUrl = getString("gotoUrl");
        String locationName = getString("locationName");
        CommonLoginManager.showLogin(getActivity(), style, gotoUrl, locationName);
        sendCode(RouteCode.success());
    }

    /**
     * 显示设置密码弹窗
     */
    private void showSetupPasswordDialog() {
        int style = getInt("style", 1);
        CommonLoginManager.showSetupPasswordDialog(style);
        sendCode(RouteCode.success());
    }

    /**
     * 显示修改密码弹窗
     */
    private void showModifyPassword() {
        int style = getInt("style", 1);
        CommonLoginManager.showModifyPasswordDialog(style);
        sendCode(RouteCode.success());
    }

    /**
     * 跳转到会员中心
     */
    private void toMemberCenter() {
        String source = getString("source");
        // The fixed key MEMBER_CENTER_CALLBACK is passed along with the caller's source; whatever
        // the member center does afterwards is not part of this reply.
        MemberCenterPao.toMemberCenter(App.get().getCurAct(), "MEMBER_CENTER_CALLBACK", source);
        sendCode(RouteCode.success());
    }

    /**
     * 设置联合会员
     */
    private void setUnionVip() {
        boolean isVip = getBoolean("isVip", false);

        // Stores the flag on BBPayHelper, and a missing isVip argument sets it to false.
        BBPayHelper.INSTANCE.setIsUnionVip(isVip);
        sendCode(RouteCode.success());
    }

    /**
     * 打开商品详情页
     */
    private void openGoodsDetail() {
        // 防止连点
        if (Once.beenDone(500L, "openGoodsDetail")) {
            // A repeat call within 500 ms of the last mark returns here without sending any reply.
            return;
        }
        // The mark is recorded before moduleId is validated, so a call that ends in argEmpty still
        // opens a new 500 ms window. For example, an empty call at t=0 causes a valid call at
        // t=300 ms to be dropped.
        Once.markDone("openGoodsDetail");
        String moduleId = getString("moduleId");
        int propsTotalNum = getInt("propsTotalNum");
        String freeConfig = getString("freeConfig", "");
        if (TextUtils.isEmpty(moduleId)) {
            sendCode(RouteCode.argEmpty());
            return;
        }
        IShop.ShopInfoBean bean = new IShop.ShopInfoBean();
        // The goods id is left empty; the detail page is chosen by moduleId alone.
        bean.setGoodsID("");
        bean.setModuleID(moduleId);
        bean.setPropsTotalNum(propsTotalNum);
        bean.setFreeConfig(freeConfig);
        ShopPao.Companion.openShopDetail(App.get().getCurAct(), bean);
        sendCode(RouteCode.success());
    }
}
