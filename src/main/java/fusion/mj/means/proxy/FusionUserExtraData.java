/*
 * Mutable holder for role data that the game passes to FusionCommonSdk.FusionSubmitData, which
 * hands it to SdkMonitor.submitData. The setters store values unchecked, so a dataType outside the
 * listed codes passes through unchanged.
 */
package fusion.mj.means.proxy;

/**
 * Role data the game reports (dataType: 2 create, 3 role login, 4 level-up, 5 exit).
 */
public class FusionUserExtraData {

    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private int roleLevel;
    private String roleName;
    /**
     * Both times are int, so values up to 2147483647 fit; seconds since the epoch fit, while
     * millisecond values would overflow.
     */
    private int roleCreateTime;
    /**
     * Has a setter but no getter, so only code that reads the field directly sees it.
     */
    private int roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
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

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}
