/*
 * Turns an absolute file path under a public root directory into a URL under a publish root, with
 * both roots held as settable properties.
 */
package com.teldaren.core.eums.common.url;

public class UrlPublisher
{
    private String publishRootUrl;

    private String publicRootDirPath;


    public String getPublishRootUrl()
    {
        return publishRootUrl;
    }


    public void setPublishRootUrl(String publishRootUrl)
    {
        this.publishRootUrl = publishRootUrl;
    }


    public String getPublicRootDirPath()
    {
        return publicRootDirPath;
    }


    public void setPublicRootDirPath(String publicRootDirPath)
    {
        this.publicRootDirPath = publicRootDirPath;
    }


    public String toURL(String absFileName)
    {
        // Both roots must be set first. The directory root is matched as a regular expression, and
        // every backslash is then turned into a forward slash.
        return absFileName.replaceAll(publicRootDirPath, publishRootUrl).replaceAll("\\\\", "/");
    }
}
