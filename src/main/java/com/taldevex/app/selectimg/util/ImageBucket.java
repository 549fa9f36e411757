/*
 * Mutable holder for one album group; nothing here keeps count matching imageList's size.
 */
package com.taldevex.app.selectimg.util;

import java.util.List;

/**
 * 封装相册数据
 * 
 */
public class ImageBucket {
	public int count = 0;// 图片总数
	public String bucketName;// 分组名
	public List<ImageItem> imageList;// 组内图片列表
}
