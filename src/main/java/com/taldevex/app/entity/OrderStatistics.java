/*
 * Holds a seller's order statistics as plain data: a list of per-day totals, one seller profile
 * and one block of summary figures, each typed by a nested class. The nested classes are inner
 * (non-static) classes, so each instance is created through an existing OrderStatistics object,
 * for example stats.new OrderNumDay(), and keeps a hidden reference to it. Nothing here computes a
 * value; whoever fills the object sets each part with its setter, and toString renders the three
 * parts through their own toString methods.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 我的销售统计
 */
public class OrderStatistics implements Serializable{

	/**
	 * Changing this number makes earlier Java-serialized OrderStatistics streams fail to
	 * deserialize with an InvalidClassException; each nested class carries its own separate
	 * number.
	 */
	private static final long serialVersionUID = -8363750580813453139L;
 
	/**
	 * Per-day entries in the order the caller supplies; the list is stored and returned as the
	 * same reference, and it stays null until setData is called, in which case toString prints
	 * "data=null".
	 */
	private List<OrderNumDay> data;

	/**
	 * 卖家信息
	 */
	private SellerInfo sellerInfo;
	/**
	 * 其它订单信息
	 */
	private OrderNumInfo dataElse;
	
	
	
	public List<OrderNumDay> getData() {
		return data;
	}

	public void setData(List<OrderNumDay> data) {
		this.data = data;
	}

	public SellerInfo getSellerInfo() {
		return sellerInfo;
	}

	public void setSellerInfo(SellerInfo sellerInfo) {
		this.sellerInfo = sellerInfo;
	}

	public OrderNumInfo getDataElse() {
		return dataElse;
	}

	public void setDataElse(OrderNumInfo dataElse) {
		this.dataElse = dataElse;
	}

	@Override
	public String toString() {
		// List.toString calls OrderNumDay.toString on each element, so one line shows every day
		// entry, e.g. "data=[OrderNumDay [totalAmount=12.50, dateord=..., sellerId=...]]".
		return "OrderStatistics [data=" + data + ", sellerInfo=" + sellerInfo + ", dataElse="
				+ dataElse + "]";
	}

	/**
	 * Non-static, so Java serialization of an entry also writes its enclosing OrderStatistics;
	 * that works because the outer class is Serializable too.
	 */
	public class OrderNumDay implements Serializable{
		private static final long serialVersionUID = 2526468420170694685L;
		/**
		 * BigDecimal keeps the decimal scale it was given, so 12.50 prints as 12.50 rather than
		 * 12.5; the field is null when never set.
		 */
		private BigDecimal totalAmount;
		/**
		 * Kept as a raw String; no date parsing or format check happens in this class.
		 */
		private String dateord;
		private String sellerId;
		
		public BigDecimal getTotalAmount() {
			return totalAmount;
		}
		public void setTotalAmount(BigDecimal totalAmount) {
			this.totalAmount = totalAmount;
		}
		public String getDateord() {
			return dateord;
		}
		public void setDateord(String dateord) {
			this.dateord = dateord;
		}
		public String getSellerId() {
			return sellerId;
		}
		public void setSellerId(String sellerId) {
			this.sellerId = sellerId;
		}
		@Override
		public String toString() {
			return "OrderNumDay [totalAmount=" + totalAmount + ", dateord=" + dateord
					+ ", sellerId=" + sellerId + "]";
		}
		
	}
	
	/**
	 * Also an inner class, so each profile is tied to the OrderStatistics instance that created
	 * it.
	 */
	public class SellerInfo implements Serializable{
		private static final long serialVersionUID = 6444068134560314853L;
		private String id;// 主键id
		private String regid; // 用户id
		private String shopname; // 店名
		private String shopno; // 店号
		private String shopScope; // 主营范围
		private String market; // 批发市场
		private String mkShortName; // 所属市场缩写
		private String mkAddr; // 市场门牌号
		private String headphoto; // 头像
		private String nickname; // 昵称
		private String phoneno; // 手机号
		private String weixin; // 微信
		private String qq; // qq
		private String alipayAcc; // 支付宝账号
		private String realname; // 真实姓名
		private String orangeKey; // orangeKey
		/**
		 * The int fields here (status and the two counts below) read 0 when never set, so a 0
		 * cannot be told apart from a missing value.
		 */
		private int status; // 状态
		private String lastDate; // 上次修改时间
		
