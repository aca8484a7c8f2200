/*
 * Fields have getters only, so nothing in this class sets them; getExt is null until the field is
 * filled from outside, and callers must check it before reading the sign.
 */
package fusion.sdk.channel.uc;

import fusion.mj.communal.bean.BaseOrderId;

/**
 * Order answer for this channel: the order id plus the sign the channel's pay call needs.
 */
public class UcOrder extends BaseOrderId {
    private Ext ext;

    public Ext getExt() {
        return ext;
    }

    public static class Ext {
        private String sign_type;
        private String sign;

        public String getSign_type() {
            return sign_type;
        }

        public String getSign() {
            return sign;
        }
    }
}
