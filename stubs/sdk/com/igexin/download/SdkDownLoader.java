// Stand-in for the getui (igexin) SDK's SdkDownLoader: only the limit on parallel downloads that
// DownloadService reads.
package com.igexin.download;

public class SdkDownLoader {
    public static int maxActiveDownloads = 2;
}
