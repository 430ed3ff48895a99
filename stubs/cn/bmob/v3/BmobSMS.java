// Stand-in for the Bmob SDK (cn.bmob.v3): SMS codes; a random code is issued per phone and written to the log, the phone a person would read.
package cn.bmob.v3;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobSMS {
    static final Map<String, String> codes = new HashMap<>();
    private static int smsId;

    public static void requestSMSCode(String phone, String template, QueryListener<Integer> listener) {
        // Codes never expire, unlike the real service's; one stays valid until verified or used
        // for a reset, or until another request for that phone replaces it.
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        int id;
        synchronized (codes) {
            codes.put(phone, code);
            id = ++smsId;
        }
        Log.i("BmobSMS", "SMS to " + phone + " (" + template + "): code " + code);
        Bmob.post(() -> listener.done(id, null));
    }

    public static void verifySmsCode(String phone, String code, UpdateListener listener) {
        boolean ok;
        synchronized (codes) {
            ok = code != null && code.equals(codes.get(phone));
            if (ok) codes.remove(phone);
        }
        BmobException e = ok ? null : new BmobException(207, "code error.");
        Bmob.post(() -> listener.done(e));
    }

    /** The phone a code was sent to, once; null for a code not issued. */
    static String takePhone(String code) {
        synchronized (codes) {
            for (Map.Entry<String, String> c : codes.entrySet()) {
                if (c.getValue().equals(code)) {
                    codes.remove(c.getKey());
                    return c.getKey();
                }
            }
        }
        return null;
    }
}
