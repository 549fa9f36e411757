/*
 * A user record with two uses: as a table row and as a plain object passed around the app. ORMLite
 * maps it to the "user" table, but only the fourteen fields marked @DatabaseField are columns: id,
 * regid, regPhoneno, password, usertype, sellerRoleType, openId, wx_access_token, headphoto,
 * headphotoname, nickname, shopname, alipayAcc and realname. Every other field exists only in
 * memory and in the Java-serialized form, for example when the object travels in an Intent extra.
 * A user read back from the table therefore has those other fields at their defaults. The
 * accessors only read and write fields and check nothing.
 */
package com.taldevex.app.ui.customer;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.Date;

/** A user of the app (seller, buyer or staff); the signed-in one is stored for auto-login. */
@DatabaseTable(tableName = "user")
public class User implements Serializable {
    /**
     * The serialized form is tied to this fixed value rather than to a computed class hash. Adding
     * or removing fields still lets old serialized copies load, with missing fields left at their
     * defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * id = true makes this column the table's primary key, so two stored users cannot share an id.
     * ORMLite finds, updates and deletes a row by this value, so it must be set before the object
     * is stored.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String regid;
    private String userId;
    @DatabaseField
    private String regPhoneno;
    @DatabaseField
    private String password;
    @DatabaseField
    private String usertype;
    @DatabaseField
    private String sellerRoleType;
    @DatabaseField
    private String openId;
    @DatabaseField
    private String wx_access_token;
    @DatabaseField
    private String headphoto;
    @DatabaseField
    private String headphotoname;
    @DatabaseField
    private String nickname;
    /**
     * name is not a column, unlike nickname, realname and shopname, which are stored.
     */
    private String name;
    @DatabaseField
    private String shopname;
    /**
     * None of the fields from here through weixin are columns; they are kept only while the object
     * lives or is serialized.
     */
    private String shopId;
    private String shopno;
    private String shopInfo;
    private String shopScope;
    private String market;
    private String mkShortName;
    private String mkAddr;
    private String marketShortName;
    private String messageIsHead;
    private String phoneno;
    private String weixin;
    private String qq;
    @DatabaseField
    private String alipayAcc;
    @DatabaseField
    private String realname;
    private String orangeKey;
    /**
     * Like the other int fields (friendType, isReg, isAttention, friendnumall, goodsnumall),
     * status is not stored and reads 0 until it is set.
     */
    private int status;
    private String lastDate;
    /**
     * createDate is a Date while lastDate is a String; neither is a column.
     */
    private Date createDate;
    private String province;
    private String city;
    private String address;
    private int friendType;
    private int isReg;
    private int isAttention;
    /**
     * The three totals and averagePrice are boxed, so they stay null until set, unlike the int
     * counters that default to 0.
     */
    private Integer totalBuyNum;
    private Integer totalNewGoodsNumMonth;
    private Integer totalGoodsNum;
    private Double averagePrice;
    /**
     * A boolean field named friend gets the JavaBean getter isFriend, not getFriend.
     */
    private boolean friend;
    private String sortLetters;
    private int friendnumall;
    private int goodsnumall;
    /**
     * imageList is one String, not a collection; the code here does not split or parse it.
     */
    private String imageList;

    /**
     * Returns the primary key, which is null for a user built in code whose setId has not been
     * called yet.
     */
    public String getId() {
        return id;
    }

    /**
     * Changing the id of a user that is already stored makes ORMLite treat the object as a
     * different row on its next id-based operation.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getRegid() {
        return regid;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    /**
     * Reads the in-memory userId, which a user loaded from the table does not have.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRegPhoneno() {
        return regPhoneno;
    }

    public void setRegPhoneno(String regPhoneno) {
        this.regPhoneno = regPhoneno;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * usertype is stored as a String column, so comparisons against it have to be String
     * comparisons.
     */
    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getSellerRoleType() {
        return sellerRoleType;
    }

    public void setSellerRoleType(String sellerRoleType) {
        this.sellerRoleType = sellerRoleType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getWx_access_token() {
        return wx_access_token;
    }

    public void setWx_access_token(String wx_access_token) {
        this.wx_access_token = wx_access_token;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getHeadphotoname() {
        return headphotoname;
    }

    public void setHeadphotoname(String headphotoname) {
        this.headphotoname = headphotoname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopno() {
        return shopno;
    }

    public void setShopno(String shopno) {
        this.shopno = shopno;
    }

    public String getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(String shopInfo) {
        this.shopInfo = shopInfo;
    }

    public String getShopScope() {
        return shopScope;
    }

    public void setShopScope(String shopScope) {
        this.shopScope = shopScope;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getMkShortName() {
        return mkShortName;
    }

    public void setMkShortName(String mkShortName) {
        this.mkShortName = mkShortName;
    }

    public String getMkAddr() {
        return mkAddr;
    }

    public void setMkAddr(String mkAddr) {
        this.mkAddr = mkAddr;
    }

    public String getMarketShortName() {
        return marketShortName;
    }

    public void setMarketShortName(String marketShortName) {
        this.marketShortName = marketShortName;
    }

    public String getMessageIsHead() {
        return messageIsHead;
    }

    public void setMessageIsHead(String messageIsHead) {
        this.messageIsHead = messageIsHead;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAlipayAcc() {
        return alipayAcc;
    }

    public void setAlipayAcc(String alipayAcc) {
        this.alipayAcc = alipayAcc;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getOrangeKey() {
        return orangeKey;
    }

    public void setOrangeKey(String orangeKey) {
        this.orangeKey = orangeKey;
    }

    /**
     * The 0 default cannot be told apart from an explicit status of 0.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public int getIsReg() {
        return isReg;
    }

    public void setIsReg(int isReg) {
        this.isReg = isReg;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    /**
     * May return null; unboxing the result into an int without a check throws a
     * NullPointerException.
     */
    public Integer getTotalBuyNum() {
        return totalBuyNum;
    }

    public void setTotalBuyNum(Integer totalBuyNum) {
        this.totalBuyNum = totalBuyNum;
    }

    /**
     * Like getTotalBuyNum, may return null when the value was never set.
     */
    public Integer getTotalNewGoodsNumMonth() {
        return totalNewGoodsNumMonth;
    }

    public void setTotalNewGoodsNumMonth(Integer totalNewGoodsNumMonth) {
        this.totalNewGoodsNumMonth = totalNewGoodsNumMonth;
    }

    public Integer getTotalGoodsNum() {
        return totalGoodsNum;
    }

    public void setTotalGoodsNum(Integer totalGoodsNum) {
        this.totalGoodsNum = totalGoodsNum;
    }

    /**
     * Null unless set; unboxing into a double without a check throws.
     */
    public Double getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(Double averagePrice) {
        this.averagePrice = averagePrice;
    }

    /**
     * Reads false both when the value was set to false and when it was never set.
     */
    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    /**
     * sortLetters is not a column, so a user loaded from the table has it null until it is
     * assigned.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getFriendnumall() {
        return friendnumall;
    }

    public void setFriendnumall(int friendnumall) {
        this.friendnumall = friendnumall;
    }

    public int getGoodsnumall() {
        return goodsnumall;
    }

    public void setGoodsnumall(int goodsnumall) {
        this.goodsnumall = goodsnumall;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }
}
