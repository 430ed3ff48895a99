// Stand-in for the Bmob SDK (cn.bmob.v3): users of the local backend (_User), sign-up, login and the current user kept across restarts.
package cn.bmob.v3;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FetchUserInfoListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobUser extends BmobObject {
    private String username;
    private String password;
    private String mobilePhoneNumber;
    private Boolean mobilePhoneNumberVerified;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setMobilePhoneNumberVerified(Boolean verified) {
        this.mobilePhoneNumberVerified = verified;
    }

    /** Adds the user and logs it in. */
    public <T> void signUp(SaveListener<T> listener) {
        Class<?> type = Bmob.typeOf(listener);
        BmobException e = username == null || username.isEmpty() || password == null || password.isEmpty()
                ? new BmobException(304, "username or password is null.") : insert();
        Object user = null;
        try {
            if (e == null) {
                Bmob.setCurrentUserId(getObjectId());
                user = BmobObject.fromJson(Bmob.row("_User", getObjectId()), type, Collections.emptySet());
            }
        } catch (Exception ex) {
            e = new BmobException(9015, ex.toString());
        }
        deliver(listener, user, e);
    }

    /** Logs in by username and password; this object takes the stored fields. */
    public <T> void login(SaveListener<T> listener) {
        Object user = null;
        BmobException e;
        try {
            JSONObject row = find(username, false, password);
            if (row == null) {
                e = new BmobException(101, "username or password incorrect.");
            } else {
                BmobObject.fill(this, row, Collections.emptySet());
                Bmob.setCurrentUserId(getObjectId());
                user = BmobObject.fromJson(row, Bmob.typeOf(listener), Collections.emptySet());
                e = null;
            }
        } catch (Exception ex) {
            e = new BmobException(9015, ex.toString());
        }
        deliver(listener, user, e);
    }

    private static <T> void deliver(SaveListener<T> listener, Object user, BmobException e) {
        @SuppressWarnings("unchecked") T t = (T) user;
        Bmob.post(() -> listener.done(t, e));
    }

    /** Logs in with a username or a phone number. */
    public static <T> void loginByAccount(String account, String password, LogInListener<T> listener) {
        Object user = null;
        BmobException e;
        try {
            JSONObject row = find(account, true, password);
            if (row == null) {
                e = new BmobException(101, "username or password incorrect.");
            } else {
                Bmob.setCurrentUserId(row.getString("objectId"));
                user = BmobObject.fromJson(row, Bmob.typeOf(listener), Collections.emptySet());
                e = null;
            }
        } catch (Exception ex) {
            e = new BmobException(9015, ex.toString());
        }
        @SuppressWarnings("unchecked") T t = (T) user;
        BmobException err = e;
        Bmob.post(() -> listener.done(t, err));
    }

    private static JSONObject find(String account, boolean byPhone, String password) throws Exception {
        JSONArray rows = Bmob.table("_User");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            boolean named = r.optString("username").equals(account) || (byPhone && r.optString("mobilePhoneNumber").equals(account));
            if (account != null && named && r.optString("password").equals(hash(password))) return r;
        }
        return null;
    }

    private static JSONObject findByPhone(String phone) throws Exception {
        JSONArray rows = Bmob.table("_User");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            // A user whose username equals the phone also matches in this stub, unlike the real
            // reset, which goes by the mobile phone number alone.
            if (r.optString("mobilePhoneNumber").equals(phone) || r.optString("username").equals(phone)) return r;
        }
        return null;
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, d));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The logged-in user as stored now, or null. */
    public static <T> T getCurrentUser(Class<T> type) {
        try {
            String id = Bmob.currentUserId();
            JSONObject row = id == null ? null : Bmob.row("_User", id);
            return row == null ? null : BmobObject.fromJson(row, type, Collections.emptySet());
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean isLogin() {
        return getCurrentUser(BmobUser.class) != null;
    }

    public static void logOut() {
        try {
            Bmob.setCurrentUserId(null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Nothing is fetched in this stub: it gives the same as getCurrentUser, or 9024 when no one is
     * logged in, while the real call pulls the user from the cloud into the local cache.
     */
    public static <T> void fetchUserInfo(FetchUserInfoListener<T> listener) {
        @SuppressWarnings("unchecked") T user = (T) getCurrentUser(Bmob.typeOf(listener));
        BmobException e = user == null ? new BmobException(9024, "no user is logged in.") : null;
        Bmob.post(() -> listener.done(user, e));
    }

    public static void updateCurrentUserPassword(String oldPassword, String newPassword, UpdateListener listener) {
        BmobException e;
        try {
            String id = Bmob.currentUserId();
            JSONObject row = id == null ? null : Bmob.row("_User", id);
            if (row == null) e = new BmobException(9024, "no user is logged in.");
            else if (!row.optString("password").equals(hash(oldPassword))) e = new BmobException(210, "old password incorrect.");
            else e = setPassword(row, newPassword);
        } catch (Exception ex) {
            e = new BmobException(9015, ex.toString());
        }
        BmobException err = e;
        Bmob.post(() -> listener.done(err));
    }

    /** Sets a new password for the user whose phone the SMS code was sent to. */
    public static void resetPasswordBySMSCode(String code, String newPassword, UpdateListener listener) {
        BmobException e;
        try {
            String phone = BmobSMS.takePhone(code);
            JSONObject row = phone == null ? null : findByPhone(phone);
            if (phone == null) e = new BmobException(207, "code error.");
            else if (row == null) e = new BmobException(101, "no user with the phone number " + phone + ".");
            else e = setPassword(row, newPassword);
        } catch (Exception ex) {
            e = new BmobException(9015, ex.toString());
        }
        BmobException err = e;
        Bmob.post(() -> listener.done(err));
    }

    private static BmobException setPassword(JSONObject row, String password) throws Exception {
        if (password == null || password.isEmpty()) return new BmobException(304, "password is null.");
        row.put("password", hash(password));
        row.put("updatedAt", Bmob.now());
        Bmob.store("_User");
        return null;
    }
}
