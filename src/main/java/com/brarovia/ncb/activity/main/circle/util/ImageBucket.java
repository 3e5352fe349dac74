/*
 * Holds one photo album: its name, photo count and list of image items.
 */
package com.brarovia.ncb.activity.main.circle.util;

import java.util.List;

// 一个相册
public class ImageBucket {
  public int count = 0;// 相册中照片数量
  public String bucketName;// 相册名字
  public List<ImageItem> imageList;// 相册内列表
}
