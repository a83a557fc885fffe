/*
 * Carries one game order between Android components as a Parcelable: its ids, role, price,
 * currency and product. writeToParcel and the Parcel constructor must handle the fields in exactly
 * the same order, id first as an int and then ten strings. Android rebuilds the object through
 * CREATOR. Any string field may be null, since none is checked here.
 */
package com.game.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game order: who pays, for which product and how much. Stored in purchase.db until the pay
 * server has checked it.
 */
public class PurchaseDomain implements Parcelable {
    /**
     * Written to the parcel as an int, so it reads back as 0 when it was never set.
     */
    private int id;
    private String orderId;
    private String serverId;
    private String serverName;
    private String openId;
    private String roleId;
    private String roleName;
    /**
     * Level and money are kept as the strings the caller gave; nothing here parses them.
     */
    private String level;
    private String money;
    private String currency;
    private String sku;

    public PurchaseDomain() {
    }

    /**
     * Reads in the same order that writeToParcel writes. A field added to only one of the two
     * methods would shift every field after it.
     */
    protected PurchaseDomain(Parcel in) {
        id = in.readInt();
        orderId = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        openId = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        level = in.readString();
        money = in.readString();
        currency = in.readString();
        sku = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(orderId);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(openId);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(level);
        dest.writeString(money);
        dest.writeString(currency);
        dest.writeString(sku);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static field, which Android finds by name to rebuild orders.
     * newArray gives a typed array whose slots are all null.
     */
    public static final Creator<PurchaseDomain> CREATOR = new Creator<PurchaseDomain>() {
        @Override
        public PurchaseDomain createFromParcel(Parcel in) {
            return new PurchaseDomain(in);
        }

        @Override
        public PurchaseDomain[] newArray(int size) {
            return new PurchaseDomain[size];
        }
    };

    public void setId(int id) { this.id = id; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getSku() { return sku; }
    public void setSku(String sku) { this.sku = sku; }
}
