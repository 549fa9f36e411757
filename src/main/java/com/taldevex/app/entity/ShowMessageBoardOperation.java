/*
 * Wraps a batch of message-board entries for display, together with an int flag telling whether
 * more new messages exist. The entries use the inner class MessageBoards, so each is created
 * through an existing wrapper instance and is serialized along with it. All values are set from
 * outside; the class only stores and prints them.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;

/**
 * 显示留言消息的封装
 */
public class ShowMessageBoardOperation implements Serializable{

	private static final long serialVersionUID = -1068181486343338001L;
	/**
	 * 是否还有新消息
	 */
	private int hasNewMessage;
	
	/**
	 * The field shares its name with the inner class; Java keeps field and type names apart, so
	 * MessageBoards here is the list while List<MessageBoards> names the element type.
	 */
	private List<MessageBoards> MessageBoards;
	
	

	/**
	 * An int rather than a boolean; it reads 0 until set.
	 */
	public int getHasNewMessage() {
		return hasNewMessage;
	}

	public void setHasNewMessage(int hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}

	public List<MessageBoards> getMessageBoards() {
		return MessageBoards;
	}

	public void setMessageBoards(List<MessageBoards> messageBoards) {
		// The parameter name is lowercase, so the bare assignment reaches the field without
		// needing this.
		MessageBoards = messageBoards;
	}

	@Override
	public String toString() {
		return "ShowMessageBoardOperation{" +
				"hasNewMessage=" + hasNewMessage +
				", MessageBoards=" + MessageBoards +
				'}';
	}

	/**
	 * 
	 * @ClassName: MessageBoards
	 * @Description: 留言操作
	 */
	public class MessageBoards implements Serializable{
		private static final long serialVersionUID = 8639709675182413577L;
		/**
		 * 操作类型
		 */
		private String operatetype;
		/**
		 * 卖家id
		 */
		private String sellerid;
		/**
		 * 卖家店名
		 */
		private String shopname;
		/**
		 * 操作时间
		 */
		private String adate;
		/**
		 * 是否第一条系统留言
		 */
		private int ishead;
		/**
		 * id
		 */
		private String id;
		/**
		 * 用户id
		 */
		private String userid;
		/**
		 * 留言内容
		 */
		private String message;
		/**
		 * 操作留言时间
		 */
		private Date addDate;
		/**
		 * 卖家装修信息
		 */
		private String sellerinfo;
		/**
		 * 卖家头像
		 */
		private String  headphoto;
		/**
		 * 买家操作时间
		 */
		private String buyeradate;

		public String getBuyeradate() {
			return buyeradate;
		}

		public void setBuyeradate(String buyeradate) {
			this.buyeradate = buyeradate;
		}

		public String getSellerinfo() {
			return sellerinfo;
		}

		public void setSellerinfo(String sellerinfo) {
			this.sellerinfo = sellerinfo;
		}

		public String getHeadphoto() {
			return headphoto;
		}

		public void setHeadphoto(String headphoto) {
			this.headphoto = headphoto;
		}

		public String getOperatetype() {
			return operatetype;
		}

		public void setOperatetype(String operatetype) {
			this.operatetype = operatetype;
		}

		public String getSellerid() {
			return sellerid;
		}

		public void setSellerid(String sellerid) {
			this.sellerid = sellerid;
		}

		public String getShopname() {
			return shopname;
		}

		public void setShopname(String shopname) {
			this.shopname = shopname;
		}

		/**
		 * adate and buyeradate are kept as Strings while addDate is a Date; no conversion happens
		 * between them in this class.
		 */
		public String getAdate() {
			return adate;
		}

		public void setAdate(String adate) {
			this.adate = adate;
		}

		/**
		 * An int flag that reads 0 when never set.
		 */
		public int getIshead() {
			return ishead;
		}

		public void setIshead(int ishead) {
			this.ishead = ishead;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * addDate is a java.sql.Date, whose toString prints only the date part in yyyy-mm-dd form,
		 * so the toString below shows no time of day.
		 */
		public Date getAddDate() {
			return addDate;
		}

		public void setAddDate(Date addDate) {
			this.addDate = addDate;
		}

		@Override
		public String toString() {
			// All twelve fields appear in declaration order; String fields are wrapped in single
			// quotes, so an empty value prints as '' and a null one as 'null'.
			return "MessageBoards{" +
					"operatetype='" + operatetype + '\'' +
					", sellerid='" + sellerid + '\'' +
					", shopname='" + shopname + '\'' +
					", adate='" + adate + '\'' +
					", ishead=" + ishead +
					", id='" + id + '\'' +
					", userid='" + userid + '\'' +
					", message='" + message + '\'' +
					", addDate=" + addDate +
					", sellerinfo='" + sellerinfo + '\'' +
					", headphoto='" + headphoto + '\'' +
					", buyeradate='" + buyeradate + '\'' +
					'}';
		}
	}
}
