package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBServerRoleSubmitTypes;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's jobs through BELSANO, NB, Passport and the NB server stand-in. */
public class BELSANOTest extends SdkTestBase {
    @Test
    public void initAsksPermissionsAndAnswersOnce() throws Exception {
        sdk.init(activity, listener);
        // Init asks for phone state and storage together, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(ConstSDK.PF_KEY_TO_BELSANO, await(100).get("pfid"));
        assertTrue(logged("Passport", "sdkInit"));
        // A second init must answer 100 again at once, since results.remove reads it without
        // waiting.
        sdk.init(activity, listener);
        assertEquals(ConstSDK.PF_KEY_TO_BELSANO, results.remove(100).get("pfid"));
    }

    @Test
    public void refusedGameCheckFailsAfterMaxTries() throws Exception {
        String gameId = ConstNB.GAME_ID;
        // An empty game id makes every check fail; the finally restores it because ConstNB is
        // static and shared with later tests.
        ConstNB.GAME_ID = "";
        try {
            sdk.init(activity, listener);
            // The game hears 101 once the last retry has failed.
            assertEquals("game_id is empty", await(101).get("msg"));
        } finally {
            ConstNB.GAME_ID = gameId;
        }
        int retries = 0;
        // Counts NB's retry log lines by the retry word in the message; only failures before the
        // last one log a retry, hence the maximum minus one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NB")) retries += item.msg.contains("重试") ? 1 : 0;
        assertEquals(ConstNB.GAME_CHECK_MAX_FAILED_NUM - 1, retries);
    }

    @Test
    public void loginLogoutAndLoginAgain() throws Exception {
        Map<String, String> account = initAndLogin();
        assertTrue(account.get("pfUid").matches("\\d+") && !account.get("pfToken").equals(""));
        // A second login while signed in shows a toast and repeats the same 200 payload at once.
        sdk.login();
        assertEquals("帐号已登录", ShadowToast.getTextOfLatestToast());
        assertEquals(account, results.remove(200));
        sdk.logout();
        assertEquals(account, results.remove(400));
        // Logging in again keeps the uid but issues a new token.
        sdk.login();
        Map<String, String> again = await(200);
        assertEquals(account.get("pfUid"), again.get("pfUid"));
        assertNotEquals(account.get("pfToken"), again.get("pfToken"));
    }

    @Test
    public void loginBeforeInitEndsRunsWhenInitEnds() throws Exception {
        sdk.init(activity, listener);
        // login comes before the 100 arrives, yet the 200 must still follow once init finishes.
        sdk.login();
        await(100);
        assertTrue(await(200).get("pfUid").matches("\\d+"));
    }

    @Test
    public void switchAccountAndExit() throws Exception {
        Map<String, String> account = initAndLogin();
        // Switching answers 400 with the current account, then logs the same account back in.
        sdk.switchAccount();
        assertEquals(account, results.remove(400));
        assertEquals(account.get("pfUid"), await(200).get("pfUid"));
        sdk.exit();
        // exit answers 500 straight away, with an empty payload.
        assertTrue(results.remove(500).isEmpty());
    }

    @Test
    public void roleReportsAreKeptAndReachAdSdks() {
        // A report before init still updates the role; the full report below overwrites serverId
        // with the same value.
        sdk.submitServerAndRole(NBServerRoleSubmitTypes.ENTER_GAME, Map.of("serverId", "7"));
        Map<String, String> role = new HashMap<String, String>();
        role.put("serverId", "7");
        role.put("serverName", "S7");
        role.put("roleId", "r9");
        role.put("roleName", "Hero");
        role.put("roleLevel", "3");
        role.put("roleCreateTime", "1700000000");
        sdk.submitServerAndRole(NBServerRoleSubmitTypes.CREATE_ROLE, role);
        NB nb = NB.getInstance();
        assertEquals(Arrays.asList("7", "S7", "r9", "Hero", "3", "1700000000"), Arrays.asList(nb.getServerId(),
                nb.getServerName(), nb.getRoleId(), nb.getRoleName(), nb.getRoleLevel(), nb.getRoleCreateTime()));
        assertTrue(logged("GDTAction", "onCreateRole S7") && logged("GismSDK", "onEvent {event=role}"));
        // A level-up holding only roleLevel changes that field alone and reaches the ad SDKs as an
        // upgrade.
        sdk.submitServerAndRole(NBServerRoleSubmitTypes.ROLE_LEVELUP, Map.of("roleLevel", "4"));
        assertTrue(logged("GDTAction", "onUpdateLevel 4") && logged("GismSDK", "onEvent {event=upgrade, level=4}"));
        // The overload without a type keeps the other fields, so serverName stays S7, and is
        // reported as a level update.
        sdk.submitServerAndRole(Map.of("roleLevel", "5"));
        assertEquals("S7", nb.getServerName());
        assertTrue(logged("GDTAction", "onUpdateLevel 5"));
    }

