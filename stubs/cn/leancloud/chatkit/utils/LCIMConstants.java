// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): intent extra names.
package cn.leancloud.chatkit.utils;

public class LCIMConstants {
    public static final String PEER_ID = "peer_id";
}
