// Stand-in for the game's account server: takes the form posts of ApiRequestFactory.getRequest,
// checks their sign with the app key, keeps accounts and their bindings in memory, and answers
// {"errorCode":…,"msg":…,"code":…} with the account JSON in the encoding that DataParse reads.
// The encoding is the protocol: this server writes it with DataParse's own tables.
package com.game.server;

import com.game.platform.http.DataParse;
import com.game.platform.utils.SecurityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer extends LocalServer {
    private static final SecureRandom random = new SecureRandom();
    /** DataParse's tables: the two-digit code of each Base64 character, and the filler offsets. */
    private static final Map<String, String> codes = new HashMap<>();
    private static final int[] delArr = (int[]) dataParseField("delArr");

    static {
        @SuppressWarnings("unchecked")
        Map<String, String> codeMap = (Map<String, String>) dataParseField("codeMap");
        for (Map.Entry<String, String> code : codeMap.entrySet()) {
            codes.put(code.getValue(), code.getKey());
        }
    }
    private final String appKey;
    private final Map<String, Account> accounts = new HashMap<>();
    private int nextOpenId = 100001;

    private static class Account {
        String openId;
        String uuid;
        String token = "";
        final Map<String, String> binds = new LinkedHashMap<>();
    }

    public AccountServer(String appKey) throws IOException {
        super("AccountServer");
        this.appKey = appKey;
    }

    @Override
    protected JSONObject answer(Map<String, String> form) throws JSONException {
        String sign = form.remove("sign");
        if (sign == null || !sign.equals(sign(form))) {
            return error(403, "sign error");
        }
        String bindType = form.get("bindType");
        String bindId = form.get("bindId");
        Account account;
        switch (String.valueOf(form.get("function"))) {
            case "getVisitor":
                account = findVisitor(form.get("uuid"));
                return login(account);
            case "searchOpenId":
                account = findBound(bindType, bindId);
                return account == null ? error(404, "no account") : login(account);
            case "inquireTypeOpenId":
                // not a login: the account's openId and bindings, without its token
                Account found = findBound(bindType, bindId);
                account = new Account();
                if (found != null) {
                    account.openId = found.openId;
                    account.binds.putAll(found.binds);
                }
                return success(account);
            case "bindTypeOpenId":
                account = accounts.get(form.get("openId"));
                if (account == null) {
                    return error(404, "no account");
                }
                Account owner = findBound(bindType, bindId);
                if (owner != null && owner != account) {
                    return error(409, "bound to another account");
                }
                account.binds.put(bindType, bindId);
                return success(account);
            case "solveBindType":
                account = accounts.get(form.get("openId"));
                if (account == null) {
                    return error(404, "no account");
                }
                if (bindId != null && bindId.equals(account.binds.get(bindType))) {
                    account.binds.remove(bindType);
                }
                return success(account);
            case "verifyToken":
                account = accounts.get(form.get("openId"));
                if (account == null || account.token.isEmpty() || !account.token.equals(form.get("token"))) {
                    return error(401, "token invalid");
                }
                return new JSONObject().put("errorCode", 200).put("msg", "success");
            default:
                return error(400, "unknown function");
        }
    }

    /** The sign as ApiRequestFactory makes it: sorted key&value pairs, values URL-encoded, then the app key. */
    private String sign(Map<String, String> form) {
        List<String> keys = new ArrayList<>(form.keySet());
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        try {
            for (String key : keys) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(key).append('&').append(URLEncoder.encode(form.get(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return SecurityUtils.getMD5Str(text.append(appKey).toString());
    }

    private Account findVisitor(String uuid) {
        for (Account account : accounts.values()) {
            if (account.uuid.equals(uuid)) {
                return account;
            }
        }
        Account account = new Account();
        account.openId = String.valueOf(nextOpenId++);
        account.uuid = uuid;
        account.binds.put("code", String.format("%08d", random.nextInt(100000000)));
        accounts.put(account.openId, account);
        return account;
    }

    private Account findBound(String bindType, String bindId) {
        for (Account account : accounts.values()) {
            if (bindId != null && bindId.equals(account.binds.get(bindType))) {
                return account;
            }
        }
        return null;
    }

    private JSONObject login(Account account) throws JSONException {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return success(account);
    }

    private static JSONObject error(int errorCode, String msg) throws JSONException {
        return new JSONObject().put("errorCode", errorCode).put("msg", msg);
    }

    private static JSONObject success(Account account) throws JSONException {
        JSONArray bindData = new JSONArray();
        for (Map.Entry<String, String> bind : account.binds.entrySet()) {
            bindData.put(new JSONObject().put("bindType", bind.getKey()).put("bindId", bind.getValue()));
        }
        JSONObject user = new JSONObject()
                .put("errorCode", 200)
                .put("msg", "success")
                .put("openId", account.openId == null ? "" : account.openId)
                .put("token", account.token)
                .put("bindData", bindData);
        return new JSONObject().put("errorCode", 200).put("msg", "success").put("code", encode(user.toString()));
    }

    /**
     * DataParse.getJsonString backwards: Base64, each character as its two-digit code, three filler
     * digits at delArr's offset in each full block of ten (for as many blocks as delArr has), reversed.
     */
    private static String encode(String json) {
        StringBuilder digits = new StringBuilder();
        for (char c : Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)).toCharArray()) {
            digits.append(codes.get(String.valueOf(c)));
        }
        StringBuilder out = new StringBuilder();
        for (int block = 0, start = 0; start < digits.length(); block++, start += 10) {
            String chunk = digits.substring(start, Math.min(start + 10, digits.length()));
            if (chunk.length() == 10 && block < delArr.length) {
                int at = delArr[block];
                chunk = chunk.substring(0, at) + String.format("%03d", random.nextInt(1000)) + chunk.substring(at);
            }
            out.append(chunk);
        }
        return out.reverse().toString();
    }

    private static Object dataParseField(String name) {
        try {
            Field field = DataParse.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
