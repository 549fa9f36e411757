/*
 * Generic envelope for a server reply: Gson fills the status code, the payload of type Data and a
 * message from the JSON keys resultCode, result and message. Twenty-one code constants name the
 * known replies, and a static table built once at class load maps each of them to the display text
 * that getStausString looks up.
 */
package com.taldevex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 分析后台返回的json.
 * data为后台返回的数据
 * @param Data 一个对象
 */
public class JsonRet<Data> implements Serializable {
    /**
     * 服务接口返回码成功
     */
    public static final String REQUEST_SUCCESS = "0000";
    /**
     * 返回失败。
     */
    public static final String RESULT_ERROR = "1111";
    /**
     * bizCode 业务编码不存在
     */
    public static final String BUSINESSCODES_NOEXIST = "1000";
    /**
     * 登录帐号不存在
     */
    public static final String USER_NOEXIST = "1001";
    /**
     * 密码错误
     */
    public static final String PASSWORD_ERROR = "1002";
    /**
     *  无权限访问
     */
    public static final String NO_PERMISSION = "1003";
    /**
     *  请求报文解析错误
     */
    public static final String REQUEST_MESSAGE_PARSE_ERROR = "2000";
    /**
     *  请求报文格式有误
     *  请检查请求报文是否合法的   xml或 json
     */
    public static final String REQUEST_MESSAGE_FORMAT_ERROR = "2001";
    /**
     *  请求报文参数有误 
     */
    public static final String REQUEST_MESSAGE_PARAMETER_ERROR = "2002";
    /**
     *  请求报文 svccontent 数据项格式校验失败
     */
    public static final String REQUEST_DATA_FORMAT_FAILED= "2003";
    /**
     *  请求报文参数缺失 
     */
    public static final String REQUEST_MESSAGE_PARAMETER_MISS = "2004";
    /**
     *  应答报文解析有误
     */
    public static final String ANSWER_MESSAGE_PARSE_ERROR= "2030";
    /**
     *  应答报文列表为空
     */
    public static final String ANSWER_MESSAGE_EMPTY = "2031";
    /**
     *  服务器内部错误 
     */
    public static final String SERVER_ERROR= "8000";
    /**
     *  服务器通信异常
     */
    public static final String SERVER_COMMUNICATION = "8001";
    /**
     *  服务器数据入库异常
     */
    public static final String SERVER_DATA_ERROR = "8002";
    /**
     * 无升级记录
     */
    public static final String NO_UPGRADE_RECORD = "1004";
    /**
     *  号呼叫群组接口错误
     */
    public static final String GROUPCALL_WRONG = "1005";
    /**
     *  信息不存在
     */
    public static final String NO_INFORMATION = "1999";
    /**
     * 手机端版本过低
     */
    public static final String VERSION_LOW= "9001";
    /**
     *  未知错误
     */
    public static final String UNKNOWN_ERROR = "9999";
	private static final long serialVersionUID = 1805041097886931687L;
	/**
	 * Written only in the static block below and only read afterwards; every code constant above
	 * gets exactly one entry there.
	 */
	private static final Map<String, String> sStatusMap = new HashMap<String, String>();
	static {
		sStatusMap.put(REQUEST_SUCCESS, "返回成功");
		sStatusMap.put(RESULT_ERROR, "返回失败");
		sStatusMap.put(BUSINESSCODES_NOEXIST, "bizCode 业务编码不存在");
		sStatusMap.put(USER_NOEXIST, "登录账号不存在");
		sStatusMap.put(PASSWORD_ERROR, "密码错误");
		sStatusMap.put(NO_PERMISSION, "无权限访问");
		sStatusMap.put(NO_UPGRADE_RECORD, "升级接口 找不到版本升级记录");
		sStatusMap.put(GROUPCALL_WRONG, "号呼叫群组接口错误");
		sStatusMap.put(NO_INFORMATION, "信息不存在");
	    sStatusMap.put(REQUEST_MESSAGE_PARSE_ERROR, "请求报文解析错误");
	    sStatusMap.put(REQUEST_MESSAGE_FORMAT_ERROR, "请求报文格式有误 请检查请求报文是否合法的   xml或 json");
	    sStatusMap.put(REQUEST_MESSAGE_PARAMETER_ERROR, "请求报文参数有误 ");
	    sStatusMap.put(REQUEST_DATA_FORMAT_FAILED, "请求报文 svccontent 数据项格式校验失败");
	    sStatusMap.put(REQUEST_MESSAGE_PARAMETER_MISS, "请求报文参数缺失 ");
	    sStatusMap.put(ANSWER_MESSAGE_PARSE_ERROR, "应答报文解析有误");
	    sStatusMap.put(ANSWER_MESSAGE_EMPTY, "应答报文列表为空");
	    sStatusMap.put(SERVER_ERROR, "服务器内部错误 ");
	    sStatusMap.put(SERVER_COMMUNICATION, "服务器通信异常");
	    sStatusMap.put(SERVER_DATA_ERROR, "服务器数据入库异常");
	    sStatusMap.put(VERSION_LOW, "手机端版本过低");
	    sStatusMap.put(UNKNOWN_ERROR, "未知错误");
	}
	
    /**
     * status stays a String, so codes such as REQUEST_SUCCESS must be compared with equals, not
     * ==.
     */
    @SerializedName("resultCode")
	private String status;
    /**
     * The type parameter is erased at runtime, so Gson needs the full parameterised type, for
     * example through a TypeToken, to build a Data object; given only JsonRet.class it falls back
     * to generic maps and lists.
     */
    @SerializedName("result")
    private Data data;
    @SerializedName("message")
    private String msg;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * Returns the table text for a known code and an empty string for anything else, including a
	 * null status: "1002" yields the PASSWORD_ERROR text, while "1234" yields "". It does not read
	 * msg.
	 */
	public String getStausString() {
		return sStatusMap.containsKey(status)?sStatusMap.get(status):"";
	}
	
	public Data getData() {
        return data;
    }
    
    public void setData(Data data) {
        this.data = data;
    }
    
	
	/**
	 * data is printed through its own toString, so the output depends on the Data type.
	 */
	@Override
    public String toString() {
		return "JsonRet [status=" + status + ", data=" + data + ", msg=" + msg
                + "]";
	}

}
