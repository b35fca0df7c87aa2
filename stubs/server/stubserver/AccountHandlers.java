/*
 * Stand-in server (see StubServer): accounts — log in with the MD5 password, sign up with a code sent by
 * "SMS"/mail (kept and handed back, the client compares it), reset and change the password, the profile.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Random;

/**
 * Registers the account commands on StubServer, each answering through Out.php with a status code
 * and optional data. Users are found in the Store "users" table by login_mail when the name holds
 * "@" (or userFlg is "2"), else by login_tel via byTel, which gives null for an empty number.
 * Passwords are compared case-insensitively and written onto the row Store.find returns; replies
 * pass users through publicUser, which leaves out pw. Sign-up and reset requests keep a random
 * six-digit code in the "sms" table, replacing the address's earlier one, and return it.
 */
final class AccountHandlers {
    private static final Random RANDOM = new Random();

    private AccountHandlers() {
    }

    static void register() {
        StubServer.command("getUser", req -> {
            String uname = req.param("uname", "");
            JSONObject user = "2".equals(req.param("userFlg")) ? Store.find("users", "login_mail", uname) : byTel(uname);
            if (user == null) {
                return Out.php(600, null);
            }
            if (!user.optString("pw").equalsIgnoreCase(req.param("pw", ""))) {
                return Out.php(903, null);
            }
            return Out.php(200, new org.json.JSONArray().put(publicUser(user)));
        });
        StubServer.command("sendTelByReg", req -> sendCode(req.param("tel", ""), byTel(req.param("tel", "")) != null, false));
        StubServer.command("sendMailByReg", req -> sendCode(req.param("mail", ""), Store.find("users", "login_mail", req.param("mail", "")) != null, false));
        StubServer.command("sendTelByForget", req -> {
            JSONObject user = byTel(req.param("tel", ""));
            return user == null ? Out.php(927, null) : forgetCode(req.param("tel"), user);
        });
        StubServer.command("sendMailByForget", req -> {
            JSONObject user = Store.find("users", "login_mail", req.param("mail", ""));
            return user == null ? Out.php(922, null) : forgetCode(req.param("mail"), user);
        });
        StubServer.command("setUser", req -> {
            String sname = req.param("sname", "");
            boolean mail = sname.contains("@");
            if (sname.isEmpty() || (mail ? Store.find("users", "login_mail", sname) : byTel(sname)) != null) {
                return Out.php(901, null);
            }
            JSONObject user = new JSONObject().put("user_id", String.valueOf(Store.nextId("users", "user_id")))
                    .put("login_name", sname).put("login_tel", mail ? "" : sname).put("login_mail", mail ? sname : "")
                    .put("userflag", mail ? "2" : "1").put("nname", req.param("nname", sname)).put("usex", "1")
                    .put("u_pic_url", "").put("pw", req.param("pw", ""));
            Store.insert("users", user);
            return Out.php(200, null);
        });
        StubServer.command("setPassword", req -> {
            JSONObject user = Store.find("users", "user_id", req.param("uid", ""));
            if (user == null) {
                return Out.php(924, null);
            }
            user.put("pw", req.param("pw", ""));
            return Out.php(200, null);
        });
        StubServer.command("changePassword", req -> {
            JSONObject user = Store.find("users", "user_id", req.param("uid", ""));
            if (user == null) {
                return Out.php(924, null);
            }
            if (!user.optString("pw").equalsIgnoreCase(req.param("pw", ""))) {
                return Out.php(903, null);
            }
            user.put("pw", req.param("npw", ""));
            return Out.php(200, null);
        });
        StubServer.command("setUserInfo", req -> {
            JSONObject user = Store.find("users", "user_id", req.param("uid", ""));
            if (user == null) {
                return Out.php(924, null);
            }
            for (String[] f : new String[][] {{"nname", "nname"}, {"usex", "usex"}, {"mail", "login_mail"}, {"tel", "login_tel"}}) {
                if (req.param(f[0]) != null) {
                    user.put(f[1], req.param(f[0]));
                }
            }
            return Out.php(200, new org.json.JSONArray().put(publicUser(user)));
        });
        StubServer.command("getUserInfo", req -> {
            JSONObject user = Store.find("users", "user_id", req.param("uid", req.param("user_id", "")));
            return user == null ? Out.php(600, null) : Out.php(200, new org.json.JSONArray().put(publicUser(user)));
        });
        // The avatar upload: the picture is kept and becomes the user's u_pic_url.
        StubServer.command("gupic", req -> {
            JSONObject user = Store.find("users", "user_id", req.param("uid", ""));
            byte[] pic = req.files.isEmpty() ? null : req.files.values().iterator().next();
            if (user == null || pic == null) {
                return Out.php(924, null);
            }
            String path = Images.store("avatar", pic, "png");
            user.put("u_pic_url", path);
            return Out.php(200, new JSONObject().put("u_pic_url", path).put("url", path));
        });
    }

    static JSONObject byTel(String tel) {
        return tel == null || tel.isEmpty() ? null : Store.find("users", "login_tel", tel);
    }

    /** The user as the app reads it (no password). */
    static JSONObject publicUser(JSONObject user) throws Exception {
        return Out.pick(user, "user_id", "login_name", "login_tel", "login_mail", "userflag", "nname", "usex", "u_pic_url");
    }

    private static JSONObject sendCode(String to, boolean taken, boolean unused) throws Exception {
        if (to.isEmpty()) {
            return Out.php(924, null);
        }
        if (taken) {
            return Out.php(901, null);
        }
        return Out.php(200, new JSONObject().put("identify", keep(to)));
    }

    private static JSONObject forgetCode(String to, JSONObject user) throws Exception {
        return Out.php(200, new JSONObject().put("identify", keep(to)).put("uid", user.getString("user_id")));
    }

    /** A new 6-digit code for the address, kept as the one "sent" to it. */
    private static String keep(String to) throws Exception {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Store.table("sms").removeIf(r -> to.equals(r.optString("to")));
        Store.insert("sms", new JSONObject().put("to", to).put("code", code));
        return code;
    }
}
