// Stand-in for the backend's UserNew controller (accounts): accounts and SMS codes kept in memory.
// The SMS gateway's stand-in is the server's log: each code is printed and kept in smsLog.
// Uploaded avatars are kept as the server's files and served by its GET /files/ route.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserNewApi {
    public static class Account {
        public String userAccount;
        public String phone;
        public String passwordMd5;
        public String nickName;
        public String userIcon;
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byPhone = new HashMap<String, Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    /** What the SMS gateway would have sent: "phone:code", oldest first. */
    public final List<String> smsLog = new ArrayList<String>();
    /** Suggestions submitted (userAccount, content, lxfs = contact), oldest first. */
    public final List<JSONObject> suggestions = Collections.synchronizedList(new ArrayList<JSONObject>());
    private int nextAccount = 10001;

    UserNewApi(BackendServer server) {
        this.server = server;
    }

    /** The last SMS code sent to a phone, or null. */
    public synchronized String lastCode(String phone) {
        for (int i = smsLog.size() - 1; i >= 0; i--) {
            if (smsLog.get(i).startsWith(phone + ":")) {
                return smsLog.get(i).substring(phone.length() + 1);
            }
        }
        return null;
    }

    public synchronized Account account(String phone) {
        return byPhone.get(phone);
    }

    void register() {
        server.on("UserNew/sendRegisterPhoneCode", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                String phone = phone(r);
                if (byPhone.containsKey(phone)) {
                    throw new BackendServer.Failure("该手机号已注册");
                }
                sendCode("register", phone);
                return null;
            }
        });
        server.on("UserNew/registerUserWithPhone", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                String phone = phone(r);
                if (byPhone.containsKey(phone)) {
                    throw new BackendServer.Failure("该手机号已注册");
                }
                checkCode("register", phone, r.get("code"));
                Account account = new Account();
                account.userAccount = String.valueOf(nextAccount++);
                account.phone = phone;
                account.nickName = phone;
                account.userIcon = "";
                account.passwordMd5 = r.require("userPasswordMD5", "请输入密码");
                synchronized (UserNewApi.this) {
                    byPhone.put(phone, account);
                }
                return null;
            }
        });
        server.on("UserNew/login", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                Account account = registered(phone(r));
                if (!account.passwordMd5.equalsIgnoreCase(String.valueOf(r.get("userPasswordMD5")))) {
                    throw new BackendServer.Failure("密码错误");
                }
                return user(account);
            }
        });
        server.on("UserNew/sendRecoverCode", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                sendCode("recover", registered(phone(r)).phone);
                return null;
            }
        });
        server.on("UserNew/recoverAccount", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                Account account = registered(phone(r));
                checkCode("recover", account.phone, r.get("code"));
                account.passwordMd5 = r.require("newPasswordMD5", "请输入新密码");
                return null;
            }
        });
        registerProfile();
    }

    private void registerProfile() {
        server.on("UserNew/modifyNickName", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                Account account = byAccount(r.get("userAccount"));
                account.nickName = r.require("nickName", "请输入昵称");
                return null;
            }
        });
        server.on("UserNew/modifyPassword", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                Account account = byAccount(r.get("userAccount"));
                if (!account.passwordMd5.equalsIgnoreCase(String.valueOf(r.get("oldPasswordMD5")))) {
                    throw new BackendServer.Failure("原密码错误");
                }
                account.passwordMd5 = r.require("newPasswordMD5", "请输入新密码");
                return null;
            }
        });
        server.on("UserNew/uploadIcon", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                Account account = byAccount(r.get("userAccount"));
                byte[] image;
                try {
                    image = Base64.getMimeDecoder().decode(r.require("userIcon", "请选择头像"));
                } catch (IllegalArgumentException e) {
                    throw new BackendServer.Failure("头像格式不正确");
                }
                server.files.remove(account.userIcon.substring(account.userIcon.lastIndexOf('/') + 1));
                account.userIcon = server.storeFile("icon_" + account.userAccount + "_" + System.currentTimeMillis() + ".jpg", image);
                return null;
            }
        });
        server.on("UserNew/sendValidPhoneCode", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                byAccount(r.get("userAccount"));
                sendCode("bind", unbound(phone(r)));
                return null;
            }
        });
        server.on("UserNew/bindPhone", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                Account account = byAccount(r.get("userAccount"));
                String phone = unbound(phone(r));
                checkCode("bind", phone, r.get("code"));
                synchronized (UserNewApi.this) {
                    byPhone.remove(account.phone);
                    account.phone = phone;
                    byPhone.put(phone, account);
                }
                return null;
            }
        });
        server.on("UserNew/submitSuggestion", new BackendServer.Endpoint() {
            @Override
            public Object handle(BackendServer.Request r) throws BackendServer.Failure {
                JSONObject suggestion = new JSONObject(true);
                suggestion.put("userAccount", r.get("userAccount"));
                suggestion.put("content", r.require("content", "请输入您的意见与建议"));
                suggestion.put("lxfs", r.get("lxfs"));
                suggestions.add(suggestion);
                return null;
            }
        });
    }

    private synchronized String unbound(String phone) throws BackendServer.Failure {
        if (byPhone.containsKey(phone)) {
            throw new BackendServer.Failure("该手机号已被绑定");
        }
        return phone;
    }

    static JSONObject user(Account account) {
        JSONObject user = new JSONObject(true);
        user.put("userAccount", account.userAccount);
        user.put("nickName", account.nickName);
        user.put("phone", account.phone);
        user.put("userIcon", account.userIcon);
        return user;
    }

    static String phone(BackendServer.Request r) throws BackendServer.Failure {
        String phone = r.require("phone", "请输入手机号");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new BackendServer.Failure("手机号格式不正确");
        }
        return phone;
    }

    synchronized Account registered(String phone) throws BackendServer.Failure {
        Account account = byPhone.get(phone);
        if (account == null) {
            throw new BackendServer.Failure("该手机号未注册");
        }
        return account;
    }

    synchronized Account byAccount(String userAccount) throws BackendServer.Failure {
        for (Account account : byPhone.values()) {
            if (account.userAccount.equals(userAccount)) {
                return account;
            }
        }
        throw new BackendServer.Failure("用户不存在，请重新登录");
    }

    synchronized void sendCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, code);
        smsLog.add(phone + ":" + code);
        System.out.println("[SMS gateway] to " + phone + ": 验证码 " + code);
    }

    synchronized void checkCode(String purpose, String phone, String code) throws BackendServer.Failure {
        String expected = codes.get(purpose + ":" + phone);
        if (code == null || code.isEmpty()) {
            throw new BackendServer.Failure("请输入验证码");
        }
        if (!code.equals(expected)) {
            throw new BackendServer.Failure("验证码错误");
        }
        codes.remove(purpose + ":" + phone);
    }
}