		private String regPhoneno; // 注册手机号
		private String usertype; // 用户类型
		private String headphotoname;
		private String imageList;
		private int friendnumall; // 粉丝数量
		private int goodsnumall; // 发布商品数量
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
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getRegid() {
			return regid;
		}
		public void setRegid(String regid) {
			this.regid = regid;
		}
		public String getShopname() {
			return shopname;
		}
		public void setShopname(String shopname) {
			this.shopname = shopname;
		}
		public String getShopno() {
			return shopno;
		}
		public void setShopno(String shopno) {
			this.shopno = shopno;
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
		public String getHeadphoto() {
			return headphoto;
		}
		public void setHeadphoto(String headphoto) {
			this.headphoto = headphoto;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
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
		public String getRegPhoneno() {
			return regPhoneno;
		}
		public void setRegPhoneno(String regPhoneno) {
			this.regPhoneno = regPhoneno;
		}
		public String getUsertype() {
			return usertype;
		}
		public void setUsertype(String usertype) {
			this.usertype = usertype;
		}
		public String getHeadphotoname() {
			return headphotoname;
		}
		public void setHeadphotoname(String headphotoname) {
			this.headphotoname = headphotoname;
		}
		public String getImageList() {
			return imageList;
		}
		public void setImageList(String imageList) {
			this.imageList = imageList;
		}
		@Override
		public String toString() {
			// Prints all twenty-four fields in declaration order; null String fields print as
			// "null" and unset ints as 0.
			return "SellerInfo [id=" + id + ", regid=" + regid + ", shopname=" + shopname
					+ ", shopno=" + shopno + ", shopScope=" + shopScope + ", market=" + market
					+ ", mkShortName=" + mkShortName + ", mkAddr=" + mkAddr + ", headphoto="
					+ headphoto + ", nickname=" + nickname + ", phoneno=" + phoneno + ", weixin="
					+ weixin + ", qq=" + qq + ", alipayAcc=" + alipayAcc + ", realname=" + realname
					+ ", orangeKey=" + orangeKey + ", status=" + status + ", lastDate=" + lastDate
					+ ", regPhoneno=" + regPhoneno + ", usertype=" + usertype + ", headphotoname="
					+ headphotoname + ", imageList=" + imageList + ", friendnumall=" + friendnumall
					+ ", goodsnumall=" + goodsnumall + "]";
		}
	}
	/**
	 * Every figure is set from outside and none is derived here, so avgAmount is not computed from
	 * orderNum or days, and nothing ties maxAmount to the day totals in data.
	 */
	public class OrderNumInfo implements Serializable{
		private static final long serialVersionUID = 9014561017286321022L;
		
		private String appBuyerInfoCustoms;
		private String sellerId; //  卖家id
		private int days; // 天数
		private BigDecimal maxAmount; // 最大金额
		private BigDecimal avgAmount; // 平均金额
		private int orderNum; // 订单数量
		private int friendNum; // 粉丝数量
		
		public String getAppBuyerInfoCustoms() {
			return appBuyerInfoCustoms;
		}
		public void setAppBuyerInfoCustoms(String appBuyerInfoCustoms) {
			this.appBuyerInfoCustoms = appBuyerInfoCustoms;
		}
		public String getSellerId() {
			return sellerId;
		}
		public void setSellerId(String sellerId) {
			this.sellerId = sellerId;
		}
		public int getDays() {
			return days;
		}
		public void setDays(int days) {
			this.days = days;
		}
		public BigDecimal getMaxAmount() {
			return maxAmount;
		}
		public void setMaxAmount(BigDecimal maxAmount) {
			this.maxAmount = maxAmount;
		}
		public BigDecimal getAvgAmount() {
			return avgAmount;
		}
		public void setAvgAmount(BigDecimal avgAmount) {
			this.avgAmount = avgAmount;
		}
		public int getOrderNum() {
			return orderNum;
		}
		public void setOrderNum(int orderNum) {
			this.orderNum = orderNum;
		}
		public int getFriendNum() {
			return friendNum;
		}
		public void setFriendNum(int friendNum) {
			this.friendNum = friendNum;
		}
		@Override
		public String toString() {
			// Prints all seven fields, but appBuyerInfoCustoms comes last even though it is
			// declared first.
			return "OrderNumInfo [sellerId=" + sellerId + ", days=" + days
					+ ", maxAmount=" + maxAmount + ", avgAmount=" + avgAmount + ", orderNum="
					+ orderNum + ", friendNum=" + friendNum + ", appBuyerInfoCustoms="
					+ appBuyerInfoCustoms + "]";
		}
	}
}
