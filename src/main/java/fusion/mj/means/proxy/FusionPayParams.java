/*
 * Mutable holder for one payment request that the game fills through setters and passes to
 * FusionCommonSdk.FusionPay. Every setter stores its argument as given, with no null or range
 * checks. setFusionOrder lets the fusion side attach its server order to the same object.
 */
package fusion.mj.means.proxy;

import fusion.mj.communal.bean.IOrder;

/**
 * What the game gives for one payment; prices in the smallest currency unit (fen).
 */
public class FusionPayParams {

    /**
     * buyNum, callBackUrl, extension, productDesc, per_price, vip and ratio have setters but no
     * getters here, so only code that reads the fields directly sees them.
     */
    private int buyNum;
    private String callBackUrl;
    private String extension;
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String serverId;
    private String serverName;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private long time;
    /**
     * Nothing checks that totalPrice equals per_price times buyNum: per_price 600 with buyNum 2
     * would match totalPrice 1200, but each setter stores its own value unchanged.
     */
    private int per_price;
    private int totalPrice;
    private String vip;
    private String partyName;
    private int ratio;
    /** The fusion server's order for this payment; not serialised. */
    private transient IOrder fusionOrder;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public IOrder getFusionOrder() {
        return fusionOrder;
    }

    public void setFusionOrder(IOrder fusionOrder) {
        this.fusionOrder = fusionOrder;
    }
}