    @Test
    public void payMakesOrderThenPassportAnswersUnpaid() throws Exception {
        NBPayInfo order = new NBPayInfo();
        order.setCpOrderId("cp-1");
        order.setGoodsId("gems");
        order.setGoodsName("Gems");
        order.setAmount(6);
        sdk.init(activity, listener);
        await(100);
        // Paying before login shows a toast and sends no result at all.
        sdk.pay(order);
        assertEquals("请先登录帐号", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        sdk.login();
        await(200);
        sdk.pay(order);
        // The second pay arrives while the first is in flight and is turned away with a toast.
        sdk.pay(order);
        assertEquals("支付正在进行", ShadowToast.getTextOfLatestToast());
        // The game's final answer is 301 carrying its own cpOrderId, after Passport reported the
        // order unpaid.
        assertEquals("cp-1", await(301).get("cpOrderId"));
        assertTrue(logged("Passport", "pay NB"));
        assertTrue(logged("Passport", " cp-1 gems: unpaid"));
        // With amount 0 the order is not created: the game still gets 301, a creation-failed toast
        // shows, and Passport's pay step runs no second time.
        order.setAmount(0);
        sdk.pay(order);
        assertEquals("cp-1", await(301).get("cpOrderId"));
        assertEquals("订单创建失败，请稍候再试.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowLog.getLogsForTag("Passport").stream().filter(item -> item.msg.startsWith("pay")).count());
    }

    @Test
    public void phoneBinding() throws Exception {
        String uid = initAndLogin().get("pfUid");
        // A number shorter than 11 digits is rejected with 601.
        sdk.getAuthCode("123", "bind");
        assertEquals("mobile must have 11 digits", await(601).get("msg"));
        sdk.bindMobileCheck(uid, "13800000000");
        assertEquals("0", await(604).get("bind"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            sdk.getAuthCode("13800000000", "bind");
            await(600);
        } finally {
            System.setOut(out);
        }
        // The regex keeps only the six digits printed after the number and its colon.
        String code = printed.toString().replaceAll("(?s).*13800000000: (\\d{6}).*", "$1");
        // A wrong code fails with 603 before the real one binds with 602, after which the check
        // reports 1.
        sdk.bindMobile(uid, "pwd", "wrong");
        assertEquals("wrong auth code", await(603).get("msg"));
        sdk.bindMobile(uid, "pwd", code);
        await(602);
        sdk.bindMobileCheck(uid, "13800000000");
        assertEquals("1", await(604).get("bind"));
    }

    @Test
    public void bindPhonePageOnlyWhileLoggedIn() throws Exception {
        sdk.init(activity, listener);
        await(100);
        // Before login bindPhone shows no dialog.
        sdk.bindPhone();
        assertNull(ShadowDialog.getLatestDialog());
        sdk.login();
        Map<String, String> account = await(200);
        sdk.bindPhone();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content frame holds the WebView as its first child.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL must carry the uid, the token and a signature in its query.
        assertTrue(url, url.startsWith(ConstNB.API_HOST + "/bonusmission/index?") && url.contains("&uid=" + account.get("pfUid"))
                && url.contains("&token=" + account.get("pfToken")) && url.contains("sign="));
        // Dismissing the dialog is what sends 606.
        dialog.dismiss();
        assertEquals(account.get("pfUid"), await(606).get("uid"));
    }
}
