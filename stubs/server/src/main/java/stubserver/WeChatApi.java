/*
 * Stand-in for WeChat's OAuth web API (api.weixin.qq.com), not for the app's backend: WeChat
 * sign-in is not rebuilt. It serves the two calls the app makes after WeChat hands it a code
 * (SignUpPresenter2), unenveloped as WeChat answers. Only a test's own call signs a WeChat
 * account in to the app; nothing else issues a code.
 *
 *   POST /stub/wechat/authorize (nickname, sex, headimgurl, openid optional)
 *                                  the account agrees to sign in: {code, openid}; the code is
 *                                  what WeChat hands the app, good for one exchange.
 *   GET  /sns/oauth2/access_token?code=...  {access_token, expires_in, refresh_token, openid, scope},
 *                                  or {errcode 40029, errmsg} for an unknown or used code.
 *   GET  /sns/userinfo?access_token=...&openid=...  {openid, nickname, sex, headimgurl},
 *                                  or {errcode 40014, errmsg} for a token of another account.
 */
package stubserver;

import stubserver.StubServer.Bare;
import stubserver.StubServer.Req;

import java.util.Map;
import java.util.UUID;

/** The WeChat sign-in web calls and their test-only authorisation. */
final class WeChatApi {

    private WeChatApi() {
    }

    static void register(StubServer s) {
        s.post("/stub/wechat/authorize", WeChatApi::authorize);
        s.get("/sns/oauth2/access_token", WeChatApi::accessToken);
        s.get("/sns/userinfo", WeChatApi::userInfo);
    }

    static Object authorize(Req q) {
        Map<String, Object> account = Json.obj("openid", q.str("openid", "o" + UUID.randomUUID().toString().replace("-", "")),
                "nickname", q.need("nickname"), "sex", q.integer("sex", 0), "headimgurl", q.str("headimgurl", ""));
        String code = UUID.randomUUID().toString().replace("-", "");
        q.store.weChatCodes.put(code, account);
        return Json.obj("code", code, "openid", account.get("openid"));
    }

    static Object accessToken(Req q) {
        // Only code is read here; WeChat also checks appid, secret and grant_type.
        Map<String, Object> account = q.store.weChatCodes.remove(q.str("code", ""));
        if (account == null) {
            return new Bare(Json.obj("errcode", 40029, "errmsg", "invalid code"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // Tokens never expire in this stub, unlike WeChat's, which lapse after expires_in seconds.
        q.store.weChatTokens.put(token, account);
        return new Bare(Json.obj("access_token", token, "expires_in", 7200, "refresh_token",
                UUID.randomUUID().toString().replace("-", ""), "openid", account.get("openid"), "scope", "snsapi_userinfo"));
    }

    static Object userInfo(Req q) {
        Map<String, Object> account = q.store.weChatTokens.get(q.str("access_token", ""));
        if (account == null || !account.get("openid").equals(q.str("openid", ""))) {
            return new Bare(Json.obj("errcode", 40014, "errmsg", "invalid access_token"));
        }
        return new Bare(account);
    }
}
