/*
 * Holds the current role's server, name, id, level, VIP level, party name, creation time and
 * new-role flag as plain mutable fields. SYSDK fills these from game updates and copies them into
 * its data submissions and payment parameters. Strings start as "" and numbers as 0, so a read
 * before any set returns those defaults rather than null.
 */
package org.garrivo.sdk.sy;

public class SYRoleData {
    private String m_serverId = "";

    public void setServerId(String serverId) {
        this.m_serverId = serverId;
    }

    public String getServerId() {
        return this.m_serverId;
    }

    //------------------------------

    private String m_serverName = "";
    public void setServerName(String serverName) {
        this.m_serverName = serverName;
    }

    public String getServerName() {
        return this.m_serverName;
    }

    //----------------------------
    private String m_roleName = "";
    public void setRoleName(String roleName) {
        this.m_roleName = roleName;
    }

    public String getRoleName() {
        return this.m_roleName;
    }
    //----------------------------

    private  String m_roleId = "";
    public void setRoleId(String roleId) {
        this.m_roleId = roleId;
    }

    public String getRoleId() {
        return this.m_roleId;
    }
    //-----------------------------
    private int m_roleLevel = 0;

    /**
     * SYSDK treats a stored level of 0 as no level yet, so the first RoleLevel update does not
     * report a level-up.
     */
    public void setRoleLevel(int roleLevel) {
        this.m_roleLevel = roleLevel;
    }

    public int getRoleLevel() {
        return this.m_roleLevel;
    }

    //----------------------------
    private boolean m_isNewRole = false;

    public void setIsNewRole(boolean isNewRole){
        this.m_isNewRole = isNewRole;
    }

    public boolean getIsNewRole() {
        return this.m_isNewRole;
    }

    //----------vipLevel
     private String m_vipLevel ="";
     public  String getVipLevel(){
        return this.m_vipLevel;
     }

     public void setVipLevel(String vipLevel){
        this.m_vipLevel = vipLevel;
     }

     //-----------partyName
    private String  m_partyName ="";
    public String getPartyName(){
        return this.m_partyName;
    }

    public void setPartyName(String partyName){
        this.m_partyName = partyName;
    }



     //------------roleTime

    private int m_roleTime = 0;

    /**
     * roleCreate fills this by parsing its RoleTime string with Integer.parseInt, and the value is
     * sent as the role creation time.
     */
    public void setRoleTime(int roleTime) {
        this.m_roleTime = roleTime;
    }

    public int getRoleTime() {
        return this.m_roleTime;
    }

    //---------
}
